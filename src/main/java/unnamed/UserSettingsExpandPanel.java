/*
 * Puts a user-menu button in a container pinned to the top-left of the UI layer; tapping it
 * toggles a list with achievements, leaderboard, stats and XP-boost buttons. Unlike the settings
 * panel, the stats dialog is created once in the constructor and reused. setGamesManager must be
 * called before the achievements or leaderboard buttons are tapped. A tap first collapses the
 * settings panel, and a non-null optionsList marks the expanded state.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.App;
import com.brisaro.offlineblackjack.activitities.GameActivity;

public class UserSettingsExpandPanel {

    private final GameActivity activity;
    LinearLayout optionsList;
    FrameLayout container;
    Button settingsButton;
    private final StatsDialog statsDialog;
    /**
     * Null until setGamesManager is called; the achievements and leaderboard handlers call it
     * without a check.
     */
    private GoogleGamesManager gamesManager;

    public UserSettingsExpandPanel(final GameActivity activity, int topMargin, int leftMargin) {

        this.activity = activity;
        container = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.user_settings_xpand, null);

        settingsButton = (Button) container.findViewById(R.id.offline_settings_button);
        settingsButton.setSoundEffectsEnabled(false);
        settingsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                container.bringToFront();
                // Close the settings panel before toggling this one
                activity.getViewHolder().settingsPanel.collapseList();
                toggleList();
            }
        });

        // Fixes the scale anchor at the centre of the button background's intrinsic size, so
        // scaling keeps the button centred on that point.
        container.setPivotX(settingsButton.getBackground().getIntrinsicWidth() * 0.5f);
        container.setPivotY(settingsButton.getBackground().getIntrinsicHeight() * 0.5f);
        float maxWidth = 320 * App.density;
        float relScale = TableLayout.screenWidth / maxWidth;
        container.setScaleX(relScale);
        container.setScaleY(relScale);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        // The left margin is used as given, and the top margin is shifted up by half the button's
        // height so its centre sits at topMargin.
        params.setMargins(leftMargin, (int) (topMargin - settingsButton.getBackground().getIntrinsicHeight() * 0.5f), 0, 0);
        container.setLayoutParams(params);
        activity.getViewHolder().uiLayer.addView(container, params);
        activity.getViewHolder().uiLayer.requestLayout();
        activity.getViewHolder().uiLayer.invalidate();
        // Built once and kept for the panel's lifetime; the stats button refreshes it on each tap
        // instead of recreating it.
        statsDialog = new StatsDialog(activity);
    }

    public StatsDialog getStatsDialog() {

        return statsDialog;
    }

    public void setGamesManager(GoogleGamesManager gamesManager) {

        this.gamesManager = gamesManager;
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
        optionsList = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.user_settings_xpand_list, null);

        // Index 0 keeps the list under the button in drawing order.
        container.addView(optionsList, 0);

        Button achievementsButton = (Button) container.findViewById(R.id.offline_user_expand_achievements_button);
        achievementsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gamesManager.showAchievements();
            }
        });
        Button leaderboardButton = (Button) container.findViewById(R.id.offline_user_expand_leaderboard_button);
        leaderboardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gamesManager.showLeaderboard();
            }
        });
        Button statsButton = (Button) container.findViewById(R.id.offline_user_expand_stats_button);
        statsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Stats are copied from the current game on every tap, so the dialog shows
                // up-to-date numbers.
                statsDialog.setStats(activity.getController().getGame().getGameStats());
                statsDialog.show();
            }
        });
        Button xpBoost = (Button) container.findViewById(R.id.offline_user_expand_xpboost_button);
        xpBoost.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The boost values and the class shown both come from the player's current level.
                XpBoostDialog boostDialog = new XpBoostDialog(activity, GameUtils.getLevelClass(
                        activity.getController().getGame().getGameStats().getLevel()).getAllPayouts(
                        activity.getController().getGame().getGameStats().getLevel()),
                        activity.getController().getGame().getGameStats().getLevel(),
                        activity.getViewHolder().topBar.getLevelView().getBackground());
                // A new dialog is built on every tap, so each one shows the values for the level
                // at that moment.
                boostDialog.show();
            }
        });

        container.bringToFront();
        container.requestLayout();
        container.invalidate();
    }

    public void collapseList() {

        if (optionsList != null) {

            // The button handlers go away with the removed list; the next expand inflates and
            // wires a new one.
            container.removeView(optionsList);
            container.requestLayout();
            container.invalidate();
            optionsList = null;
        }
    }
}
