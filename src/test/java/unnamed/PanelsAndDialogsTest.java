/*
 * Opens the table through the launcher before each test. Each test then works both expanding
 * panels and every dialog reached from them, by clicking views and running simulated time in 16 ms
 * frames. Assertions read the views, shared preferences, the shadow activity's started intents and
 * the latest shown dialog; some read private fields by reflection. openFromSettings,
 * openFromPlayer and open follow the same order: a panel tap, a button tap, then a 1000 ms wait.
 * shot draws the table and the dialog into one PNG.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.App;
import com.brisaro.offlineblackjack.Launcher;
import com.brisaro.offlineblackjack.activitities.GameActivity;
import com.brisaro.offlineblackjack.activitities.LobbyActivity;
import com.brisaro.offlineblackjack.model.GameStats;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * The settings panel (cog) and the player panel at the table, each dialog they open, and the
 * dialogs' shared slide animation, all reached by tapping the views GameActivity shows.
 * Screenshots of the dialogs go to target/panels-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class PanelsAndDialogsTest {

    /**
     * Set in openTable before every test to the first GameActivity the launch chain reaches.
     */
    private GameActivity game;

    @Before
    public void openTable() throws Exception {
        Activity activity = Launcher.launch();
        // Follows each started screen; if the chain ends before GameActivity, activity is null and
        // the assertion below fails.
        while (activity != null && !(activity instanceof GameActivity)) {
            activity = Launcher.follow(activity, 15000);
        }
        game = (GameActivity) activity;
        assertNotNull("the table did not open", game);
    }

    @Test
    public void panelsOpenAndCollapse() throws Exception {
        SettingsExpandPanel settings = game.getViewHolder().settingsPanel;
        UserSettingsExpandPanel player = game.getViewHolder().userSettingsPanel;

        tap(settings.settingsButton);
        // A panel counts as open while its list's button id can be found in the container.
        assertTrue(isOpen(settings.container, R.id.offline_settings_xpand_list));
        Launcher.screenshot(game, "panels-settings");
        tap(settings.settingsButton);
        assertFalse(isOpen(settings.container, R.id.offline_settings_xpand_list));

        tap(player.settingsButton);
        assertTrue(isOpen(player.container, R.id.offline_user_expand_stats_button));
        Launcher.screenshot(game, "panels-player");
        // The other panel's button collapses this one and opens its own.
        tap(settings.settingsButton);
        assertFalse(isOpen(player.container, R.id.offline_user_expand_stats_button));
        assertTrue(isOpen(settings.container, R.id.offline_settings_xpand_list));
        // And the other way round: the player button closes settings and opens the player panel.
        tap(player.settingsButton);
        assertFalse(isOpen(settings.container, R.id.offline_settings_xpand_list));
        assertTrue(isOpen(player.container, R.id.offline_user_expand_stats_button));

        // A tap on the bare table collapses it.
        View decor = game.getWindow().getDecorView();
        // Down and up are 50 ms apart at mid-width and 80% of the height. They are dispatched to
        // the decor, so they reach whatever view lies under that point, as a real touch would.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, decor.getWidth() / 2f, decor.getHeight() * 0.8f, 0);
        decor.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, decor.getWidth() / 2f, decor.getHeight() * 0.8f, 0);
        decor.dispatchTouchEvent(up);
        frames(100);
        assertFalse(isOpen(player.container, R.id.offline_user_expand_stats_button));

        // So does Back, which leaves the table open.
        tap(settings.settingsButton);
        // Back must collapse the panel without finishing the activity.
        game.onBackPressed();
        assertFalse(isOpen(settings.container, R.id.offline_settings_xpand_list));
        assertFalse(game.isFinishing());
    }

    @Test
    public void soundBoxesShowSaveAndMute() throws Exception {
        SharedPreferences preferences = App.getInstance().getPreferences();
        // Music is on unless saved off: the table plays it, looped.
        assertTrue(music().isPlaying());
        assertTrue(music().isLooping());
        Dialog sound = openFromSettings(R.id.offline_settings_xpand_sound_button);
        shot(sound, "panels-sound");
        CheckBox soundFx = (CheckBox) sound.findViewById(R.id.soundFxChck);
        CheckBox music = (CheckBox) sound.findViewById(R.id.musicChck);
        CheckBox voice = (CheckBox) sound.findViewById(R.id.voiceChck);
        assertTrue(soundFx.isChecked());
        assertTrue(music.isChecked());
        assertTrue(voice.isChecked());

        // Unchecking sound effects saves false and leaves no steps in a built sound animation;
        // checking it again saves true and gives one step.
        tap(soundFx);
        assertFalse(preferences.getBoolean(game.getString(R.string.soundFx), true));
        assertTrue(sounds(game.getMusicPlayer()).isEmpty());
        tap(soundFx);
        assertTrue(preferences.getBoolean(game.getString(R.string.soundFx), false));
        assertEquals(1, sounds(game.getMusicPlayer()).size());

        // Voice is muted on its own player and stays off for the rest of the test.
        tap(voice);
        assertFalse(preferences.getBoolean(game.getString(R.string.voice), true));
        assertTrue(sounds(game.getVoice()).isEmpty());

        // Music off saves false and the field becomes null; on again gives a playing player; the
        // third tap leaves it off.
        tap(music);
        assertFalse(preferences.getBoolean(game.getString(R.string.music), true));
        assertNull(music());
        tap(music);
        assertTrue(preferences.getBoolean(game.getString(R.string.music), false));
        assertTrue(music().isPlaying());
        tap(music);
        assertFalse(preferences.getBoolean(game.getString(R.string.music), true));

        // The saved choices are shown the next time the dialog opens.
        tap(sound.findViewById(R.id.closeButton));
        // 1200 ms lets the close animation finish before the cog is tapped again.
        frames(1200);
        tap(game.getViewHolder().settingsPanel.settingsButton);
        sound = openFromSettings(R.id.offline_settings_xpand_sound_button);
        // Reopened, the boxes show the saved state: effects on, voice off, music off.
        assertTrue(((CheckBox) sound.findViewById(R.id.soundFxChck)).isChecked());
        assertFalse(((CheckBox) sound.findViewById(R.id.voiceChck)).isChecked());
        assertFalse(((CheckBox) sound.findViewById(R.id.musicChck)).isChecked());
    }

    @Test
    public void rulesShowTheHelpPage() throws Exception {
        Dialog help = openFromSettings(R.id.offline_settings_xpand_helprules_button);
        assertTrue(help instanceof HelpDialog);
        WebView page = (WebView) help.findViewById(R.id.rulesDialogWebView);
        // The help page comes from the app's assets, read back as the web view's last loaded URL.
        assertEquals("file:///android_asset/bj_help.html", shadowOf(page).getLastLoadedUrl());
        shot(help, "panels-help");
    }

    @Test
    public void aboutShowsVersionAndOpensLinksAndCredits() throws Exception {
        Dialog about = openFromSettings(R.id.offline_settings_xpand_about_button);
        shot(about, "panels-about");
        // The version text is compared exactly as shown, and the company text against the resource
        // string.
        assertEquals("v1.0", text(about, R.id.version));
        assertEquals(game.getString(R.string.company), text(about, R.id.company));

        // Each link button must start an ACTION_VIEW whose data is the matching URL string.
        tap(about.findViewById(R.id.termsBtn));
        assertView(game.getString(R.string.terms_url));
        tap(about.findViewById(R.id.privacyBtn));
        assertView(game.getString(R.string.privacy_url));

        tap(about.findViewById(R.id.creditsBtn));
        // 800 ms lets the credits dialog open over the about dialog, so it is the latest dialog
        // shown.
        frames(800);
        Dialog credits = ShadowDialog.getLatestDialog();
        assertTrue(credits instanceof CreditsDialog);
        assertTrue(credits.isShowing());
        WebView page = (WebView) credits.findViewById(R.id.rulesDialogWebView);
        assertEquals("file:///android_asset/credits.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void moreGamesOpenTheirStoreLinks() throws Exception {
        Dialog more = openFromSettings(R.id.offline_settings_xpand_freegames_button);
        shot(more, "panels-more-games");
        // Buttons and link strings are parallel arrays: the button at i must open the link at i.
        // Each tap is checked before the next, so each started intent is consumed in turn.
        int[] buttons = {R.id.poker_btn, R.id.bj_btn, R.id.roulette_btn, R.id.slots_btn};
        int[] links = {R.string.poker_app, R.string.bj_app, R.string.roulette_app, R.string.slots_app};
        for (int i = 0; i < buttons.length; i++) {
            tap(more.findViewById(buttons[i]));
            assertView(game.getString(links[i]));
        }
    }

    @Test
    public void exitGoesBackToTheLobby() throws Exception {
        tap(game.getViewHolder().settingsPanel.settingsButton);
        tap(game.findViewById(R.id.offline_settings_xpand_exit_button));
        // Exit finishes the table and starts LobbyActivity, which follow then reaches.
        assertTrue(game.isFinishing());
        Intent next = shadowOf(game).peekNextStartedActivity();
        assertEquals(LobbyActivity.class.getName(), next.getComponent().getClassName());
        Activity lobby = Launcher.follow(game, 5000);
        assertTrue(lobby instanceof LobbyActivity);
        Launcher.screenshot(lobby, "panels-exit-lobby");
    }

    @Test
    public void statsShowThePlayersRecord() throws Exception {
        GameStats stats = game.getController().getGame().getGameStats();
        // Zeroing hands, wins and losses gives the empty record for the first opening.
        stats.setHandCounter(0);
        stats.setNumOfWins(0);
        stats.setNumOfLoses(0);
        Dialog dialog = openFromPlayer(R.id.offline_user_expand_stats_button);
        // Before the first hand both rates are 0, not NaN.
        assertEquals("0", text(dialog, R.id.num_hands));
        // Expected rates use the default locale's formatting, as the assertion expects the dialog
        // to show.
        assertEquals(String.format("%.1f", 0f) + "%", text(dialog, R.id.num_wins));
        assertEquals(String.format("%.1f", 0f) + "%", text(dialog, R.id.num_loses));

        // The one dialog shows the newer record each time it opens.
        tap(dialog.findViewById(R.id.closeButton));
        frames(1200);
        // New values are set while the dialog is closed, and reopening must show them: 18 of 40 is
        // 45.0% and 16 of 40 is 40.0%.
        stats.setHandCounter(40);
        stats.setNumOfWins(18);
        stats.setNumOfLoses(16);
        stats.setNumOfBj(3);
        stats.setNumOfWinAfterDouble(5);
        stats.setNumOfWinAfterSplit(2);
        // Reference equality proves the same dialog object is shown again, not a new one.
        assertTrue(open(R.id.offline_user_expand_stats_button) == dialog);
        shot(dialog, "panels-stats");
        assertEquals("40", text(dialog, R.id.num_hands));
        assertEquals(String.format("%.1f", 45.0f) + "%", text(dialog, R.id.num_wins));
        assertEquals(String.format("%.1f", 40.0f) + "%", text(dialog, R.id.num_loses));
        assertEquals("3", text(dialog, R.id.num_blackjacks));
        assertEquals("5", text(dialog, R.id.num_win_doubles));
        assertEquals("2", text(dialog, R.id.num_win_splits));
    }

    @Test
    public void xpBoostShowsTheClassPayouts() throws Exception {
        // The level is set on both the model and the top bar; the dialog's class icon is compared
        // below with the top bar's level view background.
        int level = 120;
        game.getController().getGame().getGameStats().setLevel(level);
        game.getViewHolder().topBar.setLevel(level);
        Dialog dialog = openFromPlayer(R.id.offline_user_expand_xpboost_button);
        assertTrue(dialog instanceof XpBoostDialog);
        shot(dialog, "panels-xp-boost");
        assertEquals("CLASS: PLATINUM", text(dialog, R.id.class_txt));
        assertTrue(((ImageView) dialog.findViewById(R.id.class_icon)).getDrawable()
                == game.getViewHolder().topBar.getLevelView().getBackground());
        // Rows are listed in the order of PLATINUM.getAllPayouts(level), so payouts[i] belongs to
        // rows[i]. Each row's last child must read +N xp, with N formatted by
        // NumberFormatter.formatCount.
        int[] rows = {R.id.wins_row_3, R.id.wins_row_4, R.id.wins_row_5, R.id.bj_row_2, R.id.bj_row_3,
                R.id.card_charlie_5, R.id.after_double_21, R.id.after_split_21};
        int[] payouts = com.brisaro.offlineblackjack.model.LevelClass.PLATINUM.getAllPayouts(level);
        for (int i = 0; i < rows.length; i++) {
            ViewGroup row = (ViewGroup) dialog.findViewById(rows[i]);
            TextView xp = (TextView) row.getChildAt(row.getChildCount() - 1);
            assertEquals("+" + NumberFormatter.formatCount(payouts[i]) + " xp", xp.getText().toString());
        }
        // The exit button must close the dialog within tap's 100 ms of frames.
        tap(dialog.findViewById(R.id.exit_btn));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void achievementsAndLeaderboardOpenAfterSignIn() throws Exception {
        // Every start already kept for result is drained by the loop below, so the next read
        // returns only what the button starts.
        ShadowActivity shadow = shadowOf(game);
        // Each start is also kept in the for-result record, the table's own start among them.
        while (shadow.getNextStartedActivityForResult() != null) {
        }
        tap(game.getViewHolder().userSettingsPanel.settingsButton);
        assertEquals("ACHIEVEMENTS", openedScreen(shadow, R.id.offline_user_expand_achievements_button));
        assertEquals("LEADERBOARD_" + game.getString(R.string.wins_leaderboard),
                openedScreen(shadow, R.id.offline_user_expand_leaderboard_button));
    }

    @Test
    public void dialogSlidesInOnceAndOut() throws Exception {
        Dialog help = openFromSettings(R.id.offline_settings_xpand_helprules_button);
        View slide = help.findViewById(R.id.dialog_layout);
        // After open's 1000 ms the slide has ended: no offset and full opacity. The title bitmap
        // must equal blue_title_help decoded from resources.
        assertEquals(0f, slide.getTranslationY(), 0.5f);
        assertEquals(1f, help.findViewById(R.id.layout_root).getAlpha(), 0.01f);
        Bitmap title = ((BitmapDrawable) ((ImageView) help.findViewById(R.id.title)).getDrawable()).getBitmap();
        assertTrue(title.sameAs(BitmapFactory.decodeResource(game.getResources(), R.drawable.blue_title_help)));

        // A later layout pass (as when the page finishes loading) leaves the dialog in place.
        slide.requestLayout();
        frames(60);
        assertEquals(0f, slide.getTranslationY(), 0.5f);

        tap(help.findViewById(R.id.closeButton));
        // Right after the close tap the root has begun fading; 1200 ms later the dialog is
        // dismissed.
        assertTrue(help.findViewById(R.id.layout_root).getAlpha() < 1f);
        frames(1200);
        assertFalse(help.isShowing());

        // Shown again, it slides in again.
        tap(game.findViewById(R.id.offline_settings_xpand_helprules_button));
        frames(60);
        assertTrue(help.isShowing());
        // After four 16 ms frames the content sits above its rest position, so the slide-in
        // started over from above.
        assertTrue(slide.getTranslationY() < 0);
    }

    /** Taps the given panel button and the list's button, then waits for the slide-in. */
    private Dialog openFromSettings(int buttonId) {
        // The cog is tapped only when the button is not in the layout, because tapping it while
        // the panel is open would collapse the panel.
        if (game.findViewById(buttonId) == null) {
            tap(game.getViewHolder().settingsPanel.settingsButton);
        }
        return open(buttonId);
    }

    private Dialog openFromPlayer(int buttonId) {
        // No test leaves the player panel open before this call, so its button is tapped every
        // time.
        tap(game.getViewHolder().userSettingsPanel.settingsButton);
        return open(buttonId);
    }

    private Dialog open(int buttonId) {
        tap(game.findViewById(buttonId));
        frames(1000);
        // The latest dialog is taken as the one the button opened, and it must still be showing
        // after 1000 ms.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Taps the button, once more after the sign-in stand-in connects, and names the screen started. */
    private String openedScreen(ShadowActivity shadow, int buttonId) {
        tap(game.findViewById(buttonId));
        // The first tap may only connect sign-in and start nothing; a second tap then starts the
        // screen.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started == null) {
            tap(game.findViewById(buttonId));
            started = shadow.getNextStartedActivityForResult();
        }
        assertEquals(65539, started.requestCode);
        // The started intent is a chooser wrapping the screen intent in EXTRA_INTENT. Its action,
        // minus the unnamed.SHOW_ prefix, is returned, for example ACHIEVEMENTS.
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent screen = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return screen.getAction().substring("unnamed.SHOW_".length());
    }

    private void assertView(String url) {
        // getNextStartedActivity consumes the intent, so consecutive checks each see the next
        // start.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    /** The steps a player would play for one sound: none while it is muted. */
    private static java.util.List<android.animation.Animator> sounds(AnimationSoundPlayer player) {
        // The result is cast to AnimatorSet, so buildAnimation must return one for this sound.
        return ((android.animation.AnimatorSet) player.buildAnimation(67)).getChildAnimations();
    }

    /** The table's background music player, or null while none is made. */
    private MediaPlayer music() throws Exception {
        Field player = MusicPlayer.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        return (MediaPlayer) player.get(game.getMusicPlayer());
    }

    private static boolean isOpen(ViewGroup container, int id) {
        return container.findViewById(id) != null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Runs this much simulated time frame by frame: one long idle would draw a single frame, and
     * the dialogs' animations would not run.
     */
    private static void frames(long millis) {
        // Idles 16 ms per step until millis is covered: frames(100) runs seven steps, 112 ms in
        // all.
        for (long t = 0; t < millis; t += 16) {
            Launcher.idle(16);
        }
    }

    private static void tap(View view) {
        // performClick returns true only when a click listener ran, so tapping a view without one
        // fails here.
        assertTrue(view.performClick());
        frames(100);
    }

    /** Draws the table and the dialog's window over it into target/name.png. */
    private void shot(Dialog dialog, String name) throws IOException {
        View table = game.getWindow().getDecorView();
        // The bitmap is the size of the table's window, and the dialog's window is drawn over it
        // at its origin with no offset.
        Bitmap bitmap = Bitmap.createBitmap(table.getWidth(), table.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        table.draw(canvas);
        dialog.getWindow().getDecorView().draw(canvas);
        // The target directory must already exist; otherwise the stream throws
        // FileNotFoundException, an IOException.
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
