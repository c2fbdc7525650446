/*
 * Checks the blackjack model without views. Each case builds a Game, forces the card order through
 * Deck's private fixedCards and frontCardIndex, bets 500 on seat 0 and deals. It then settles with
 * settleRound followed by applyRoundResults and reads chips, result types and stats. deal starts a
 * fresh game at 5000 chips and level 1, while redeal reuses a game so that streaks and experience
 * carry over between rounds. Cards go to seat 0, dealer, seat 0, dealer, and later draws follow in
 * the order the test takes them.
 */
package com.brisaro.offlineblackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brisaro.offlineblackjack.model.Card;
import com.brisaro.offlineblackjack.model.Deck;
import com.brisaro.offlineblackjack.model.Game;
import com.brisaro.offlineblackjack.model.LevelClass;
import com.brisaro.offlineblackjack.model.Player;
import com.brisaro.offlineblackjack.model.ResultType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import unnamed.GameController;
import unnamed.GameUtils;
import unnamed.HandInfo;
import unnamed.LongPair;

/**
 * The model's rules: scores with aces, busts, and what a round pays, counts and earns (double,
 * split, surrender, blackjack, push, win streaks, level-up), each from a round dealt from a set
 * deck.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
	@Test
	public void acesCountHighUntilTheyWouldBust()
	{
		// Two aces count 11 and 1 for 12; a 9 makes 21; a 5 forces both aces to 1, so 1+1+9+5 is
		// 16; a king then busts at 26.
		Player p = new Player(0);
		p.addCard(new Card("ca", 48));
		p.addCard(new Card("da", 49));
		assertEquals(12, p.getCurrentScore().getValue());
		p.addCard(new Card("c9", 28));
		assertEquals(21, p.getCurrentScore().getValue());
		p.addCard(new Card("c5", 12));
		assertEquals(16, p.getCurrentScore().getValue());
		assertFalse(p.isBust(0));
		p.addCard(new Card("ck", 44));
		assertTrue(p.isBust(0));
		Player natural = new Player(1);
		natural.addCard(new Card("sa", 51));
		natural.addCard(new Card("hq", 42));
		assertTrue(natural.isNaturalBlackjack());
	}

	@Test
	public void payoutsOfDoubleSplitSurrenderBlackjackAndPush() throws Exception
	{
		// Double on 11 to 21 against 17: 1000 staked, 2000 back.
		Game game = deal("c5", "d10", "h6", "s7", "c10");
		game.doubleBet();
		game.getCurrentPlayer().addCard(game.getDeck().draw());
		assertEquals(6000, settle(game));
		assertEquals(1, game.getGameStats().getNumOfWinAfterDouble());
		// Split 8s into 11 and 18 against 17: one loses, one wins.
		game = deal("c8", "d10", "h8", "s7", "c3", "d10");
		game.splitCurrentHand();
		assertEquals(2, game.getCurrentPlayer().getHandArray().size());
		// The split stakes a second 500: 4500 minus 500 is 4000; the 18 then returns 1000, giving
		// 5000.
		assertEquals(4000, game.getChips());
		assertEquals(5000, settle(game));
		assertEquals(1, game.getGameStats().getNumOfWinAfterSplit());
		assertEquals(1, game.getGameStats().getNumOfWins());
		assertEquals(1, game.getGameStats().getNumOfLoses());
		assertEquals(2, game.getGameStats().getHandCounter());
		// Surrender gives half the bet back.
		game = deal("c10", "d10", "h6", "s9");
		game.surrender(0);
		assertEquals(4750, settle(game));
		// A natural pays 3:2, a push returns the bet.
		game = deal("ca", "d10", "hk", "s9");
		assertEquals(5750, settle(game));
		assertEquals(1, game.getGameStats().getNumOfBj());
		assertEquals(5000, settle(deal("c10", "d10", "h8", "s8")));
		// A dealer natural beats 21 in three cards only as a loss of the bet.
		game = deal("c10", "da", "h5", "sk", "c6");
		game.getCurrentPlayer().addCard(game.getDeck().draw());
		assertEquals(ResultType.NORMAL_LOSE, game.evaluateHand(game.getPlayer(0), 0).getType());
	}

	@Test
	public void winStreakEarnsBonusExperienceAndLevelUpPaysClassBonus() throws Exception
	{
		Game game = deal("c10", "d10", "h10", "s7");
		long before = game.getGameStats().getExperience();
		settle(game);
		// BRONZE's payout for one hand is the experience a plain win adds at this level.
		int win = LevelClass.BRONZE.getPayout(1);
		assertEquals(before + win, game.getGameStats().getExperience());
		// With the first win counted, one more increment makes two in a row, so this round reports
		// 3 and adds the streak bonus on top of the win.
		game.getGameStats().incrementWinsInRow();
		before = game.getGameStats().getExperience();
		redeal(game, "c10", "d10", "h10", "s7");
		HandInfo third = game.settleRound();
		assertEquals(3, third.getWinsInRow());
		game.applyRoundResults(third);
		assertEquals(before + win + LevelClass.BRONZE.getBonusPayout(0, 1), game.getGameStats().getExperience());
		// One point short of level 3 at level 2 with seat 1 locked: a win levels up, pays the
		// class bonus of level 2 and opens seat 1.
		GameController.unlockLevel = 3;
		game.getGameStats().setLevel(2);
		game.getGameStats().setExperience(GameUtils.xpForLevel(3) - 1);
		game.getPlayer(1).isLocked = true;
		redeal(game, "c10", "d10", "h10", "s7");
		long chips = game.getChips();
		LongPair gained = game.applyRoundResults(game.settleRound());
		assertEquals(3, game.getGameStats().getLevel());
		// The second value of the returned LongPair is the class bonus paid for the level-up.
		assertEquals(GameUtils.getClassBonus(2), gained.second);
		assertEquals(chips + 1000 + GameUtils.getClassBonus(2), game.getChips());
		assertFalse(game.getPlayer(1).isLocked);
	}

	/** A new game with 5000 chips and 500 on seat 0, dealt from this deck. */
	private static Game deal(String... cards) throws Exception
	{
		Game game = new Game();
		game.setChips(5000);
		// The game starts at level 1 with exactly the experience that level needs.
		game.getGameStats().setLevel(1);
		game.getGameStats().setExperience(GameUtils.xpForLevel(1));
		redeal(game, cards);
		return game;
	}

	private static void redeal(Game game, String... cards) throws Exception
	{
		// The previous round's hands are cleared before the new card order and the bet are set.
		game.resetForNewRound();
		Field fixed = Deck.class.getDeclaredField("fixedCards");
		fixed.setAccessible(true);
		fixed.set(game.getDeck(), cards);
		// The draw position goes back to 0, so dealing starts at the first fixed card even after
		// earlier rounds drew from this deck.
		Field front = Deck.class.getDeclaredField("frontCardIndex");
		front.setAccessible(true);
		front.set(game.getDeck(), 0);
		// The bet is set on seat 0's hand directly, and the 500 is taken from the chips by hand to
		// match.
		game.getPlayer(0).getHand(0).setBet(500);
		game.setChips(game.getChips() - 500);
		game.dealInitialCards();
	}

	/** The dealer's cards as dealt: settles the round and returns the chips after it. */
	private static long settle(Game game)
	{
		// settleRound returns the round's HandInfo and applyRoundResults pays it, so the chips are
		// read only after both.
		game.applyRoundResults(game.settleRound());
		return game.getChips();
	}
}
