/*
 * Plays single rounds at a table whose deck is set card by card, tapping the action buttons and
 * checking the model, the seat views and the balance after each step. The cards dealt show the
 * order: each betting seat, then the dealer, twice, and later cards answer hits, doubles and
 * splits in turn. The balances imply 5000 chips before betting and 500 per bet. pool reads the
 * game's SoundPool by reflection so a test can check which lines were voiced.
 */
package com.brisaro.offlineblackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.View;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.controllers.States;
import com.brisaro.offlineblackjack.model.ResultType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

import unnamed.SoundPlayer;

/**
 * Issue 6: the player's turn and insurance, each played by taps at the table with a set deck.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class PlayerTurnTest extends TableTestBase
{

	/** Hits add cards and score; five cards without bust play the five-card row; a bust ends the hand. */
	@Test
	public void hitFiveCardsThenBust() throws Exception
	{
		// Player c2 + h3 = 5 against d10 + s7 = 17; hits bring s2 (7), c3 (10), d4 (14), then h10
		// (24).
		table(1, "c2", "d10", "h3", "s7", "s2", "c3", "d4", "h10");
		bet(0);
		tap(v.dealButton);
		assertTrue(shown(h.doubleButton));
		tap(h.hitButton);
		assertEquals(3, game.getPlayer(0).getHand(0).getCards().size());
		assertEquals(3, h.seats[0].getHand(0).getCards().size());
		assertEquals(7, game.getPlayer(0).getCurrentScore().getValue());
		assertTrue(shown(h.hitButton));
		// Double and surrender are offered only on the first two cards.
		assertFalse(shown(h.doubleButton));
		assertFalse(shown(h.foldButton));
		tap(h.hitButton);
		tap(h.hitButton);
		assertEquals(5, h.seats[0].getHand(0).getCards().size());
		assertTrue(pool().wasResourcePlayed(R.raw.card_charlie_5));
		h.hitButton.performClick();
		// Read right after performClick, before the looper runs again.
		assertEquals(24, game.getPlayer(0).getCurrentScore().getValue());
		until(States.Result);
		assertEquals(ResultType.BUST, game.getPlayer(0).getNormalResult(0).getType());
		assertFalse(shown(h.hitButton));
		assertEquals(4500, game.getChips());
	}

	/** Standing on seat 0 hands the turn to seat 1; standing there lets the dealer play. */
	@Test
	public void standMovesToNextSeatThenDealer() throws Exception
	{
		// Seat 0 has c10 + s8 = 18, seat 1 d10 + c7 = 17, the dealer h10 + d9 = 19: both lose,
		// 5000 − 1000 = 4000.
		table(3, "c10", "d10", "h10", "s8", "c7", "d9");
		bet(0);
		bet(1);
		tap(v.dealButton);
		assertSame(h.seats[0], h.activeSeat);
		tap(h.standButton);
		assertEquals(States.PlayerTurn, game.getStateLabel());
		assertEquals(1, game.getCurrentPlayer().getSeat());
		assertSame(h.seats[1], h.activeSeat);
		assertTrue(shown(h.hitButton));
		h.standButton.performClick();
		assertEquals(States.Result, game.getStateLabel());
		assertEquals(ResultType.NORMAL_LOSE, game.getPlayer(0).getNormalResult(0).getType());
		assertEquals(ResultType.NORMAL_LOSE, game.getPlayer(1).getNormalResult(0).getType());
		assertEquals(4000, game.getChips());
	}

	/** Double on 11: the bet doubles, one card (21) ends the hand, and the win pays the doubled bet. */
	@Test
	public void doubleTakesOneCardAndDoublesBet() throws Exception
	{
		// c5 + h6 = 11 against 17; the double card c10 makes 21, and the doubled 1000 returns
		// 2000: 4000 + 2000 = 6000.
		table(1, "c5", "d10", "h6", "s7", "c10");
		bet(0);
		tap(v.dealButton);
		h.doubleButton.performClick();
		assertEquals(1000, game.getPlayer(0).getHand(0).getBet());
		assertEquals(4000, game.getChips());
		assertEquals(3, game.getPlayer(0).getHand(0).getCards().size());
		until(States.Result);
		assertEquals(3, h.seats[0].getHand(0).getCards().size());
		assertTrue(pool().wasResourcePlayed(R.raw.after_double_21));
		assertEquals(ResultType.NORMAL_WIN, game.getPlayer(0).getNormalResult(0).getType());
		assertEquals(6000, game.getChips());
	}

	/**
	 * A pair splits into two hands with a bet each, and again into three (the most); each is
	 * played in turn: 11 loses and both 18s win.
	 */
	@Test
	public void splitTwicePlaysEachHandInTurn() throws Exception
	{
		// First split deals d8 to hand 0 (a new pair) and d10 to hand 1 (18); the second deals c3
		// to hand 0 (11) and h10 to hand 2 (18), all against 17.
		table(1, "c8", "d10", "h8", "s7", "d8", "d10", "c3", "h10");
		bet(0);
		tap(v.dealButton);
		assertTrue(shown(h.splitButton));
		tap(h.splitButton);
		assertEquals(2, game.getPlayer(0).getHandArray().size());
		assertEquals(500, game.getPlayer(0).getHand(1).getBet());
		assertEquals(4000, game.getChips());
		assertEquals(2, h.seats[0].getHand(1).getCards().size());
		assertFalse(shown(h.doubleButton));
		assertTrue(shown(h.splitButton));
		tap(h.splitButton);
		assertEquals(3, game.getPlayer(0).getHandArray().size());
		assertEquals(3500, game.getChips());
		assertEquals(11, game.getPlayer(0).getScore(0).getValue());
		assertEquals(18, game.getPlayer(0).getScore(1).getValue());
		assertEquals(18, game.getPlayer(0).getScore(2).getValue());
		assertEquals(2, h.seats[0].getHand(2).getCards().size());
		// At three hands no further split is offered.
		assertFalse(shown(h.splitButton));
		tap(h.standButton);
		assertEquals(1, game.getPlayer(0).current_hand);
		assertTrue(shown(h.hitButton));
		tap(h.standButton);
		assertEquals(2, game.getPlayer(0).current_hand);
		h.standButton.performClick();
		assertEquals(ResultType.NORMAL_LOSE, game.getPlayer(0).getNormalResult(0).getType());
		assertEquals(ResultType.NORMAL_WIN, game.getPlayer(0).getNormalResult(2).getType());
		// Three 500 bets leave 3500; the two winning hands return 1000 each: 5500.
		assertEquals(5500, game.getChips());
	}

	/** Split aces each take a ten: 21 after a split plays its row, both hands then stand by themselves. */
	@Test
	public void splitAcesMakeTwentyOnes() throws Exception
	{
		table(1, "ca", "d10", "ha", "s7", "ck", "dq");
		bet(0);
		tap(v.dealButton);
		// Clearing the played sounds keeps the deal's sounds out of the check that follows.
		pool().clearPlayed();
		h.splitButton.performClick();
		assertEquals(21, game.getPlayer(0).getScore(0).getValue());
		assertEquals(21, game.getPlayer(0).getScore(1).getValue());
		until(States.Result);
		assertTrue(pool().wasResourcePlayed(R.raw.after_a_split_21));
		// 4000 + 2 × 1000 = 6000: a 21 after a split pays 1:1; at 3:2 it would be 6500.
		assertEquals(6000, game.getChips());
	}

	/** With chips short of the bet a pair shows no split or double; surrender gives half back. */
	@Test
	public void surrenderReturnsHalfAndSplitNeedsChips() throws Exception
	{
		table(1, "c8", "d10", "h8", "s9");
		// Six 500 chips bet 3000 on the seat, leaving 2000.
		v.handsController.seats[0].getContainer().performClick();
		for(int i = 0; i < 6; i++)
		{
			tap(v.betHolster.findViewWithTag(500L));
		}
		assertEquals(2000, game.getChips());
		tap(v.dealButton);
		// Split or double would need another 3000, more than the 2000 left.
		assertFalse(shown(h.splitButton));
		assertFalse(shown(h.doubleButton));
		assertTrue(shown(h.foldButton));
		h.foldButton.performClick();
		assertEquals(ResultType.SURRENDER, game.getPlayer(0).getNormalResult(0).getType());
		// Half of 3000 comes back: 2000 + 1500 = 3500.
		assertEquals(3500, game.getChips());
		settle();
		// The reward dialog for the lost half and the capsules play before the table is back at Bet.
		until(States.Bet);
		assertEquals(States.Bet, game.getStateLabel());
	}

	/**
	 * Dealer shows an ace: seat 0 takes insurance (half its bet), seat 1's blackjack takes even
	 * money; the dealer's blackjack then settles at once: insurance pays 2:1, even money 1:1.
	 */
	@Test
	public void insuranceAndEvenMoneyPerSeatThenDealerBlackjack() throws Exception
	{
		// Seat 0 has c10 + h9 = 19, seat 1 ca + sk (blackjack), the dealer ha up with dk under it.
		table(3, "c10", "ca", "ha", "h9", "sk", "dk");
		bet(0);
		bet(1);
		tap(v.dealButton);
		assertEquals(View.VISIBLE, h.evenMoneyButtons[0].getVisibility());
		assertEquals(View.VISIBLE, h.evenMoneyButtons[1].getVisibility());
		assertEquals(View.VISIBLE, h.skipButton.getVisibility());
		tap(h.evenMoneyButtons[0]);
		// Insurance is half the 500 bet, taken at once: 4000 − 250 = 3750.
		assertEquals(250, game.getPlayer(0).insurance);
		assertEquals(3750, game.getChips());
		assertEquals(States.Insurance, game.getStateLabel());
		h.evenMoneyButtons[1].performClick();
		assertTrue(game.getPlayer(1).hasEvenMoney);
		assertEquals(States.Result, game.getStateLabel());
		assertEquals(ResultType.INS_WIN, game.getPlayer(0).getInsResult().getType());
		// Seat 0 loses its 500 but the 250 insurance returns 750; even money returns 1000: 3750 +
		// 750 + 1000 = 5500.
		assertEquals(5500, game.getChips());
	}

	/** Declining insurance without a dealer blackjack goes on to the player's turn. */
	@Test
	public void declineInsuranceGoesToPlayerTurn() throws Exception
	{
		// The dealer's ha with s7 is no blackjack, so declining moves on to play; only the 500 bet
		// leaves the balance.
		table(1, "c10", "ha", "h9", "s7");
		bet(0);
		tap(v.dealButton);
		assertEquals(View.VISIBLE, h.skipButton.getVisibility());
		tap(h.skipButton);
		assertEquals(View.GONE, h.skipButton.getVisibility());
		assertEquals(0, game.getPlayer(0).insurance);
		assertEquals(States.PlayerTurn, game.getStateLabel());
		assertTrue(shown(h.hitButton));
		assertEquals(4500, game.getChips());
	}

	/** The sounds the game's voice played. */
	private static ShadowSoundPool pool() throws Exception
	{
		Field pool = SoundPlayer.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		// The SoundPool is private to SoundPlayer, so it is read by reflection from the loader's
		// card sounds; its shadow records each resource played.
		return shadowOf((SoundPool) pool.get(App.gameThread.getCardSounds()));
	}

	private static boolean shown(View button)
	{
		return button.getVisibility() == View.VISIBLE && button.isEnabled();
	}
}
