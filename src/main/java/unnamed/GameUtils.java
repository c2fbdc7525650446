/*
 * Static game tuning values and helpers: payout multipliers, the XP-per-level curve,
 * level-to-class mapping, drawable and view helpers, a network check and a thread-safe id counter.
 * xpForLevel and levelForXp share one exponential curve, which xpToNextLevel reuses. getClassBonus
 * relies on getLevelClass, which places a level by comparing it with each LevelClass's getBaseBet
 * value.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.model.LevelClass;

import java.util.concurrent.atomic.AtomicInteger;

public class GameUtils {

    private static final AtomicInteger idCounter = new AtomicInteger(1);

    public static float royalMatchPayout = 25f;

    /**
     * Computed once when the class loads, giving 2.5 with the default 25; changing
     * royalMatchPayout later does not update it.
     */
    public static float easyMatchPayout = royalMatchPayout / 10f;

    public static float insurancePayout = 2f;

    public static float blackjackPayout = 1.5f;

    public static float surrenderRefund = 0.5f;

    public static float evenMoneyPayout = 2f;

    public static float narrowScale = 0.5f;

    public static float tinyScale = 0.5f;

    public static int maxLevel = 350;

    /**
     * 300 with the defaults: the span of levels over which the XP curve climbs from minXp to
     * maxXp. It is also fixed at class load.
     */
    public static int levelCurveSteps = maxLevel - 50;

    public static int minXp = 200;

    public static int maxXp = 5000000;

    public static int maxStreak = 5;

    public static int maxHands = 20;

    public static transient int minChips = 50;

    public static transient int adRewardChips = 800;

    public static transient int roundsPerShuffle = 4;

    public static transient int deckCount = 4;

    /**
     * Returns false when getActiveNetworkInfo gives null; a network that is still connecting
     * counts as available.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Picks a random multiple of step from start up to the last multiple not past stop. Example:
     * start 100, stop 500, step 100 gives multipliers 4 and results 100 to 500; rounding makes 100
     * and 500 half as likely as the middle values. A step of zero throws from the long division.
     */
    public static long randomStep(long start, long stop, long step) {
        int multipliers = (int) Math.floor((stop - start) / step);
        return start + (long) Math.round(Math.random() * multipliers) * step;
    }

    /**
     * Returns the XP for one level as the gap between two points on factor*e^(exponent*level).
     * factor makes level 1 cost exactly minXp: with the defaults exponent is ln(25000)/299, about
     * 0.0339, and level 1 gives round(factor+200)-round(factor) = 200. Level 300 costs about
     * 5,000,000, and levels up to 350 keep growing past that.
     */
    public static long xpForLevel(int level) {
        double b = minXp;
        double m = maxXp;
        double n = levelCurveSteps;
        // exponential curve from minXp to maxXp over levelCurveSteps levels
        double exponent = Math.log(m / b) / (n - 1);
        double factor = b / (Math.exp(exponent) - 1);
        long previous = Math.round(Math.exp((level - 1) * exponent) * factor);
        return Math.round(factor * Math.exp(exponent * level)) - previous;
    }

    /**
     * Compares xp with each level's own step, the value xpForLevel gives, not with a running
     * total. An exact match returns that level, and the first larger step returns the level before
     * it, so xp under 200 gives 0. If xp is at least every step, the loop ends and maxLevel is
     * returned.
     */
    public static int levelForXp(long xp) {
        double b = minXp;
        double m = maxXp;
        double n = levelCurveSteps;
        double exponent = Math.log(m / b) / (n - 1);
        double factor = b / (Math.exp(exponent) - 1);
        for(int level = 1; level <= maxLevel; level++) {
            int previousLevel = level - 1;
            int previousXp = (int) Math.round(Math.exp(previousLevel * exponent) * factor);
            long stepXp = (int) Math.round(Math.exp(level * exponent) * factor) - previousXp;
            if(stepXp == xp) {
                return level;
            }
            if(stepXp > xp) {
                return previousLevel;
            }
        }
        return maxLevel;
    }

    /**
     * Clears drawable callbacks so drawables stop referencing their views. It recurses into
     * ViewGroup children but not into AdapterView subclasses.
     */
    public static void recycleViewDrawables(View view) {
        if (view.getBackground() != null)
            view.getBackground().setCallback(null);
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if(imageView.getDrawable() != null) {
                imageView.getDrawable().setCallback(null);
            }
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                recycleViewDrawables(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public static int getClassIcon(LevelClass levelClass) {
        switch (levelClass) {
            case BRONZE:
                return R.drawable.class_bronze;
            case SILVER:
                return R.drawable.class_silver;
            case GOLD:
                return R.drawable.class_gold;
            case PLATINUM:
                return R.drawable.class_platinum;
            case ELITE:
                return R.drawable.class_elite;
            case EMERALD:
                return R.drawable.class_emerald;
            case RUBY:
                return R.drawable.class_ruby;
            case DIAMOND:
                return R.drawable.class_diamond;
            default:
                return R.drawable.class_diamond;
        }
    }

    /**
     * Bronze levels get 180 plus 10 per level, and every other class gets 200 plus 10 per level;
     * for example, a level 40 outside bronze gives 600.
     */
    public static long getClassBonus(int level) {
        LevelClass levelClass = getLevelClass(level);
        switch (levelClass) {
            case BRONZE:
                return 180 + level * 10;
            case SILVER:
                return 200 + level * 10;
            case GOLD:
                return 200 + level * 10;
            case PLATINUM:
                return 200 + level * 10;
            case ELITE:
                return 200 + level * 10;
            case EMERALD:
                return 200 + level * 10;
            case RUBY:
                return 200 + level * 10;
            case DIAMOND:
                return 200 + level * 10;
            default:
                return 200 + level * 10;
        }
    }

    public static int getLevelInClass(LevelClass levelClass, int level) {
        return level - levelClass.getBaseBet() + 1;
    }

    /**
     * Each class covers levels from its own getBaseBet value up to, but not including, the next
     * class's. Anything outside those ranges, including levels below BRONZE's, falls to DIAMOND.
     */
    public static LevelClass getLevelClass(int level) {
        LevelClass levelClass;

        if(level >= LevelClass.BRONZE.getBaseBet() && level < LevelClass.SILVER.getBaseBet()) {
            levelClass = LevelClass.BRONZE;
        }
        else
        if(level >= LevelClass.SILVER.getBaseBet() && level < LevelClass.GOLD.getBaseBet()) {
            levelClass = LevelClass.SILVER;
        }
        else
        if(level >= LevelClass.GOLD.getBaseBet() && level < LevelClass.PLATINUM.getBaseBet()) {
            levelClass = LevelClass.GOLD;
        }
        else
        if(level >= LevelClass.PLATINUM.getBaseBet() && level < LevelClass.ELITE.getBaseBet()) {
            levelClass = LevelClass.PLATINUM;
        }
        else
        if(level >= LevelClass.ELITE.getBaseBet() && level < LevelClass.EMERALD.getBaseBet()) {
            levelClass = LevelClass.ELITE;
        }
        else
        if(level >= LevelClass.EMERALD.getBaseBet() && level < LevelClass.RUBY.getBaseBet()) {
            levelClass = LevelClass.EMERALD;
        }
        else
        if(level >= LevelClass.RUBY.getBaseBet() && level < LevelClass.DIAMOND.getBaseBet()) {
            levelClass = LevelClass.RUBY;
        }
        else {
            levelClass = LevelClass.DIAMOND;
        }
        return levelClass;
    }

    /**
     * Capped at maxLevel: any level of 349 or more returns xpForLevel(350).
     */
    public static long xpToNextLevel(int level) {
        if(level + 1 < maxLevel) {
            return xpForLevel(level + 1);
        }
        else {
            return xpForLevel(maxLevel);
        }
    }

    /**
     * StateListDrawable uses the first state set that matches, so pressed must come before focused
     * and enabled, and the empty set last is the fallback.
     */
    public static Drawable createButtonDrawable(Bitmap pressedBitmap, Bitmap normalBitmap, float scale, Context context) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(context.getResources(), pressedBitmap));
        drawable.addState(new int[]{android.R.attr.state_focused}, new BitmapDrawable(context.getResources(), normalBitmap));
        drawable.addState(new int[]{android.R.attr.state_enabled}, new BitmapDrawable(context.getResources(), normalBitmap));
        drawable.addState(new int[]{}, new BitmapDrawable(context.getResources(), normalBitmap));
        return drawable;
    }

    /**
     * Returns ids from 1 to 0x00FFFFFF, never 0. The compare-and-set fails and retries if another
     * thread moved the counter after the get, so concurrent callers do not receive the same value
     * within one pass of the range.
     */
    public static int nextId() {
        for (; ; ) {
            int result = idCounter.get();
            // wraps back to 1 above 0x00FFFFFF
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1;
            if (idCounter.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * A checked box shows checkedBitmap even when focused, because its state set is listed first;
     * the empty set last supplies uncheckedBitmap.
     */
    public static Drawable createCheckboxDrawable(Bitmap checkedBitmap, Bitmap uncheckedBitmap, float scale, Context context) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked}, new BitmapDrawable(context.getResources(), checkedBitmap));
        drawable.addState(new int[]{android.R.attr.state_focused}, new BitmapDrawable(context.getResources(), uncheckedBitmap));
        drawable.addState(new int[]{-android.R.attr.state_enabled}, new BitmapDrawable(context.getResources(), checkedBitmap));
        drawable.addState(new int[]{}, new BitmapDrawable(context.getResources(), uncheckedBitmap));
        return drawable;
    }
}
