/*
 * Drives the free-chips button and the panel a broke player sees, from a first run started with a
 * chosen balance to the chip count the game model holds afterwards. Each test builds the table
 * through freshStart and Launcher, taps a control, runs the looper for simulated time and reads
 * the balance through chips. Billing's paid flag is static, so unpaid resets it after every test.
 */
package com.brisaro.offlineblackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import java.lang.reflect.Field;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.activitities.GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import unnamed.Billing;
import unnamed.TableLoader;

/**
 * Issue 10: the free-chips button and the free-chips panel with its purchases, each run from the
 * tap that starts it to the chips it credits.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class FreeChipsTest
{
	/**
	 * Makes the next start a first run with this many chips in the backup it reads: the loader,
	 * kept from an earlier test, would otherwise read that test's saved game.
	 */
	static void freshStart(long chips) throws Exception
	{
		App.currentGame = null;
		// The loader of an earlier test holds its context privately, so it is read by reflection
		// to delete the saved game that loader would otherwise load.
		if(App.gameThread != null)
		{
			Field field = TableLoader.class.getDeclaredField("context");
			field.setAccessible(true);
			Context old = (Context) field.get(App.gameThread);
			old.deleteFile(old.getString(R.string.fileName));
		}
		Context context = RuntimeEnvironment.getApplication();
		// commit writes the balance at once, so it is in place before Launcher starts the splash
		// screen.
		context.getSharedPreferences(context.getString(R.string.shared), Context.MODE_PRIVATE).edit()
				.putLong(context.getString(R.string.backup_total), chips).commit();
	}

	/** Starts the game as a first run with this many chips and waits for the table. */
	static GameActivity table(long chips) throws Exception
	{
		freshStart(chips);
		Activity activity = Launcher.launch();
		// Follows each started activity, waiting up to 15 s of wall time per step, until the game
		// table is reached.
		while(!(activity instanceof GameActivity))
		{
			activity = Launcher.follow(activity, 15000);
		}
		return (GameActivity) activity;
	}

	private static void setOnline(boolean online)
	{
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the device report no connection; passing true leaves
		// the default network as it is.
		if(!online)
		{
			shadowOf(cm).setActiveNetworkInfo(null);
		}
	}

	/** Runs the main looper in short steps, so that animators get their frames. */
	private static long chips(GameActivity game)
	{
		// Reads the balance from the game model behind the controller, not from a view.
		return game.getController().getGame().getChips();
	}

	@After
	public void unpaid()
	{
		Billing.setPaidForTesting(false);
	}

	@Test
	public void offlineTopsUpOnlyALowBalance() throws Exception
	{
		GameActivity game = table(5000);
		setOnline(false);
		game.getViewHolder().freeChipsButton.performClick();
		Launcher.idle(1500);
		// With 5000 chips the offline tap credits nothing and only shows the go-online toast.
		assertEquals(5000, chips(game));
		assertEquals(game.getString(R.string.go_online_to_free_chips), ShadowToast.getTextOfLatestToast());

		game.getController().getGame().setChips(150);
		game.getViewHolder().freeChipsButton.performClick();
		Launcher.idle(1500);
		// At 150 chips the same offline tap tops up, landing anywhere between 350 and 450.
		assertTrue("topped up: " + chips(game), chips(game) >= 350 && chips(game) <= 450);
	}

	@Test
	public void onlineRunsTheAdOnceAndAwardsChips() throws Exception
	{
		GameActivity game = table(5000);
		game.getViewHolder().freeChipsButton.performClick();
		assertTrue(game.getViewHolder().freeChipsButton.isChecked());
		// Checked and disabled while the ad runs, so a second tap cannot start it again.
		assertFalse(game.getViewHolder().freeChipsButton.isEnabled());
		Launcher.idle(3000);
		assertTrue(game.getViewHolder().freeChipsButton.isEnabled());
		// 5000 + 800 = 5800: the online award is 800 chips.
		assertEquals(5800, chips(game));
		assertFalse(game.getViewHolder().freeChipsButton.isChecked());
		assertEquals(View.GONE, game.findViewById(R.id.progressBar1).getVisibility());
	}

	@Test
	public void panelOpensWhenBrokeAndItsEarnButtonPays() throws Exception
	{
		GameActivity game = table(20);
		Launcher.idle(1000);
		View earn = game.findViewById(R.id.earn_free_chips_btn);
		assertTrue(earn.isShown());
		Launcher.screenshot(game, "issue10-free-chips-panel");
		earn.performClick();
		Launcher.idle(3000);
		// 20 + 800 = 820, the same award as the button; the panel is then removed from the view
		// tree.
		assertEquals(820, chips(game));
		assertNull(game.findViewById(R.id.earn_free_chips_btn));
	}

	@Test
	public void purchaseAnswersUnpaidAndBackClosesThePanel() throws Exception
	{
		GameActivity game = table(20);
		Launcher.idle(1000);
		game.findViewById(R.id.purchase_btn1).performClick();
		Launcher.idle(500);
		assertEquals(20, chips(game));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("error"));

		game.onBackPressed();
		Launcher.idle(1500);
		assertNull(game.findViewById(R.id.purchase_btn1));
		assertTrue(game.getViewHolder().freeChipsButton.isEnabled());
	}

	@Test
	public void paidPurchaseCreditsItsChips() throws Exception
	{
		GameActivity game = table(20);
		Launcher.idle(1000);
		Billing.setPaidForTesting(true);
		game.findViewById(R.id.purchase_btn2).performClick();
		Launcher.idle(2000);
		// purchase_btn2 credits a million chips: 20 + 1000000 = 1000020.
		assertEquals(1000020, chips(game));
		assertNull(game.findViewById(R.id.purchase_btn2));
	}
}
