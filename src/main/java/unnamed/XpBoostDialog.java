/*
 * Shows a table of XP bonuses: values[g] becomes the text of the last cell in the row with id
 * rowIds[g], formatted as "+N xp". The class name and icon passed in fill the header, and the exit
 * button dismisses the dialog. values needs at least as many entries as rowIds, and every child of
 * each row must be a TextView.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.activitities.GameActivity;

public class XpBoostDialog extends Dialog {

    private Button exitButton;
    private int[] values;
    private int level;
    private Drawable icon;
    /**
     * Order matters: index g here pairs with values[g] in onCreate.
     */
    private static int[] rowIds = new int[]{R.id.wins_row_3,
            R.id.wins_row_4,
            R.id.wins_row_5,
            R.id.bj_row_2,
            R.id.bj_row_3,
            R.id.card_charlie_5,
            R.id.after_double_21,
            R.id.after_split_21
    };

    public XpBoostDialog(GameActivity activity, int[] values, int level, Drawable icon) {

        // Uses the transparent dialog style; the arguments are only stored here and used once
        // onCreate builds the views.
        super(activity, R.style.transparentDialogTheme);
        this.values = values;
        this.level = level;
        this.icon = icon;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.xpboost_dialog_layout);

        ((TextView) findViewById(R.id.class_txt)).setTypeface(ThemeManager.colorFont);

        exitButton = (Button) findViewById(R.id.exit_btn);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        ViewGroup group;
        // For example, with values[0] = 1500, the wins_row_3 row's last cell shows "+" and
        // NumberFormatter's text for 1500 followed by " xp".
        for (int g = 0; g < rowIds.length; g++) {

            group = (ViewGroup) findViewById(rowIds[g]);
            // Each child is cast to TextView to set the font, so any other kind of view in a row
            // would throw a ClassCastException.
            for (int i = 0; i < group.getChildCount(); i++) {

                ((TextView) group.getChildAt(i)).setTypeface(ThemeManager.colorFont);
            }
            // The last cell of each row shows the xp bonus
            ((TextView) group.getChildAt(group.getChildCount() - 1)).setText("+"
                    + NumberFormatter.formatCount(values[g])
                    + " xp");
        }

        ((TextView) findViewById(R.id.class_txt)).setText("CLASS: " + GameUtils.getLevelClass(level).toString());
        ((ImageView) findViewById(R.id.class_icon)).setImageDrawable(icon);
    }
}
