/*
 * Checks a cold first launch from the splash screen to the table, then a second launch to the
 * lobby, in one test. The test resets the static loader state and warms up slow first-time
 * inflation. It then alternates simulated and real time while the loader thread runs, and marks
 * the sound pools' samples as loaded once both sound players exist. shown counts the finished
 * squares on the progress bar. loadAll marks every raw resource a pool knows as loaded.
 */
package com.brisaro.offlineblackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.activitities.GameActivity;
import com.brisaro.offlineblackjack.activitities.LobbyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.LoadingThread;
import unnamed.SoundPlayer;
import unnamed.TableLoader;

/**
 * The start: the splash screen shows one square per loader message until all 16 show, then the
 * game table on a first run and the lobby on the next start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class StartTest
{
	@Test
	public void firstStartLoadsToTheTableNextStartOpensTheLobby() throws Exception
	{
		// Clearing the static loader and its loaded flag makes this launch start a fresh load
		// instead of reusing one left by an earlier test.
		App.gameThread = null;
		LoadingThread.loaded = false;
		// A cold sandbox takes seconds to inflate its first layout and build its first sound pool,
		// longer than the head start the loader's 3.5 s pause gives SplashScreen.onCreate.
		LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.splash_screen, null);
		new SoundPool(1, AudioManager.STREAM_MUSIC, 0).release();
		// The loader measures a sound's length with a media player of its own.
		List<ShadowMediaPlayer> loaderPlayers = new CopyOnWriteArrayList<>();
		// Media players created off the main thread are the loader's. The list is copy-on-write
		// because the listener runs on the loader's thread while the test reads the list.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			if(Thread.currentThread() != Looper.getMainLooper().getThread())
				loaderPlayers.add(shadow);
		});
		// Real and simulated start times, compared in the loop so simulated time never runs ahead
		// of real time.
		long started = System.currentTimeMillis();
		long uptime = SystemClock.uptimeMillis();
		Activity splash = Launcher.launch();
		ViewGroup squares = splash.findViewById(R.id.progressBar);
		assertEquals(16, squares.getChildCount());
		assertEquals(0, shown(squares));

		// Simulated time follows real time in steps, so that the 2 s logo and the intro run while
		// the loader works, as on a phone.
		boolean soundsLoaded = false;
		// Bounded by 20 s of real time; the assertion after the loop reports a load that stalled.
		while(shown(squares) < 16 && System.currentTimeMillis() < started + 20000)
		{
			TableLoader loader = App.gameThread;
			// Marks the sounds loaded only once, as soon as the loader has made both players; 82
			// is the total over both pools.
			if(!soundsLoaded && loader.getCardSounds() != null && loader.getUiSounds() != null)
			{
				// The platform reports each finished sample; Robolectric's SoundPool waits to be told.
				assertEquals(82, loadAll(loader.getCardSounds()) + loadAll(loader.getUiSounds()));
				soundsLoaded = true;
			}
			// Advances the looper 50 ms only while simulated time lags real time. After 300 ms
			// real and 250 ms simulated it idles; once caught up it sleeps 20 ms for the loader
			// thread instead.
			if(SystemClock.uptimeMillis() - uptime < System.currentTimeMillis() - started)
				Launcher.idle(50);
			else
				Thread.sleep(20);
		}
		assertEquals(16, shown(squares));
		// Exactly one loader-side media player was made, and it ended in the END state, so it was
		// released after use.
		assertEquals(1, loaderPlayers.size());
		assertEquals(ShadowMediaPlayer.State.END, loaderPlayers.get(0).getState());
		// Laid out for 320 dp and scaled to the 360 dp screen.
		assertEquals(360f / 320, splash.findViewById(R.id.loadingScreen).getScaleX(), 0.001f);
		Launcher.screenshot(splash, "start-splash-squares");

		// Title blink, then the loading screen fades out.
		for(int step = 0; step < 20; step++)
			Launcher.idle(100);
		// After the 2 s of 100 ms steps above, the title shows and the loading screen has faded
		// fully.
		assertEquals(View.VISIBLE, splash.findViewById(R.id.text).getVisibility());
		assertEquals(0f, splash.findViewById(R.id.loadingScreen).getAlpha(), 0.01f);

		// The loader must have decoded the card back, the card at index 51, the chip bitmap and
		// the table bitmap before the table opens.
		TableLoader loader = App.gameThread;
		assertNotNull(loader.getCardBackBitmap());
		assertNotNull(loader.getCardBitmap(51));
		assertNotNull(loader.getChipBitmap());
		assertNotNull(loader.tableDrawable.getBitmap());

		Activity game = Launcher.follow(splash, 15000);
		assertTrue(game instanceof GameActivity);
		assertEquals(R.drawable.blue_table,
				((GameActivity) game).getViewHolder().resolveThemeAttr(R.attr.offline_table));
		Launcher.screenshot(game, "start-blue-table");

		// A second launch in the same sandbox goes to the lobby, and App.gameThread is still the
		// same loader object, not a new one.
		Activity second = Launcher.follow(Launcher.launch(), 15000);
		assertTrue(second instanceof LobbyActivity);
		assertTrue(loader == App.gameThread);
	}

	/** Squares on screen, in full, on the loading bar once it has slid in. */
	private static int shown(ViewGroup squares)
	{
		// A square counts only when it is shown and fully opaque and its bar is fully opaque too,
		// so squares fading in and a bar still sliding in are not counted.
		int count = 0;
		View bar = (View) squares.getParent();
		for(int i = 0; i < squares.getChildCount(); i++)
		{
			View square = squares.getChildAt(i);
			if(square.isShown() && square.getAlpha() == 1f && bar.getAlpha() == 1f)
				count++;
		}
		return count;
	}

	/** Reports every raw sound the player's pool loaded as loaded; returns how many there were. */
	private static int loadAll(SoundPlayer player) throws IllegalAccessException
	{
		// The pool is read from the player's private soundPool field by reflection.
		SoundPool pool = ReflectionHelpers.getField(player, "soundPool");
		int count = 0;
		// Every field of R.raw is tried on this pool. Ids the pool never loaded throw
		// IllegalArgumentException and are skipped, so count is how many belong to it.
		for(Field raw : R.raw.class.getFields())
		{
			try
			{
				shadowOf(pool).notifyResourceLoaded(raw.getInt(null), true);
				count++;
			}
			catch(IllegalArgumentException notLoaded)
			{
				// not one of this pool's sounds
			}
		}
		return count;
	}
}
