/*
 * Keeps chip denominations and lazily loaded chip images for the table. The constructor seeds two
 * sparse arrays keyed by value. The fine set, from 5 to 1,000,000,000, works as the drawable
 * cache. The coarse set, from 50 up, is the selectable chip row. The constructor also maps 26
 * values to theme image names and fills the static chipValues from the fine keys. updateSelection
 * finds how far along the coarse row the player's chips reach and loads images for that prefix
 * through getChipDrawable, which creates missing images by name and caches them in the fine set.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.util.LongSparseArray;

import com.brisaro.offlineblackjack.App;
import com.brisaro.offlineblackjack.activitities.GameActivity;
import com.crashlytics.android.Crashlytics;

public class ChipCache {
    /**
     * Fine-set values sorted highest first: index 0 is 1,000,000,000 and index 17 is 5. The field
     * is static, so each new ChipCache rewrites it.
     */
    public static long[] chipValues;
    public LongSparseArray<Drawable> chipImagesFine = new LongSparseArray<>();
    public LongSparseArray<Drawable> chipImagesCoarse = new LongSparseArray<>();
    private int selectedIndex;
    private final GameActivity activity;
    LongSparseArray<String> chipImageNames;

    public ChipCache(GameActivity activity) {
        chipImageNames = new LongSparseArray<>();
        this.activity = activity;
        chipImagesFine.put(5, null);
        chipImagesFine.put(10, null);
        chipImagesFine.put(50, null);
        chipImagesFine.put(100, null);
        chipImagesFine.put(500, null);
        chipImagesFine.put(1 * 1000, null);
        chipImagesFine.put(5 * 1000, null);
        chipImagesFine.put(10 * 1000, null);
        chipImagesFine.put(50 * 1000, null);
        chipImagesFine.put(100 * 1000, null);
        chipImagesFine.put(500 * 1000, null);
        chipImagesFine.put(1 * 1000000, null);
        chipImagesFine.put(5 * 1000000, null);
        chipImagesFine.put(10 * 1000000, null);
        chipImagesFine.put(50 * 1000000, null);
        chipImagesFine.put(100 * 1000000, null);
        chipImagesFine.put(500 * 1000000, null);
        chipImagesFine.put(1 * 1000000000, null);
        chipImagesCoarse.put(50, null);
        chipImagesCoarse.put(100, null);
        chipImagesCoarse.put(500, null);
        chipImagesCoarse.put(1 * 1000, null);
        chipImagesCoarse.put(5 * 1000, null);
        chipImagesCoarse.put(10 * 1000, null);
        chipImagesCoarse.put(50 * 1000, null);
        chipImagesCoarse.put(100 * 1000, null);
        chipImagesCoarse.put(500 * 1000, null);
        chipImagesCoarse.put(1 * 1000000, null);
        chipImagesCoarse.put(5 * 1000000, null);
        chipImagesCoarse.put(10 * 1000000, null);
        chipImagesCoarse.put(50 * 1000000, null);
        chipImagesCoarse.put(100 * 1000000, null);
        chipImagesCoarse.put(500 * 1000000, null);
        chipImagesCoarse.put(1 * 1000000000, null);

        chipImageNames.put(5, "offline_cards_chips_5");
        chipImageNames.put(10, "offline_cards_chips_10");
        chipImageNames.put(20, "offline_cards_chips_20");
        chipImageNames.put(50, "offline_cards_chips_50");
        chipImageNames.put(100, "offline_cards_chips_100");
        chipImageNames.put(200, "offline_cards_chips_200");
        chipImageNames.put(500, "offline_cards_chips_500");
        chipImageNames.put(1 * 1000, "offline_cards_chips_1k");
        chipImageNames.put(2 * 1000, "offline_cards_chips_2k");
        chipImageNames.put(5 * 1000, "offline_cards_chips_5k");
        chipImageNames.put(10 * 1000, "offline_cards_chips_10k");
        chipImageNames.put(20 * 1000, "offline_cards_chips_20k");
        chipImageNames.put(50 * 1000, "offline_cards_chips_50k");
        chipImageNames.put(100 * 1000, "offline_cards_chips_100k");
        chipImageNames.put(200 * 1000, "offline_cards_chips_200k");
        chipImageNames.put(500 * 1000, "offline_cards_chips_500k");
        chipImageNames.put(1 * 1000000, "offline_cards_chips_1m");
        chipImageNames.put(2 * 1000000, "offline_cards_chips_2m");
        chipImageNames.put(5 * 1000000, "offline_cards_chips_5m");
        chipImageNames.put(10 * 1000000, "offline_cards_chips_10m");
        chipImageNames.put(20 * 1000000, "offline_cards_chips_20m");
        chipImageNames.put(50 * 1000000, "offline_cards_chips_50m");
        chipImageNames.put(100 * 1000000, "offline_cards_chips_100m");
        chipImageNames.put(200 * 1000000, "offline_cards_chips_200m");
        chipImageNames.put(500 * 1000000, "offline_cards_chips_500m");
        chipImageNames.put(1 * 1000000000, "offline_cards_chips_1b");

        // chip values from highest to lowest
        int offset = chipImagesFine.size() - 1;
        // LongSparseArray keeps its keys ascending, so reading keyAt from the end reverses them.
        // This must run before updateSelection clears the fine array.
        chipValues = new long[chipImagesFine.size()];
        for (int i = 0; i < chipImagesFine.size(); i++) {
            chipValues[i] = chipImagesFine.keyAt(offset - i);
        }
    }

    /**
     * Maps a chip total to a coarse index. A total of at least 1,000,000,000 gives the last index,
     * 15. A total up to 1000 gives the floor index, 3. Otherwise the result is the first index
     * whose key is not below the total: 7000 gives index 5 (key 10,000).
     */
    private int findChipIndex(long value) {
        if (value >= chipImagesCoarse.keyAt(chipImagesCoarse.size() - 1)) {
            return chipImagesCoarse.size() - 1;
        } else if (value <= chipImagesCoarse.keyAt(3)) {
            return 3;
        } else {
            for (int i = 0; i < chipImagesCoarse.size(); i++) {
                if (value <= chipImagesCoarse.keyAt(i))
                    return i;
            }
        }
        return 3;
    }

    /**
     * Divides the bet by 200, then walks down from index 12 (key 10,000,000) while the key is not
     * below that figure. It returns the highest index whose key is smaller, or 0. A bet of 200,000
     * gives 1000: index 3 (key 1000) still matches, so the walk stops at 2 (key 500).
     */
    public int indexForBet(long bet) {
        final long adjusted_bet = bet / 200L;
        int i = chipImagesCoarse.size() - 4;
        while (i > 0 && adjusted_bet <= chipImagesCoarse.keyAt(i)) {
            i--;
        }
        return i;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Clearing the fine cache drops its keys as well as its images, so only coarse chips 0 through
     * selectedIndex are reloaded. Coarse entries above that keep whatever they last held.
     */
    public void updateSelection(long chips) {
        selectedIndex = findChipIndex(chips);
        chipImagesFine.clear();
        for (int i = 0; i <= selectedIndex; i++) {
            long key = chipImagesCoarse.keyAt(i);
            chipImagesCoarse.setValueAt(i, getChipDrawable(key));
        }
    }

    private Drawable loadChipDrawable(String key) {
        return App.getGameThread().imageLoader.getThemeDrawable(key, 0.211F);
    }

    /**
     * If the name lookup throws, the chip value, chip total and current bet are logged to
     * Crashlytics, and the image name mapped to the 50 chip is used instead.
     */
    private Drawable createChipDrawable(long value) {
        String imageName;
        try {
            imageName = chipImageNames.get(value);
        } catch (Exception e) {
            Crashlytics.log("createChipByValue:" + value);
            Crashlytics.setLong("selected_chip", value);
            Crashlytics.setLong("total_chips", activity.getController().getGame().getChips());
            Crashlytics.setLong("selected_bet", activity.getController().getGame().getCurrentBet());
            Crashlytics.logException(e);
            imageName = "offline_cards_chips_50";
        }
        return loadChipDrawable(imageName);
    }

    /**
     * A null in the fine cache means not yet loaded, and that includes the constructor's null
     * placeholders. A miss creates the image and stores it under the value.
     */
    public Drawable getChipDrawable(long chipValue) {
        Drawable rtn = chipImagesFine.get(chipValue);
        if (rtn == null) {
            rtn = createChipDrawable(chipValue);
            chipImagesFine.put(chipValue, rtn);
            return rtn;
        } else {
            return rtn;
        }
    }

    /**
     * Reads by position in the coarse row, so it returns null for positions that updateSelection
     * has not loaded.
     */
    public Drawable getChipDrawableAt(int i) {
        return chipImagesCoarse.valueAt(i);
    }
}
