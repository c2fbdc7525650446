/*
 * Dialog with four buttons, each opening a URI read from a string resource through an ACTION_VIEW
 * intent. The buttons are wired in onCreate() after the base class has inflated the content
 * layout, because findViewById() needs those views to exist.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.brisaro.blackjack.R;

public class MoreGamesDialog extends GameDialog{


    public MoreGamesDialog(Context context) {
        super(context, R.layout.more_games_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitleImage(activity.getViewHolder().resolveThemeAttr( R.attr.more_games_title));

        // Each button reads its URI when tapped, so the string resource decides where it leads.
        View pokerBtn = findViewById(R.id.poker_btn);
        pokerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If no installed app can handle the URI, the exception is swallowed and the tap
                // does nothing.
                try {
                    getContext().startActivity(new Intent(
                            android.content.Intent.ACTION_VIEW, Uri
                            .parse(getContext().getResources().getString(R.string.poker_app))));
                } catch (ActivityNotFoundException e) {
                }
            }

        });

        View bjBtn = findViewById(R.id.bj_btn);
        bjBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same handling as the first button, with its own string resource.
                try {
                    getContext().startActivity(new Intent(
                            android.content.Intent.ACTION_VIEW, Uri
                            .parse(getContext().getResources().getString(R.string.bj_app))));
                } catch (ActivityNotFoundException e) {
                }
            }

        });

        View rouletteBtn = findViewById(R.id.roulette_btn);
        rouletteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same handling as the first button, with its own string resource.
                try {
                    getContext().startActivity(new Intent(
                            android.content.Intent.ACTION_VIEW, Uri
                            .parse(getContext().getResources().getString(R.string.roulette_app))));
                } catch (ActivityNotFoundException e) {
                }
            }

        });

        View slotsBtn = findViewById(R.id.slots_btn);
        slotsBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same handling as the first button, with its own string resource.
                try {
                    getContext().startActivity(new Intent(
                            android.content.Intent.ACTION_VIEW, Uri
                            .parse(getContext().getResources().getString(R.string.slots_app))));
                } catch (ActivityNotFoundException e) {
                }
            }

        });
    }



}
