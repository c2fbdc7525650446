/*
 * Shows six game statistics. setStats turns a GameStats snapshot into display strings held in
 * fields. onCreate sets the fonts and texts the first time the dialog is built, and show rewrites
 * the texts on every later show. Calling setStats before show is what makes new numbers appear;
 * until then each value reads "-".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.model.GameStats;

public class StatsDialog extends GameDialog {

    /**
     * Placeholder shown until setStats is called.
     */
    private String blackjacksText = "-";
    private String handsText = "-";
    private String losesText = "-";
    private String winsText = "-";
    private String winDoublesText = "-";
    private String winSplitsText = "-";

    public StatsDialog(Context context) {

        super(context, R.layout.stats_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setTitleImage(activity.getViewHolder().resolveThemeAttr(R.attr.statistics_title));

        ((TextView) findViewById(R.id.title_blackjacks)).setTypeface(ThemeManager.titleFont);
        ((TextView) findViewById(R.id.title_hands)).setTypeface(ThemeManager.titleFont);
        ((TextView) findViewById(R.id.title_loses)).setTypeface(ThemeManager.titleFont);
        ((TextView) findViewById(R.id.title_wins)).setTypeface(ThemeManager.titleFont);
        ((TextView) findViewById(R.id.title_wins_doubles)).setTypeface(ThemeManager.titleFont);
        ((TextView) findViewById(R.id.title_wins_split)).setTypeface(ThemeManager.titleFont);

        ((TextView) findViewById(R.id.num_blackjacks)).setTypeface(ThemeManager.titleFont);
        ((TextView) findViewById(R.id.num_hands)).setTypeface(ThemeManager.titleFont);
        ((TextView) findViewById(R.id.num_loses)).setTypeface(ThemeManager.titleFont);
        ((TextView) findViewById(R.id.num_wins)).setTypeface(ThemeManager.titleFont);
        ((TextView) findViewById(R.id.num_win_doubles)).setTypeface(ThemeManager.titleFont);
        ((TextView) findViewById(R.id.num_win_splits)).setTypeface(ThemeManager.titleFont);

        ((TextView) findViewById(R.id.num_blackjacks)).setText(blackjacksText);
        ((TextView) findViewById(R.id.num_hands)).setText(handsText);
        ((TextView) findViewById(R.id.num_loses)).setText(losesText);
        ((TextView) findViewById(R.id.num_wins)).setText(winsText);
        ((TextView) findViewById(R.id.num_win_doubles)).setText(winDoublesText);
        ((TextView) findViewById(R.id.num_win_splits)).setText(winSplitsText);
    }

    @Override
    public void show() {

        // If the view is not found, the refresh is skipped; onCreate then writes the same strings
        // when the dialog is built.
        if (findViewById(R.id.num_blackjacks) != null) {

            ((TextView) findViewById(R.id.num_blackjacks)).setText(blackjacksText);
            ((TextView) findViewById(R.id.num_hands)).setText(handsText);
            ((TextView) findViewById(R.id.num_loses)).setText(losesText);
            ((TextView) findViewById(R.id.num_wins)).setText(winsText);
            ((TextView) findViewById(R.id.num_win_doubles)).setText(winDoublesText);
            ((TextView) findViewById(R.id.num_win_splits)).setText(winSplitsText);
        }
        super.show();
    }

    /**
     * Dereferences stats without a check, so it must not be null. The new strings reach the screen
     * only on the next show.
     */
    public void setStats(GameStats stats) {

        // Counts are turned into strings by concatenating an empty string.
        blackjacksText = stats.getNumOfBj() + "";
        handsText = stats.getHandCounter() + "";
        // Rates are multiplied by 100 and printed with one decimal in the default locale; for
        // example, 0.4375 becomes "43.8%".
        losesText = String.format("%.1f", stats.getLoseRate() * 100.0f) + "%";
        winsText = String.format("%.1f", stats.getWinRate() * 100.0f) + "%";
        winDoublesText = stats.getNumOfWinAfterDouble() + "";
        winSplitsText = stats.getNumOfWinAfterSplit() + "";
    }
}
