/*
 * Runs activities under two clocks: loader threads work in real time, while the main looper,
 * frames and animations move only as idle advances simulated time. launch must come first, since
 * it sets up media and paused frames for every activity built afterwards; follow then alternates
 * real sleeps with looper steps until the next activity starts, and touch and screenshot act on
 * the current one.
 */
package com.brisaro.offlineblackjack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brisaro.offlineblackjack.activitities.SplashScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Starts the game under Robolectric as the launcher does and follows each activity that the
 * current one starts, running the main looper while the loader threads work.
 */
public final class Launcher
{
	private Launcher()
	{
	}

	/**
	 * Starts SplashScreen from the launcher intent. Frames are drawn only as simulated time
	 * passes, so that the game's endless pulse animations let the looper go idle.
	 */
	public static Activity launch()
	{
		// Set before the splash screen is built, so the media players it creates during setup
		// already find their sources.
		playAnyMedia();
		// Paused, the choreographer hands out a frame only as the looper's clock moves, one per 16
		// ms.
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		Intent intent = new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), SplashScreen.class.getName());
		return Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
	}

	/**
	 * Plays the host's part for media: Robolectric's MediaPlayer takes only the sources it is told
	 * of, so every source is taken as playable, as long as the game's 50 ms sound placeholders.
	 * Its end is reported only after an hour, longer than any run: at each end Robolectric
	 * restarts a looped media twice, and the doubling restarts would keep the looper busy.
	 */
	public static void playAnyMedia()
	{
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(3600000, 0);
			media.duration = 50;
			return media;
		});
	}

	/**
	 * Runs the main looper, in steps of simulated and real time, until the given activity starts
	 * another one, then creates and shows that one. Returns null when none is started in time.
	 */
	public static Activity follow(Activity from, long timeoutMillis) throws InterruptedException
	{
		// Wall-clock timeout, because the loading threads waited on do not follow the looper's
		// clock.
		long end = System.currentTimeMillis() + timeoutMillis;
		while(System.currentTimeMillis() < end)
		{
			Intent next = shadowOf(from).getNextStartedActivity();
			if(next != null)
			{
				@SuppressWarnings("unchecked")
				Class<? extends Activity> type = (Class<? extends Activity>) classOf(next);
				Activity activity = Robolectric.buildActivity(type, next).setup().get();
				// A second of looper time runs the new activity's first frames and posted work
				// before it is returned.
				idle(1000);
				return activity;
			}
			idle(100);
			// The real sleep lets the loader threads post their results to the main looper.
			Thread.sleep(20);
		}
		return null;
	}

	/**
	 * Runs the main looper for this much simulated time, in steps of at most 100 ms: one long
	 * step would move a running animation by a single frame.
	 */
	public static void idle(long millis)
	{
		for(long step; millis > 0; millis -= step)
		{
			// E.g. 250 ms runs as steps of 100, 100 and 50.
			step = Math.min(100, millis);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
		}
	}

	/**
	 * Taps the view as a finger does, once it shows (within 5 s): a touch down and up at its
	 * centre, dispatched through its window, so that whatever lies over that point takes the tap.
	 */
	public static void touch(View view)
	{
		// At most 50 steps of 100 ms; if the view never shows, the tap is still sent.
		for(int t = 0; t < 50 && !view.isShown(); t++)
		{
			idle(100);
		}
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long time = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up comes 50 ms after the down, so the pair reads as a short tap.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(100);
	}

	/** Draws the activity's window into a PNG file under target/. */
	public static File screenshot(Activity activity, String name) throws IOException
	{
		View root = activity.getWindow().getDecorView();
		// createBitmap rejects a zero size, so a window not yet laid out still yields a 1×1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		try(FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static Class<?> classOf(Intent intent)
	{
		try
		{
			return Class.forName(intent.getComponent().getClassName());
		}
		catch(ClassNotFoundException e)
		{
			// Rethrown unchecked so that follow need not declare it.
			throw new IllegalStateException(e);
		}
	}
}
