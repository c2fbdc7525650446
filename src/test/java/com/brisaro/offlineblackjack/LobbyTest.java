/*
 * Plays the lobby across two starts of the app. The first loads everything anew, picks the saloon
 * theme and checks that particles, button scales and background follow the choice, then that Play
 * saves it and reloads through the splash screen into a saloon table. The second start reads the
 * saved theme back and Play opens the game at once, keeping the same loader. lobbyAfter and
 * newParticle run the looper until the expected activity or view appears; assertNear checks where
 * a particle starts.
 */
package com.brisaro.offlineblackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.activitities.GameActivity;
import com.brisaro.offlineblackjack.activitities.LobbyActivity;
import com.brisaro.offlineblackjack.activitities.SplashScreen;
import com.brisaro.offlineblackjack.utilities.Theme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoadingThread;
import unnamed.TableLoader;
import unnamed.ThemeManager;

/**
 * The lobby: the theme buttons move the particles and the shown theme; Play with a new theme
 * reloads that theme through the splash screen, Play with the saved one opens the game at once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class LobbyTest
{
	@Test
	public void saloonIsShownSavedAndReloadedThenPlayedDirectly() throws Exception
	{
		// Dropping the loader and the loaded flag forces a full load, not one left by an earlier
		// test.
		App.gameThread = null;
		LoadingThread.loaded = false;
		// A later start: the lobby opens after loading.
		App.getInstance().saveBoolean(App.getInstance().getString(R.string.load_in_game), false, true);
		Activity splash = Launcher.launch();
		ActivityController<LobbyActivity> controller = lobbyAfter(splash);
		LobbyActivity lobby = controller.get();
		View blue = lobby.findViewById(R.id.blue_btn);
		View saloon = lobby.findViewById(R.id.texas_btn);
		ViewGroup particles = lobby.findViewById(R.id.lobby_particles);
		// Before any choice the particles spawn over the blue button.
		assertNear(newParticle(particles), blue);

		List<View> blueParticles = new ArrayList<>();
		for(int i = 0; i < particles.getChildCount(); i++)
			blueParticles.add(particles.getChildAt(i));
		saloon.performClick();
		assertNear(newParticle(particles), saloon);
		for(View old : blueParticles)
			assertNull(old.getParent());
		// The chosen button is at full scale, the others shrunk to 0.85.
		assertEquals(0.85f, blue.getScaleX(), 0.001f);
		assertEquals(1f, saloon.getScaleX(), 0.001f);
		assertTrue(lobby.findViewById(R.id.lobby_bg).getBackground() instanceof TransitionDrawable);
		// The particles fade in over half a second; the cross-fades are timed from their first draw.
		Launcher.screenshot(lobby, "lobby-saloon-chosen");
		// Six 100 ms steps pass the half-second fade; the second screenshot overwrites the first,
		// which has the same name.
		for(int step = 0; step < 6; step++)
			Launcher.idle(100);
		Launcher.screenshot(lobby, "lobby-saloon-chosen");

		lobby.findViewById(R.id.play_btn).performClick();
		// 0 is only the fallback read when no theme is stored.
		assertEquals(Theme.SALOON.getOrdinal(), App.getInstance().getPreferences()
				.getInt(lobby.getString(R.string.selected_theme), 0));
		controller.pause().stop().destroy();
		Launcher.idle(100);
		// Destroying the lobby removes its particles within one looper step.
		assertEquals(0, particles.getChildCount());

		// A new theme goes back through the splash screen, which gets up to 20 s to load the
		// table.
		Activity reload = Launcher.follow(lobby, 5000);
		assertTrue(reload instanceof SplashScreen);
		Activity game = Launcher.follow(reload, 20000);
		assertTrue(game instanceof GameActivity);
		TableLoader loader = App.gameThread;
		assertEquals(Theme.SALOON, loader.imageLoader.getTheme());
		assertEquals(R.drawable.saloon_table,
				((GameActivity) game).getViewHolder().resolveThemeAttr(R.attr.offline_table));
		Bitmap table = BitmapFactory.decodeStream(
				game.getAssets().open("saloon_theme/offline_table_seatsrules_01.png"));
		Bitmap shown = loader.tableDrawable.getBitmap();
		// The centre pixels of the saloon asset and of the loaded table bitmap must agree, showing
		// the table came from saloon_theme.
		assertEquals(table.getPixel(table.getWidth() / 2, table.getHeight() / 2),
				shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		assertEquals(width(Typeface.createFromAsset(game.getAssets(), "cm_old_western.ttf")),
				width(ThemeManager.titleFont), 0.01f);
		Launcher.screenshot(game, "lobby-saloon-table");

		// Next start: the lobby shows the saved saloon theme, and Play opens the game at once.
		// Closed before its particles start, the lobby must not start them afterwards.
		controller = lobbyAfter(Launcher.launch());
		LobbyActivity again = controller.get();
		// Full scale on the saloon button shows the saved theme was read back.
		assertEquals(1f, again.findViewById(R.id.texas_btn).getScaleX(), 0.001f);
		again.findViewById(R.id.play_btn).performClick();
		assertEquals(GameActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		controller.pause().stop().destroy();
		// Fifteen 100 ms steps give any delayed particle start time to run after the lobby is
		// gone.
		for(int step = 0; step < 15; step++)
			Launcher.idle(100);
		assertEquals(0, ((ViewGroup) again.findViewById(R.id.lobby_particles)).getChildCount());
		// The same loader instance: Play with the saved theme loads nothing again.
		assertTrue(loader == App.gameThread);
	}

	/** Runs the looper until the splash screen opens the lobby, and builds it. */
	private static ActivityController<LobbyActivity> lobbyAfter(Activity splash) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 20000;
		Intent next;
		// The assignment runs before the time check, so next holds the latest poll when the loop
		// stops.
		while((next = shadowOf(splash).getNextStartedActivity()) == null && System.currentTimeMillis() < end)
		{
			Launcher.idle(100);
			Thread.sleep(20);
		}
		assertEquals(LobbyActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(LobbyActivity.class, next).setup();
	}

	/** Runs the looper in short steps until a particle is added, and returns it. */
	private static View newParticle(ViewGroup particles)
	{
		// Particles are appended, so a new one shows as a different last child; null when the
		// group starts empty.
		View last = particles.getChildCount() > 0 ? particles.getChildAt(particles.getChildCount() - 1) : null;
		// 150 steps of 20 ms allow up to 3 s of looper time.
		for(int step = 0; step < 150; step++)
		{
			Launcher.idle(20);
			int count = particles.getChildCount();
			if(count > 0 && particles.getChildAt(count - 1) != last)
				return particles.getChildAt(count - 1);
		}
		throw new AssertionError("no particle was added");
	}

	/** A new particle starts over the button, at most 8% of the screen width out from it. */
	private static void assertNear(View particle, View button)
	{
		int[] at = new int[2];
		int[] origin = new int[2];
		button.getLocationInWindow(at);
		((View) particle.getParent()).getLocationInWindow(origin);
		// The particle is placed by translation alone in its parent's frame, so its centre becomes
		// an offset from the button's top-left corner.
		float x = particle.getTranslationX() + particle.getWidth() / 2f - (at[0] - origin[0]);
		float y = particle.getTranslationY() + particle.getHeight() / 2f - (at[1] - origin[1]);
		// This 360dp xhdpi screen is 720 px wide: 0.08 × 720 + 10 = 67.6 px.
		float margin = 0.08f * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels + 10;
		assertTrue("particle at " + x + "," + y, x >= -margin && x <= button.getWidth() + margin
				&& y >= -margin && y <= button.getHeight() + margin);
	}

	private static float width(Typeface font)
	{
		Paint paint = new Paint();
		paint.setTypeface(font);
		paint.setTextSize(40);
		// Narrow and wide letters together make fonts of different widths measure apart.
		return paint.measureText("iiiWWW");
	}
}
