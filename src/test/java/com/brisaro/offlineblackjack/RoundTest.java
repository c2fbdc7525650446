/*
 * Plays full rounds by taps at a table built through TableTestBase with a fixed deck, from the
 * deal to the payout and back to betting. The model settles a round synchronously at the tap that
 * ends the player's turn, so model checks such as chips, result type and level come right after
 * that tap. View checks such as the top bar, the hand art and the level-up overlay wait for
 * until(States.Bet) and settle(). Backup preferences, sounds played through SoundPlayer's
 * SoundPool and the deck's shuffled order are read through SharedPreferences, reflection and
 * Robolectric shadows.
 */
package com.brisaro.offlineblackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.SoundPool;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.activitities.GameActivity;
import com.brisaro.offlineblackjack.controllers.States;
import com.brisaro.offlineblackjack.model.Deck;
import com.brisaro.offlineblackjack.model.ResultType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

import unnamed.GameUtils;
import unnamed.SoundPlayer;

/**
 * Issue 7: whole rounds played by taps at the table with a set deck, from the dealer's play to
 * the results, the stats, experience and level, and back to betting.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class RoundTest extends TableTestBase
{

	/** Dealer 16 draws to a bust; the player's 18 wins 500, shown and paid; the table resets. */
	@Test
	public void dealerDrawsAndBustsPlayerIsPaidTableResets() throws Exception
	{
		// Deal order is seat 0, dealer, seat 0, dealer, then the draw: 10 and 8 make 18 for seat
		// 0, and 10 and 6 make 16 for the dealer, who draws 9 and busts at 25.
		table(1, "c10", "d10", "h8", "s6", "c9");
		bet(0);
		// The 500 bet is taken from 5000 before the deal.
		assertEquals(4500, game.getChips());
		tap(v.dealButton);
		assertEquals(States.PlayerTurn, game.getStateLabel());
		v.handsController.standButton.performClick();
		// The dealer draws and the round is settled in the model at the tap; the views follow.
		assertEquals(3, game.getDealer().getHand(0).getCards().size());
		assertTrue(game.getDealer().isBust(0));
		assertEquals(ResultType.NORMAL_WIN, game.getPlayer(0).getNormalResult(0).getType());
		// 4500 plus the 500 stake back plus a 500 even-money win.
		assertEquals(5500, game.getChips());
		until(States.Bet);
		assertEquals(3, v.handsController.dealerHand.getCards().size());
		// shows compares Drawable identity, so the seat must display the very winDrawables[0]
		// instance the game thread holds.
		assertTrue(shows(v.handsController.seats[0].getHand(0).getContainer(), App.gameThread.winDrawables[0]));
		assertEquals(5500, v.topBar.getTotal());
		SharedPreferences prefs = App.getInstance().getPreferences();
		// The backup preferences are updated with the round: the new total, and one win and one
		// hand counted.
		assertEquals(5500, prefs.getLong(g.getString(R.string.backup_total), 0));
		assertEquals(1, prefs.getInt(g.getString(R.string.backup_wins), 0));
		assertEquals(1, prefs.getInt(g.getString(R.string.backup_hands), 0));
		Launcher.screenshot(g, "round-result");
		settle();
		assertEquals(States.Bet, game.getStateLabel());
		// settle() lets the reset run: seat 0's model hand is emptied and the view shows no cards.
		assertEquals(0, game.getPlayer(0).getHand(0).getCards().size());
		assertFalse(v.handsController.seats[0].getHand(0).hasCards());
		assertEquals(View.VISIBLE, v.betHolster.getVisibility());
	}

	/**
	 * One point short of level 3: a win levels up with the level-up overlay and the class bonus,
	 * the top bar shows the new level, experience and total, and seat 1 opens.
	 */
	@Test
	public void winLevelsUpPaysClassBonusAndOpensSeat1() throws Exception
	{
		// Experience is written one point below level 3's threshold before the table is built, so
		// the win's experience crosses it.
		App.getInstance().getPreferences().edit().putLong(App.getInstance().getString(R.string.backup_xp), GameUtils.xpForLevel(3) - 1).commit();
		table(2, "c10", "d10", "h8", "s7");
		assertTrue(v.handsController.seats[1].isLocked());
		bet(0);
		tap(v.dealButton);
		v.handsController.standButton.performClick();
		assertEquals(3, game.getGameStats().getLevel());
		// 4500 left after the bet, plus 1000 for the stake and the even-money win, plus the class
		// bonus of level 2.
		assertEquals(4500 + 1000 + GameUtils.getClassBonus(2), game.getChips());
		// The overlay is built with the result animation and shows when the level-up plays.
		View overlay = (View) g.findViewById(R.id.level_up_rays).getParent();
		// Up to 100 idles of 100 ms for the overlay to turn visible, then one more second of its
		// animation.
		for(int t = 0; t < 100 && overlay.getVisibility() != View.VISIBLE; t++)
		{
			Launcher.idle(100);
		}
		Launcher.idle(1000);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// The total is counted up after the level-up; it never shows the experience gained.
		assertEquals(4500, v.topBar.getTotal());
		Launcher.screenshot(g, "round-level-up");
		// The table returns to Bet with the reward dialog and capsules; the last bet is placed again.
		until(States.Bet);
		// Once back at Bet, the counted-up total matches the model's chips.
		assertEquals(game.getChips(), v.topBar.getTotal());
		settle();
		assertEquals(3, v.topBar.getLevel());
		// The bar's experience must equal the model's progress exactly (delta 0).
		assertEquals(game.getProgress(), v.topBar.getExperience(), 0f);
		assertFalse(v.handsController.seats[1].isLocked());
		assertEquals(3, App.getInstance().getPreferences().getInt(g.getString(R.string.backup_lvl), 0));
	}

	/**
	 * A natural as the second blackjack and third win in a row plays the blackjack row and the
	 * win-streak row with their voices; in the fourth round the shoe is shuffled with confetti.
	 */
	@Test
	public void blackjackAndStreakRowsAndPeriodicReshuffle() throws Exception
	{
		// Ace and king give seat 0 a natural against the dealer's 10 and 7.
		table(1, "ca", "d10", "hk", "s7");
		// One earlier blackjack and two earlier wins make this natural the second blackjack and
		// third win in a row; three counted rounds make this round the fourth.
		game.getGameStats().incrementBjsInRow();
		game.getGameStats().incrementWinsInRow();
		game.getGameStats().incrementWinsInRow();
		for(int i = 0; i < 3; i++)
		{
			game.getGameStats().incrementRounds();
		}
		Field order = Deck.class.getDeclaredField("shuffledCards");
		order.setAccessible(true);
		// The order is cloned so later writes into the deck's array cannot change the saved copy.
		int[] before = ((int[]) order.get(game.getDeck())).clone();
		// The shadows' play records are cleared so only this round's sounds are checked.
		pool(App.gameThread.getCardSounds()).clearPlayed();
		pool(App.gameThread.getUiSounds()).clearPlayed();
		bet(0);
		v.dealButton.performClick();
		// 3:2 on the natural, and the streak experience reaches level 2 with its class bonus.
		assertEquals(2, game.getGameStats().getLevel());
		// 500 at 3:2 is 750, so 4500 plus 500 plus 750 gives 5750, and the streak experience adds
		// the class bonus of level 1.
		assertEquals(4500 + 1250 + GameUtils.getClassBonus(1), game.getChips());
		assertEquals(ResultType.BJ, game.getPlayer(0).getNormalResult(0).getType());
		until(States.Bet);
		settle();
		assertTrue(pool(App.gameThread.getCardSounds()).wasResourcePlayed(R.raw.blackjack_in_a_row_2));
		assertTrue(pool(App.gameThread.getCardSounds()).wasResourcePlayed(R.raw.wins_in_a_row_3));
		assertTrue(pool(App.gameThread.getUiSounds()).wasResourcePlayed(R.raw.card_shuffle));
		// A different order than before the round shows the shoe was shuffled during it.
		assertFalse(java.util.Arrays.equals(before, (int[]) order.get(game.getDeck())));
		assertEquals(States.Bet, game.getStateLabel());
	}

	/**
	 * After a round no action button stays on the table: the next rounds are bet with other chips
	 * and dealt by a finger's taps (each round here is a push, and its bet is placed again).
	 */
	@Test
	public void actionsLeaveTheTableSoTheNextRoundsAreBetAndDealt() throws Exception
	{
		// Both sides make 10 and 9 for 19, so every round is a push, and the bet comes back and is
		// placed again.
		table(1, "h10", "s10", "c9", "d9");
		bet(0);
		tap(v.dealButton);
		tap(h.standButton);
		// Each pass adds a different chip to the carried-over bet: first 1000, then 500.
		for(long chip : new long[] {1000L, 500L})
		{
			until(States.Bet);
			settle();
			// The chip strip slides back in.
			Launcher.idle(1000);
			// Hit, Stand, Double, Split and Fold must all be GONE at Bet, not merely invisible.
			for(View action : new View[] {h.hitButton, h.standButton, h.doubleButton, h.splitButton, h.foldButton})
			{
				assertEquals(View.GONE, action.getVisibility());
			}
			long bet = game.getPlayer(0).getHand(0).getBet();
			tap(v.betHolster.findViewWithTag(chip));
			// The chip adds to the bet placed again, rather than replacing it.
			assertEquals(bet + chip, game.getPlayer(0).getHand(0).getBet());
			tap(v.dealButton);
			assertEquals(States.PlayerTurn, game.getStateLabel());
			Launcher.touch(h.standButton);
			assertEquals(ResultType.TIE, game.getPlayer(0).getNormalResult(0).getType());
		}
	}

	/** A game saved in the player's turn comes back with its cards and controls, and plays on. */
	@Test
	public void restoredPlayerTurnPlaysOn() throws Exception
	{
		table(1, "c10", "d10", "h8", "s7");
		bet(0);
		tap(v.dealButton);
		// Finishing the activity leaves the game in memory, and the new GameActivity picks it up.
		g.finish();
		// The table opened again (as from the lobby) restores the loaded game.
		g = Robolectric.buildActivity(GameActivity.class).setup().get();
		Launcher.idle(1000);
		v = g.getViewHolder();
		// The new activity's controller holds a game equal to the one saved in the player's turn.
		assertEquals(game, g.getController().getGame());
		assertEquals(States.PlayerTurn, game.getStateLabel());
		assertEquals(2, v.handsController.dealerHand.getCards().size());
		assertEquals(2, v.handsController.seats[0].getHand(0).getCards().size());
		assertEquals(View.VISIBLE, v.handsController.hitButton.getVisibility());
		v.handsController.standButton.performClick();
		assertEquals(ResultType.NORMAL_WIN, game.getPlayer(0).getNormalResult(0).getType());
		assertEquals(5500, game.getChips());
		// settle() runs before and after until(States.Bet), so the result animations and then the
		// reset both finish before the strip is checked.
		settle();
		until(States.Bet);
		settle();
		assertEquals(View.VISIBLE, v.betHolster.getVisibility());
	}

	/**
	 * soundPool is private in SoundPlayer, so reflection reads it and Robolectric's shadow reports
	 * which resources were played.
	 */
	private static ShadowSoundPool pool(SoundPlayer player) throws Exception
	{
		Field pool = SoundPlayer.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(player));
	}

	/**
	 * Only direct ImageView children count, matched by the same Drawable instance and VISIBLE.
	 */
	private static boolean shows(ViewGroup group, Drawable art)
	{
		for(int i = 0; i < group.getChildCount(); i++)
		{
			View child = group.getChildAt(i);
			if(child instanceof ImageView && ((ImageView) child).getDrawable() == art && child.getVisibility() == View.VISIBLE)
			{
				return true;
			}
		}
		return false;
	}
}
