/*
 * Loads the game's assets when run as a loader thread. After a fixed 3.5 second pause it builds
 * the card back, table, seat, result, points, chip, balance and particle images. It then creates
 * two SoundPlayers, one for voice and card lines and one for interface effects, and fills
 * TableLayout's static sizes from the loaded images. Progress goes out as 0 to 5 during the image
 * steps, 5 to 14 from onSoundLoaded as sound loads finish, and 15 when loadAssets ends. Card faces
 * and the chip image are made on request afterward, and getGame restores the saved game lazily.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.App;
import com.brisaro.offlineblackjack.model.Game;
import com.brisaro.offlineblackjack.sounds.SoundResource;

import java.util.HashMap;
import java.util.Map;

/**
 * Load or Create application resources.
 *
 */
public class TableLoader extends LoadingThread implements SoundLoadListener {
    private final Context context;
    /**
     * Number of progress steps spread across sound loading. onSoundLoaded maps the loaded fraction
     * onto the range 5 to 5 + soundProgressSteps.
     */
    public static int soundProgressSteps = 9;
    /**
     * A transparent border in pixels that makeCardBitmap adds on every side of each card image.
     */
    private final int cardMargin = 6;
    public Bitmap pointsTableBitmap;
    public Bitmap pointsWinBitmap;
    public Bitmap pointsPushBitmap;
    public Bitmap pointsLoseBitmap;
    /**
     * Each of these four arrays has two entries: index 0 from the image names ending in 2, index 1
     * from the names without it.
     */
    public BitmapDrawable[] winDrawables;
    public BitmapDrawable[] pushDrawables;
    public BitmapDrawable[] loseDrawables;
    public BitmapDrawable[] bustDrawables;
    public BitmapDrawable tableDrawable;
    public BitmapDrawable woodDrawable;
    public BitmapDrawable glareDrawable;
    public BitmapDrawable circleDrawable;
    public BitmapDrawable chipRingDrawable;
    public BitmapDrawable chipStackShadowDrawable;
    public BitmapDrawable chipStackGlowDrawable;
    public BitmapDrawable betBubbleDrawable;
    public Bitmap cardBackBitmap;
    public BitmapDrawable seatHighlightDrawable;
    public BitmapDrawable balanceChipDrawable;
    public BitmapDrawable balanceDrawable;
    public Bitmap badgeBitmap;
    public BitmapDrawable goldLineDrawable;
    private Bitmap chipBitmap;
    public ThemeManager imageLoader;
    /**
     * Sum of both sound maps; onSoundLoaded divides by it.
     */
    private int totalSounds;
    /**
     * Incremented by load callbacks from both SoundPlayers, since both take this loader as
     * listener.
     */
    public int loadedCount;
    public float progressFraction;
    private Paint paint;
    private SoundPlayer cardSounds;
    private SoundPlayer uiSounds;

    public TableLoader(final Context c) {
        context = c;
        imageLoader = new ThemeManager(context);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    /**
     * Reads the static flag shared by every LoadingThread, not per-instance state.
     */
    public boolean isLoaded() {
        return loaded;
    }

    public Game getGame() {
        // The first call restores the game saved under the file name in R.string.fileName and
        // caches it in App.currentGame; later calls return that object. If loadObject yields null,
        // the next call tries again.
        if (App.currentGame == null) {
            App.currentGame = (Game) SecureStorage.loadObject(context, context.getResources().getString(R.string.fileName));
        }

        return App.currentGame;

    }

    @Override
    public void loadAssets() {


        try {
            // Loading starts 3.5 seconds late; an interrupt only prints the trace, and loading
            // goes on.
            Thread.sleep(3500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        int done = 0;
        postProgress(done);
        // The back image is built unmirrored; its size later sets TableLayout's card dimensions.
        cardBackBitmap = makeCardBitmap("offline_cards_back", false, HandView.cardScale * 0.16f);




        tableDrawable = imageLoader.getThemeDrawable("offline_table_seatsrules_01", 0.875f);
        seatHighlightDrawable = imageLoader.getThemeDrawable("offline_seat_highlight", 0.37f);
        woodDrawable = imageLoader.getThemeDrawable("offline_table_wood", 1.0f);
        winDrawables = new BitmapDrawable[2];
        pushDrawables = new BitmapDrawable[2];
        loseDrawables = new BitmapDrawable[2];
        bustDrawables = new BitmapDrawable[2];
        String pointsSuffix = "2";
        // Index 0 uses the names ending in 2; the suffix is cleared at the end of the first pass,
        // so index 1 uses the plain names.
        for(int i=0; i <2; i++){
        	winDrawables[i] = imageLoader.getThemeDrawable("offline_points_table_result_win"+pointsSuffix, 0.1f);
        	pushDrawables[i] = imageLoader.getThemeDrawable("offline_points_table_result_push"+pointsSuffix, 0.1f);
        	loseDrawables[i] = imageLoader.getThemeDrawable("offline_points_table_result_lose"+pointsSuffix, 0.1f);
        	bustDrawables[i] = imageLoader.getThemeDrawable("offline_points_table_result_bust"+pointsSuffix, 0.1f);
        	pointsSuffix = "";
		}

        // Progress is posted as 1 and 2 back to back, then as 3, 4 and 5 after each following
        // group of images.
        done = 1;
        postProgress(done);
        ++done;

        postProgress(done);
        ++done;
        // The four points images come straight from drawable resources, decoded through ViewUtils
        // with the screen width, not through the theme loader.
        pointsTableBitmap = ViewUtils.decodeScaledResource(TableLayout.screenWidth, context, R.drawable.offline_points_table, 0.100f);
        pointsWinBitmap = ViewUtils.decodeScaledResource(TableLayout.screenWidth, context, R.drawable.offline_points_table_win, 0.100f);
        pointsPushBitmap = ViewUtils.decodeScaledResource(TableLayout.screenWidth, context, R.drawable.offline_points_table_push, 0.100f);
        pointsLoseBitmap = ViewUtils.decodeScaledResource(TableLayout.screenWidth, context, R.drawable.offline_points_table_lose, 0.100f);

        badgeBitmap = imageLoader.loadThemeBitmap("bj_badge", 0.18f);


        postProgress(done);
        ++done;

        // Chip shadow, glow and ring are wrapped as BitmapDrawables with the app's Resources,
        // which gives them the display density.
        chipStackShadowDrawable = new BitmapDrawable(App.getInstance().getResources(), ViewUtils.decodeScaledResource(TableLayout.screenWidth, context, R.drawable.offline_cards_chipstack_shadow, 0.129f));
        chipStackGlowDrawable = new BitmapDrawable(App.getInstance().getResources(), ViewUtils.decodeScaledResource(TableLayout.screenWidth, context, R.drawable.offline_cards_chipstack_glow, 0.129f));
        chipRingDrawable = new BitmapDrawable(App.getInstance().getResources(), ViewUtils.decodeScaledResource(TableLayout.screenWidth, context, R.drawable.offline_cards_chips_goldring, 0.2218750f));

        balanceDrawable = imageLoader.getThemeDrawable("offline_balance", 0.3479f);
        balanceChipDrawable = imageLoader.getThemeDrawable("offline_balance_chip1", 0.16f);
        goldLineDrawable = imageLoader.getThemeDrawable("offline_goldline", 1.0f);
        postProgress(done);
        ++done;
        betBubbleDrawable = imageLoader.getThemeDrawable("offline_btn_betbubble_clear", 0.0697f);

        glareDrawable = imageLoader.getThemeDrawable("particle_glare",0.8f);
        circleDrawable = imageLoader.getThemeDrawable("particle_circle",0.3f);
        postProgress(done);
        ++done;

        // Keys are the ids callers pass to SoundPlayer.play. Voice and card lines go in one map
        // and interface effects in the other, so each set gets its own pool.
        Map<Integer,SoundResource> cardSoundResources = new HashMap<Integer, SoundResource>();
        Map<Integer,SoundResource> buttonSoundResources = new HashMap<Integer,SoundResource>();

        cardSoundResources.put(65538, new SoundResource(R.raw.card2, false));
        cardSoundResources.put(65539, new SoundResource(R.raw.card3, false));
        cardSoundResources.put(65540, new SoundResource(R.raw.card4, false));
        cardSoundResources.put(65541, new SoundResource(R.raw.card5, false));
        cardSoundResources.put(65542, new SoundResource(R.raw.card6, false));
        cardSoundResources.put(65543, new SoundResource(R.raw.card7, false));
        cardSoundResources.put(65544, new SoundResource(R.raw.card8, false));
        cardSoundResources.put(65545, new SoundResource(R.raw.card9, false));
        cardSoundResources.put(65546, new SoundResource(R.raw.card10, false));
        cardSoundResources.put(65547, new SoundResource(R.raw.card11, false));
        cardSoundResources.put(65548, new SoundResource(R.raw.card12, false));
        cardSoundResources.put(65549, new SoundResource(R.raw.card13, false));
        cardSoundResources.put(65550, new SoundResource(R.raw.card14, false));
        cardSoundResources.put(65551, new SoundResource(R.raw.card15, false));
        cardSoundResources.put(65552, new SoundResource(R.raw.card16, false));
        cardSoundResources.put(65553, new SoundResource(R.raw.card17, false));
        cardSoundResources.put(65554, new SoundResource(R.raw.card18, false));
        cardSoundResources.put(65555, new SoundResource(R.raw.card19, false));
        cardSoundResources.put(65556, new SoundResource(R.raw.card20, false));
        cardSoundResources.put(65557, new SoundResource(R.raw.welldone21_01, false));
        cardSoundResources.put(65560, new SoundResource(R.raw.twoortwelve_01, false));
        cardSoundResources.put(65561, new SoundResource(R.raw.threeorthirteen_01, false));
        cardSoundResources.put(65562, new SoundResource(R.raw.fourorfourteen_01, false));
        cardSoundResources.put(65563, new SoundResource(R.raw.fiveorfifteen_01, false));
        cardSoundResources.put(65564, new SoundResource(R.raw.sixorsixteen_02, false));
        cardSoundResources.put(65565,new SoundResource(R.raw.bust_01, false));
        cardSoundResources.put(65566,new SoundResource(R.raw.bust_03, false));
        cardSoundResources.put(65567,new SoundResource(R.raw.toomany_03, false));
        cardSoundResources.put(65568,new SoundResource(R.raw.toomany_04, false));
        cardSoundResources.put(65569,new SoundResource(R.raw.thatsawinforyou_02, false));
        cardSoundResources.put(65570,new SoundResource(R.raw.housepays_03, false));
        cardSoundResources.put(65571,new SoundResource(R.raw.welldone_01, false));
        cardSoundResources.put(65572,new SoundResource(R.raw.youwinthatone_03, false));
        cardSoundResources.put(65573,new SoundResource(R.raw.youlose_01, false));
        cardSoundResources.put(65574,new SoundResource(R.raw.youlosethisone_02, false));
        cardSoundResources.put(65576,new SoundResource(R.raw.splitting_goodluck_02, false));
        cardSoundResources.put(65577,new SoundResource(R.raw.splitting_goodluck_03, false));
        cardSoundResources.put(65578,new SoundResource(R.raw.splittingagain_02, false));
        cardSoundResources.put(65579,new SoundResource(R.raw.doubledown_02, false));
        cardSoundResources.put(65580,new SoundResource(R.raw.doubledown_01, false));
        cardSoundResources.put(65581,new SoundResource(R.raw.dealerbusted_01, false));
        cardSoundResources.put(65582,new SoundResource(R.raw.dealerbusted_02, false));
        cardSoundResources.put(65583,new SoundResource(R.raw.ohno_blackjackforthehouse_02, false));
        cardSoundResources.put(65584,new SoundResource(R.raw.push_01, false));
        cardSoundResources.put(65585,new SoundResource(R.raw.thatsapush_04, false));
        cardSoundResources.put(65586,new SoundResource(R.raw.soft_01, true));
        cardSoundResources.put(65587,new SoundResource(R.raw.blackjack_01, false));
        cardSoundResources.put(65588,new SoundResource(R.raw.blackjack_welldone_02, false));
        cardSoundResources.put(65589,new SoundResource(R.raw.insurance_01, false));
        cardSoundResources.put(65590,new SoundResource(R.raw.congratulationsforyourwinnings_03, false));
        cardSoundResources.put(65591,new SoundResource(R.raw.insurancepays_02, false));
        cardSoundResources.put(56,new SoundResource(R.raw.youareoutofchips_01, false));
        cardSoundResources.put(57,new SoundResource(R.raw.youverunoutofchips_01, false));
        cardSoundResources.put(84,new SoundResource(R.raw.housewins_01, false));
        cardSoundResources.put(85,new SoundResource(R.raw.howunfortunate_03, false));
        cardSoundResources.put(93,new SoundResource(R.raw.winning_streak_01, false));
        cardSoundResources.put(97,new SoundResource(R.raw.blackjack_in_a_row_2, false));
        cardSoundResources.put(98,new SoundResource(R.raw.blackjack_in_a_row_3, false));
        cardSoundResources.put(94,new SoundResource(R.raw.after_double_21, false));
        cardSoundResources.put(95,new SoundResource(R.raw.after_a_split_21, false));
        cardSoundResources.put(99,new SoundResource(R.raw.wins_in_a_row_3, false));
        cardSoundResources.put(100,new SoundResource(R.raw.wins_in_a_row_4, false));
        cardSoundResources.put(101,new SoundResource(R.raw.wins_in_a_row_5, false));
        cardSoundResources.put(96,new SoundResource(R.raw.card_charlie_5, false));
        buttonSoundResources.put(58, new SoundResource(R.raw.button_deal, false));
        buttonSoundResources.put(59, new SoundResource(R.raw.card_flip, false));
        buttonSoundResources.put(60, new SoundResource(R.raw.card_slide, false));
        buttonSoundResources.put(61, new SoundResource(R.raw.card_highlight, false));
        buttonSoundResources.put(64, new SoundResource(R.raw.card_shuffle, false));
        buttonSoundResources.put(67, new SoundResource(R.raw.chip_single_drop, false));
        buttonSoundResources.put(68, new SoundResource(R.raw.chip_press_flash, false));
        // 70 is played when a bet reaches a full stack (BetView), 104 when a reward flies to the
        // balance (RewardAnimation).
        buttonSoundResources.put(70, new SoundResource(R.raw.chip_stack, false));

        buttonSoundResources.put(73, new SoundResource(R.raw.chipcase_stop, false));
        buttonSoundResources.put(82, new SoundResource(R.raw.dialogshow, false));
        buttonSoundResources.put(83, new SoundResource(R.raw.dialoghide, false));
        buttonSoundResources.put(88,new SoundResource(R.raw.levelup, false));
        buttonSoundResources.put(92,new SoundResource(R.raw.free_chips_bells, false));
        buttonSoundResources.put(81,new SoundResource(R.raw.chipstack_win, false));
        buttonSoundResources.put(102, new SoundResource(R.raw.show_gift,false));
        buttonSoundResources.put(103, new SoundResource(R.raw.take_gift,false));
        buttonSoundResources.put(105, new SoundResource(R.raw.reward_button_play, false));
        buttonSoundResources.put(104, new SoundResource(R.raw.rewards_chips_show,false));



        // Set before either SoundPlayer starts loading, since load callbacks may arrive once
        // loading begins and divide by this count; here it is 64 + 18 = 82.
        totalSounds = cardSoundResources.size() + buttonSoundResources.size();

         // Both players report loads to this loader, so onSoundLoaded counts across the two pools.
         cardSounds = new SoundPlayer(cardSoundResources, 1.0f, this);
        uiSounds = new SoundPlayer(buttonSoundResources, 1.0f, this);

        // Probes the chip image with the same name and scale that getChipBitmap decodes later;
        // chip and card slot sizes derive from it.
        Point chipPointSize = imageLoader.getImageSize("offline_cards_chips_1m", 0.2110f);
        TableLayout.chipImageHeight = chipPointSize.y;
        TableLayout.chipImageWidth = chipPointSize.x;
        // Card slots are the chip size scaled by centerRatio and truncated to whole pixels.
        TableLayout.cardSlotWidth = (int) (TableLayout.chipImageWidth * TableLayout.centerRatio);
        TableLayout.cardSlotHeight = (int) (TableLayout.chipImageHeight * TableLayout.centerRatio);
        // Example: a screen width of 1080 gives bottomMargin 272 (1080 × 0.2527 = 272.9,
        // truncated) and textHeight 136. With a 100-pixel ring, chipBottomMargin is 86, which
        // centres the ring in the margin.
        TableLayout.bottomMargin = (int)(TableLayout.screenWidth*0.25270f);
        TableLayout.bottomBarWidth = TableLayout.screenWidth;
        TableLayout.textHeight = TableLayout.bottomMargin*0.5f;
        // chipRingDrawable, cardBackBitmap and tableDrawable are read here, so these lines must
        // stay after the code that loads them.
        TableLayout.chipBottomMargin = (TableLayout.bottomMargin- chipRingDrawable.getIntrinsicHeight())*0.5f;
        // Dividing by HandView.cardScale turns the scaled back image size into the card view size;
        // a 150-pixel-wide back with cardScale 1.5 gives 100.
        TableLayout.cardViewWidth = (int) (cardBackBitmap.getWidth() / HandView.cardScale);
        TableLayout.cardViewHeight = (int) (cardBackBitmap.getHeight() / HandView.cardScale);
        TableLayout.cardBackWidth = cardBackBitmap.getWidth();
        TableLayout.cardBackHeight = cardBackBitmap.getHeight();

        // Hand spacing is 29% of the table image height and chip spacing is 32.7% of its width,
        // both truncated.
        TableLayout.handSpacing = (int)(tableDrawable.getIntrinsicHeight() * 0.29f);
        TableLayout.chipSpacing = (int)(tableDrawable.getIntrinsicWidth() * 0.327f);
        // The final step, one above the highest value onSoundLoaded produces (14).
        postProgress(15);
    }

    /**
     * Both players exist only once loadAssets has built them, so this must not run before that;
     * afterwards neither pool can play.
     */
    public void releaseSounds() {
        cardSounds.release();
        uiSounds.release();
    }

    // Helper function for making the card bitmaps
    private Bitmap makeCardBitmap(String imageName, boolean mirror, float scale) {
        // Draws the theme image onto a canvas enlarged by cardMargin on every side, e.g. a 100x140
        // image becomes 112x152. With mirror set, the vertical flip combined with a 180 degree
        // turn gives a horizontal mirror about the center.
        Bitmap bm = imageLoader.loadThemeBitmap(imageName, HandView.cardScale * 0.16f);
        Bitmap scaledBitmap = Bitmap.createBitmap(bm.getWidth()+2*cardMargin, bm.getHeight()+2*cardMargin, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.save();
        canvas.translate(scaledBitmap.getWidth() * 0.5f, scaledBitmap.getHeight() * 0.5f);
        if (!mirror) {
            // Identity transform, so the image is drawn unchanged.
            canvas.scale(1.0f, 1.0f);
            canvas.rotate(0.0f);
        } else {
            canvas.scale(1.0f, -1.0f);
            canvas.rotate(180.0f);
        }
        canvas.translate(-scaledBitmap.getWidth() * 0.5f, -scaledBitmap.getHeight() * 0.5f);
        // Drawing at cardMargin leaves the added border empty on every side.
        canvas.drawBitmap(bm, cardMargin, cardMargin, paint);
        canvas.restore();

        return scaledBitmap;
    }

    /**
     * Each call decodes and composes a new, mirrored bitmap from the image named "card" plus the
     * number; unlike getChipBitmap, nothing is cached.
     */
    public Bitmap getCardBitmap(int card) {
        return loadCardFace(card);
    }

    private Bitmap loadCardFace(int card) {
        return makeCardBitmap("card"+card, true, HandView.cardScale * 0.16f);
    }

    public Bitmap getCardBackBitmap() {
        return cardBackBitmap;
    }

    /**
     * One chip image at the size the chip probe in loadAssets measured (TableLayout.chipImageWidth x
     * chipImageHeight). It is decoded on the first call and the same bitmap is returned afterwards.
     */
    public Bitmap getChipBitmap() {
        if (chipBitmap == null) {
            chipBitmap = imageLoader.loadThemeBitmap("offline_cards_chips_1m", 0.2110f);
        }
        return chipBitmap;
    }

    public SoundPlayer getCardSounds() {
        return cardSounds;
    }

    public SoundPlayer getUiSounds() {
        return uiSounds;
    }

    @Override
    public void onSoundLoaded() {
        // Example with 82 sounds: after 41 loads the fraction is 0.5 and floor(0.5 × 9) = 4, so 9
        // is posted; after all 82 loads it is 14. Only values above lastProgress are posted, so
        // repeated values are skipped.
        ++loadedCount;
        progressFraction = (float)loadedCount / totalSounds;
        int progress = (int)Math.floor(progressFraction*soundProgressSteps) + 5;
        if(progress>lastProgress){
            postProgress(progress);
            lastProgress = progress;
        }
    }

    /**
     * Starts at 0, so the first completed load posts 5 again, although loadAssets has already
     * posted 5.
     */
    public int lastProgress = 0;
}
