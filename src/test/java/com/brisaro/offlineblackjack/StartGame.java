/*
 * Launches the game twice in one sandbox. In each run it follows every screen until
 * Launcher.follow returns null and prints each reached screen with its screenshot path.
 * Screenshots are named by run, step and class, for example start-1-0 followed by the first
 * screen's simple class name.
 */
package com.brisaro.offlineblackjack;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the game twice as the launcher does, follows each
 * screen it opens, prints which screens it reached and saves their screenshots under target/.
 * It asserts nothing and is left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class StartGame
{
	@Test
	public void start() throws Exception
	{
		for(int run = 1; run <= 2; run++)
		{
			Activity activity = Launcher.launch();
			// step numbers screens within one run and starts again at 0 for the second.
			for(int step = 0; activity != null; step++)
			{
				// The screen is shown settled, two seconds after it opened.
				Launcher.idle(2000);
				String name = "start-" + run + "-" + step + "-" + activity.getClass().getSimpleName();
				System.out.println("Reached " + activity.getClass().getSimpleName() + ": " + Launcher.screenshot(activity, name));
				activity = Launcher.follow(activity, 15000);
			}
		}
	}
}
