/*
 * Drives whole rounds through GameActivity's views under Robolectric and checks what the table
 * offers once a round ends. playRound is the shared driver: it closes a leftover dialog, picks
 * seat 0, bets the first chip it finds, deals, and then taps Stand or Skip once per idle second
 * until the game reaches Result and then Bet. playWonRound fixes the deck order through reflection
 * before calling it. Each test opens its own 5000-chip table with FreeChipsTest.table and then
 * inspects capsules, dialogs, chips, stats, logs, preferences or the next started activity,
 * relying on Launcher.idle to run the animations between taps.
 */
package com.brisaro.offlineblackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.activitities.GameActivity;
import com.brisaro.offlineblackjack.controllers.States;
import com.brisaro.offlineblackjack.views.in_game.ChipButtonView;
import com.unity3d.services.monetization.UnityMonetization;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import android.app.Dialog;

import com.brisaro.offlineblackjack.model.Achievement;
import com.brisaro.offlineblackjack.model.Deck;
import com.brisaro.offlineblackjack.model.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import unnamed.RateUsDialog;

/**
 * Issues 10 and 11: what follows a played round (reward offers, reward dialog, rating prompt,
 * achievements), with the round driven through the table's views.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class RoundRewardsTest
{
	/** Taps seat 0, the smallest chip and Deal, then stands until the table is back at betting. */
	static void playRound(GameActivity game)
	{
		// If a dialog with a cancel button is still up from an earlier round, it is closed first
		// so the seat, chip and Deal taps below act on the table.
		View cancel = game.findViewById(R.id.button_cancel);
		if(cancel != null)
		{
			cancel.performClick();
			Launcher.idle(1000);
		}
		// The seat is tapped before the chip so that the chip's value is bet on seat 0; each idle
		// lets that step's reaction finish before the next tap.
		game.getViewHolder().handsController.seats[0].getContainer().performClick();
		Launcher.idle(1000);
		// smallestChip returns the first ChipButtonView in depth-first child order, so the bet is
		// whichever chip the holster lays out first.
		ChipButtonView chip = smallestChip(game.getViewHolder().betHolster);
		chip.performClick();
		Launcher.idle(1500);
		game.getViewHolder().dealButton.performClick();
		// The loop is capped at 40 one-second passes, so a round that never reaches Result ends
		// the loop instead of hanging the test; the state is read again after each idle because
		// the game moves on by itself.
		for(int i = 0; i < 40 && game.getController().getGame().getStateLabel() != States.Result; i++)
		{
			Launcher.idle(1000);
			States state = game.getController().getGame().getStateLabel();
			// Stand is tapped only while it is on screen; otherwise Skip is tapped, which covers
			// prompts such as Insurance, where SaveRestoreTest shows Skip visible.
			if(state == States.PlayerTurn && game.getViewHolder().handsController.standButton.isShown())
			{
				game.getViewHolder().handsController.standButton.performClick();
			}
			else if(game.getViewHolder().handsController.skipButton.isShown())
			{
				game.getViewHolder().handsController.skipButton.performClick();
			}
		}
		// After Result the table plays its result animations; up to 40 half-second idles wait for
		// Bet, and the final second lets the post-round views appear.
		for(int i = 0; i < 40 && game.getController().getGame().getStateLabel() != States.Bet; i++)
		{
			Launcher.idle(500);
		}
		Launcher.idle(1000);
	}

	/**
	 * Plays one round that seat 0 wins by standing on 20 while the dealer busts, from a deck
	 * order set through Deck's own fixed order; returns whether it counted as a win.
	 */
	static boolean playWonRound(GameActivity game) throws Exception
	{
		// Deck's fixedCards field is private, so reflection sets the order of the next deal: seat
		// 0, dealer, seat 0, dealer, then the dealer's draw. Here seat 0 gets 10 and king for 20,
		// and the dealer gets 9 and 7 for 16 and draws 8 to bust at 24.
		Field fixed = Deck.class.getDeclaredField("fixedCards");
		fixed.setAccessible(true);
		fixed.set(game.getController().getGame().getDeck(), new String[] {"s10", "c9", "hk", "d7", "s8"});
		playRound(game);
		// Callers assert on this value first, so a deck order that failed to produce a win shows
		// up as that assertion failing rather than as a missing dialog.
		return game.getController().getRoundResult().getHits() > 0;
	}

	/** The log lines the given tag wrote. */
	static String logs(String tag)
	{
		// Joins every message ShadowLog captured under the tag, one per line, so a test can search
		// the whole output with contains; a tag that wrote nothing yields no text.
		StringBuilder text = new StringBuilder();
		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
		{
			text.append(item.msg).append('\n');
		}
		return text.toString();
	}

	/** The capsules RewardAdController has put on the ui2 layer, in the order they were shown. */
	private static List<View> capsules(GameActivity game)
	{
		ViewGroup ui2 = game.findViewById(R.id.ui2);
		List<View> capsules = new ArrayList<>();
		// Only direct children of ui2 are examined. Hidden or listener-less FrameLayouts drop out,
		// which is how collected capsules leave the count.
		for(int i = 0; i < ui2.getChildCount(); i++)
		{
			View child = ui2.getChildAt(i);
			if(child instanceof FrameLayout && child.hasOnClickListeners() && child.getVisibility() == View.VISIBLE)
			{
				capsules.add(child);
			}
		}
		return capsules;
	}

	/**
	 * Depth-first search that returns the first ChipButtonView it meets, the given view included;
	 * it returns null when the subtree holds none, and the click in playRound then throws.
	 */
	private static ChipButtonView smallestChip(View view)
	{
		if(view instanceof ChipButtonView)
		{
			return (ChipButtonView) view;
		}
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				ChipButtonView chip = smallestChip(((ViewGroup) view).getChildAt(i));
				if(chip != null)
				{
					return chip;
				}
			}
		}
		return null;
	}

	@Test
	public void capsulesAfterARoundPayChipsAndALevel() throws Exception
	{
		// A fresh table with 5000 chips, shared with the other tests through FreeChipsTest.
		GameActivity game = FreeChipsTest.table(5000);
		playRound(game);
		// A post-round dialog with a cancel button may sit over the table; it is cancelled and
		// must be gone before the capsules behind it are counted.
		View cancel = game.findViewById(R.id.button_cancel);
		if(cancel != null)
		{
			cancel.performClick();
			Launcher.idle(1000);
			assertNull(game.findViewById(R.id.button_cancel));
		}
		List<View> capsules = capsules(game);
		// One round leaves two capsules, in the order they were added to ui2: chips first, then a
		// level.
		assertEquals(2, capsules.size());
		Launcher.screenshot(game, "issue10-capsules");
		long chips = game.getController().getGame().getChips();
		// The third child of the first capsule is kept so its vertical offset can be checked after
		// the collect animation.
		View topCap = ((ViewGroup) capsules.get(0)).getChildAt(2);
		// With no ad to show, the chips capsule pays nothing and stays for another try.
		ReflectionHelpers.setStaticField(UnityMonetization.class, "initialized", false);
		Launcher.touch(capsules.get(0));
		Launcher.idle(4000);
		// The flag is set back before the next tap, so the second tap on the same capsule finds an
		// ad and pays.
		ReflectionHelpers.setStaticField(UnityMonetization.class, "initialized", true);
		assertEquals(chips, game.getController().getGame().getChips());
		assertEquals(2, capsules(game).size());
		Launcher.touch(capsules.get(0));
		Launcher.idle(4000);
		// The chips capsule pays exactly 1000 on top of the total read before either tap.
		assertEquals(chips + 1000, game.getController().getGame().getChips());
		Launcher.touch(capsules.get(1));
		Launcher.idle(4000);
		// The level capsule lifts the level from 1 to 2, and afterwards no visible, clickable
		// capsule is left.
		assertEquals(2, game.getController().getGame().getGameStats().getLevel());
		assertEquals(0, capsules(game).size());
		// The tap stopped the idle bob: the top cap stays where the collect dropped it.
		assertTrue(topCap.getTranslationY() > 0);
	}

	/**
	 * Seat 0's 17 loses 1,500 to the dealer's 19: Play, tapped by a finger as soon as the reward
	 * dialog's entrance has ended, runs the ad, gives the lost chips back and closes the dialog.
	 */
	@Test
	public void rewardDialogPlayActsOnTheRoundResult() throws Exception
	{
		GameActivity game = FreeChipsTest.table(5000);
		Game model = game.getController().getGame();
		Field fixed = Deck.class.getDeclaredField("fixedCards");
		fixed.setAccessible(true);
		// Deal order is seat 0, dealer, seat 0, dealer: 10 and 7 give seat 0 17, and 10 and 9 give
		// the dealer 19, which stands.
		fixed.set(model.getDeck(), new String[] {"h10", "s10", "c7", "d9"});
		// The chip strip takes taps once it has slid in.
		for(int t = 0; t < 100 && !game.getViewHolder().betHolster.isEnabled(); t++)
		{
			Launcher.idle(100);
		}
		Launcher.touch(game.getViewHolder().handsController.seats[0].getContainer());
		// Chips are found by the Long tag each chip view carries; 500 plus 1000 makes the 1500
		// bet.
		Launcher.touch(game.getViewHolder().betHolster.findViewWithTag(500L));
		Launcher.touch(game.getViewHolder().betHolster.findViewWithTag(1000L));
		Launcher.touch(game.getViewHolder().dealButton);
		Launcher.touch(game.getViewHolder().handsController.standButton);
		View play = null;
		// Waits up to 100 idles of 100 ms for the Play button to exist and be enabled, which is
		// when the dialog's entrance has ended.
		for(int t = 0; t < 100 && (play == null || !play.isEnabled()); t++)
		{
			Launcher.idle(100);
			play = game.findViewById(R.id.button_play);
		}
		Launcher.screenshot(game, "issue10-reward-dialog");
		// The round result records the loss as a negative bet: minus 1500.
		assertEquals(-1500, game.getController().getRoundResult().getBet());
		Launcher.touch(play);
		Launcher.idle(3000);
		// Back to the 5,000 the round began with, counting the bet placed again meanwhile.
		assertEquals(5000, model.getChips() + model.getPlayer(0).getHand(0).getBet());
		// The dialog is gone once Play has run.
		assertNull(game.findViewById(R.id.button_play));
	}

	@Test
	public void achievementsOfARoundReachTheSignInStandIn() throws Exception
	{
		GameActivity game = FreeChipsTest.table(5000);
		playRound(game);
		// The achievement is found by the same string resource text the model gives its
		// Achievement name.
		String hands = game.getString(R.string.unlock_100_hands);
		Achievement kept = null;
		// The last match is kept; if nothing matches, kept stays null and the next line throws a
		// NullPointerException instead of failing an assertion.
		for(Achievement a : game.getController().getGame().getGameStats().getAchievements())
		{
			kept = hands.equals(a.getName()) ? a : kept;
		}
		assertTrue(kept.isUploaded());
		// The whole PlayGames log is the failure message, so a miss shows everything written under
		// that tag; the achievement must be logged as stepped from 1.
		assertTrue(logs("PlayGames"), logs("PlayGames").contains("achievement " + hands + " 1 -> "));
		assertTrue(logs("PlayGames").contains("leaderboard " + game.getString(R.string.wins_leaderboard)));
	}

	@Test
	public void ratingPromptAfterAWonRoundSavesTheOptOutAndOpensTheStore() throws Exception
	{
		GameActivity game = FreeChipsTest.table(5000);
		// The win count is preset to 3 before the won round, the setup under which the test
		// expects RateUsDialog to be the latest dialog.
		game.getController().getGame().getGameStats().setNumOfWins(3);
		assertTrue(playWonRound(game));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof RateUsDialog);
		Launcher.screenshot(game, "issue10-rating-dialog");
		// Yes has to store the opt-out flag in the preferences file named by R.string.shared and
		// start an activity that views this package's store page.
		dialog.findViewById(R.id.yes_btn).performClick();
		Launcher.idle(500);
		assertTrue(game.getSharedPreferences(game.getString(R.string.shared), 0)
				.getBoolean(game.getString(R.string.rate_game_should_not_be_shown_preference_key), false));
		assertEquals("market://details?id=" + game.getPackageName(),
				shadowOf(game).getNextStartedActivity().getData().toString());
	}
}
