/*
 * Puts a settings button in a container pinned to the top-right of the UI layer; tapping it
 * toggles a drop-down list of options. A non-null optionsList is the only expanded-state flag:
 * expandList inflates the list, wires the exit, about, sound, more-games and help buttons and
 * creates their dialogs, and collapseList removes the list and drops those dialogs. Before
 * toggling, a tap first collapses the user settings panel.
 */
package unnamed;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.App;
import com.brisaro.offlineblackjack.activitities.GameActivity;
import com.brisaro.offlineblackjack.activitities.LobbyActivity;

public class SettingsExpandPanel {

    /**
     * Non-null exactly while the list is expanded; toggleList and expandList test it.
     */
    LinearLayout optionsList;
    FrameLayout container;
    Button settingsButton;
    private AboutDialog aboutDialog;
    private SoundDialog soundDialog;
    private MoreGamesDialog freeGamesDialog;
    private HelpDialog helpRulesDialog;
    private final GameActivity activity;

    /**
     * The top margin subtracts half the button background's height, so the button's vertical
     * centre sits at topMargin; for example, topMargin 100 with a 60 px background gives a margin
     * of 70.
     */
    public SettingsExpandPanel(final GameActivity activity, int topMargin, int rightMargin) {

        this.activity = activity;
        container = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.settings_xpand, null);

        settingsButton = (Button) container.findViewById(R.id.offline_settings_button);
        settingsButton.setSoundEffectsEnabled(false);
        settingsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Brings the container to the front so an opening list draws above the other views
                // on the UI layer.
                container.bringToFront();
                // Close the user panel before toggling this one
                activity.getViewHolder().userSettingsPanel.collapseList();
                toggleList();
            }
        });

        float maxWidth = 320 * App.density;
        // Uses the same 320 dp base as the other panels; a 720 px screen at density 2.0 scales by
        // 720 / 640 = 1.125.
        float relScale = TableLayout.screenWidth / maxWidth;
        container.setScaleX(relScale);
        container.setScaleY(relScale);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        params.setMargins(0, (int) (topMargin - settingsButton.getBackground().getIntrinsicHeight() * 0.5f), rightMargin, 0);
        container.setLayoutParams(params);
        activity.getViewHolder().uiLayer.addView(container, params);
        activity.getViewHolder().uiLayer.requestLayout();
        activity.getViewHolder().uiLayer.invalidate();
    }

    private void toggleList() {

        if (optionsList != null) {

            collapseList();
        } else {

            expandList();
        }
    }

    public void expandList() {

        if (optionsList != null) {
            return;
        }
        optionsList = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.settings_xpand_list, null);
        // Index 0 puts the list under the button, which was added earlier, in drawing order.
        container.addView(optionsList, 0);
        // The scale anchor moves to 165 dp across and 15 dp down (180 dp minus half of 30 dp); at
        // density 2.0 that is (330, 30) px.
        container.setPivotX(App.density * 180.0f - App.density * 30.0f * 0.5f);
        container.setPivotY(App.density * 30.0f * 0.5f);

        Button exitButton = (Button) container.findViewById(R.id.offline_settings_xpand_exit_button);
        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(activity, LobbyActivity.class);
                // Together these flags clear the current task so the lobby starts as its only
                // activity, and finish() ends this game screen.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(i);
                activity.finish();
            }
        });

        // From here optionsList refers to the view with this id, and collapseList removes that
        // view.
        optionsList = (LinearLayout) container.findViewById(R.id.offline_settings_xpand_list);
        Button aboutButton = (Button) container.findViewById(R.id.offline_settings_xpand_about_button);
        // The four dialogs are created on every expand and dropped on collapse; each click checks
        // for null and isShowing so a dialog is never shown twice.
        aboutDialog = new AboutDialog(activity);

        soundDialog = new SoundDialog(activity);
        freeGamesDialog = new MoreGamesDialog(activity);
        helpRulesDialog = new HelpDialog(activity);

        aboutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (aboutDialog != null && !aboutDialog.isShowing()) {

                    aboutDialog.show();
                }
            }
        });
        Button soundButton = (Button) container.findViewById(R.id.offline_settings_xpand_sound_button);
        soundButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (soundDialog != null && !soundDialog.isShowing()) {

                    soundDialog.show();
                }
            }
        });
        Button freeGamesButton = (Button) container.findViewById(R.id.offline_settings_xpand_freegames_button);
        freeGamesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (freeGamesDialog != null && !freeGamesDialog.isShowing()) {

                    freeGamesDialog.show();
                }
            }
        });
        Button helpRulesButton = (Button) container.findViewById(R.id.offline_settings_xpand_helprules_button);
        helpRulesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (helpRulesDialog != null && !helpRulesDialog.isShowing()) {

                    helpRulesDialog.show();
                }
            }
        });

        container.bringToFront();
        container.requestLayout();
        container.invalidate();
    }

    public void collapseList() {

        if (optionsList != null) {

            container.removeView(optionsList);
            // The pivot goes back to (15 dp, 15 dp); at density 2.0 that is (30, 30) px.
            container.setPivotX(App.density * 30.0f * 0.5f);
            container.setPivotY(App.density * 30.0f * 0.5f);
            container.requestLayout();
            container.invalidate();
            optionsList = null;
            aboutDialog = null;
            soundDialog = null;
            freeGamesDialog = null;
            helpRulesDialog = null;
        }
    }
}
