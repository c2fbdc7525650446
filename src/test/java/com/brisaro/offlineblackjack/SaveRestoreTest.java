/*
 * Saves the game and reads it back across GameActivity recreations under Robolectric. openTable
 * launches the loader once per test, waits for App.gameThread, and builds GameActivity with or
 * without a saved Bundle. recreateFromFile pauses, saves state and destroys the activity, then
 * clears App.currentGame so the next activity must read the save file. One test carries a game
 * through a split PlayerTurn, Bet with placed bets, and Insurance with one seat insured. The other
 * deletes the file and checks that the preference backup rebuilds the stats. App's static state is
 * reset before each test.
 */
package com.brisaro.offlineblackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.app.backup.BackupManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.activitities.GameActivity;
import com.brisaro.offlineblackjack.controllers.MyFileBackupAgent;
import com.brisaro.offlineblackjack.controllers.States;
import com.brisaro.offlineblackjack.model.Card;
import com.brisaro.offlineblackjack.model.Game;
import com.brisaro.offlineblackjack.model.GameStats;
import com.brisaro.offlineblackjack.model.Player;
import com.google.android.gms.common.ConnectionResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBackupManager;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

import unnamed.DealerTable;
import unnamed.GameTableController;
import unnamed.LoadingThread;

/**
 * The game is saved to its encrypted file on pause and after a round, and read back when
 * GameActivity is created again (with the instance state Bundle); without the file the
 * preference backup rebuilds it. The bets, the deal and the split are set through the model's own
 * members (betting and the turn's taps are other issues' jobs); the round is ended by tapping
 * Stand.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class SaveRestoreTest
{
	/**
	 * The loader keeps the application context it was made with and reads the save through it,
	 * so each test starts its own loader in its own application.
	 */
	@Before
	public void newLoader()
	{
		// With gameThread null, openTable launches a new loader, and with currentGame null an
		// earlier test's game cannot be reused.
		App.gameThread = null;
		App.currentGame = null;
		LoadingThread.loaded = false;
	}

	@Test
	public void roundsAtPlayerTurnBetAndInsuranceComeBackFromTheSaveFile() throws Exception
	{
		ActivityController<GameActivity> first = openTable(null);
		Game game = first.get().getController().getGame();
		GameStats stats = game.getGameStats();
		stats.setLevel(4);
		stats.setExperience(1234);
		stats.setNumOfWins(7);
		stats.setNumOfLoses(5);
		stats.setHandCounter(12);
		stats.setNumOfBj(2);
		game.getPlayer(1).isLocked = false;
		// The round is built by hand: a 100 bet on seat 0, the deal, then seat 0 and the dealer
		// given fixed hands, two 8s against 9 and 7, so a split is possible.
		game.setCurrentBet(100);
		game.placeBet(0);
		game.dealInitialCards();
		Player player = game.getPlayer(0);
		player.reset();
		player.getHand(0).setBet(100);
		player.addCard(new Card("h8", 26));
		player.addCard(new Card("s8", 27));
		game.getDealer().reset();
		game.getDealer().addCard(new Card("c9", 28));
		game.getDealer().addCard(new Card("d7", 21));
		first.get().getController().changeState(States.PlayerTurn);
		game.advanceToNextPlayer();
		// The split draws one card for each 8; the second hand's 100 is taken off the total by
		// hand on the next line.
		player.split(game.getDeck());
		stats.setCurrentTotal(stats.getCurrentTotal() - 100);
		// Card codes are recorded now because the split's draws come from the shuffled deck and
		// are not fixed.
		List<String> hand0 = codes(player.getHand(0).getCards());
		List<String> hand1 = codes(player.getHand(1).getCards());
		long chips = game.getChips();
		// Google sign-in failed and its fix is on screen: the flag must survive the recreation.
		first.get().getController().getAchievements().onConnectionFailed(new ConnectionResult(
				PendingIntent.getActivity(first.get(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE)));

		// The count is read before the recreation so that exactly one new dataChanged call can be
		// checked.
		ShadowBackupManager backup = shadowOf(new BackupManager(first.get()));
		int changes = backup.getDataChangedCount();
		Bundle state = recreateFromFile(first);
		// The sign-in failure flag set above is written into the instance state Bundle.
		assertTrue(state.getBoolean("resolving_error"));
		// The save is announced to Android's backup, whose agent the manifest names.
		assertEquals(changes + 1, backup.getDataChangedCount());
		assertEquals(MyFileBackupAgent.class.getName(), first.get().getApplicationInfo().backupAgentName);
		ActivityController<GameActivity> second = openTable(state);
		Game restored = second.get().getController().getGame();
		// A different object, so the values below came from the file and not from a cached
		// instance.
		assertNotSame(game, restored);
		assertEquals(States.PlayerTurn, restored.getStateLabel());
		assertEquals(chips, restored.getChips());
		assertEquals(4, restored.getGameStats().getLevel());
		assertEquals(1234, restored.getGameStats().getExperience());
		assertEquals(7, restored.getGameStats().getNumOfWins());
		assertEquals(5, restored.getGameStats().getNumOfLoses());
		assertEquals(12, restored.getGameStats().getHandCounter());
		assertEquals(2, restored.getGameStats().getNumOfBj());
		assertFalse(restored.getPlayer(1).isLocked);
		Player back = restored.getCurrentPlayer();
		assertEquals(0, back.getSeat());
		assertEquals(2, back.getHandArray().size());
		assertEquals(hand0, codes(back.getHand(0).getCards()));
		assertEquals(hand1, codes(back.getHand(1).getCards()));
		assertEquals(100, back.getHand(1).getBet());
		// The shoe goes on where it stopped.
		assertEquals(game.getDeck().draw().code, restored.getDeck().draw().code);

		GameTableController table = second.get().getViewHolder();
		DealerTable hands = table.handsController;
		assertEquals(chips, table.topBar.getTotal());
		assertEquals(4, table.topBar.getLevel());
		assertFalse(hands.seats[1].isLocked());
		assertEquals(2, hands.dealerHand.cards.size());
		assertEquals(2, hands.seats[0].getHand(0).cards.size());
		assertEquals(2, hands.seats[0].getHand(1).cards.size());
		assertEquals(View.VISIBLE, hands.hitButton.getVisibility());
		// Hit is fully opaque, not left partway through a fade.
		assertEquals(1f, hands.hitButton.getAlpha(), 0.01f);
		// The flag is still there when the restored activity saves its state again.
		assertTrue(outState(second).getBoolean("resolving_error"));

		// Both split hands stand: the round settles, is saved, and the table goes back to Bet.
		hands.standButton.performClick();
		Launcher.idle(3000);
		hands.standButton.performClick();
		// The result and a level-up play before Bet; the post-round offers show with it.
		for(int t = 0; t < 600 && restored.getStateLabel() != States.Bet; t++)
		{
			Launcher.idle(100);
		}
		assertEquals(States.Bet, restored.getStateLabel());
		// 12 earlier hands plus the two split hands make 14.
		assertEquals(14, restored.getGameStats().getHandCounter());
		// With the cached game dropped, the loader's game is the one saved after the round, still
		// at Result.
		App.currentGame = null;
		Game settled = App.gameThread.getGame();
		assertEquals(States.Result, settled.getStateLabel());
		assertEquals(restored.getChips(), settled.getChips());
		assertEquals(14, settled.getGameStats().getHandCounter());
		// Chips are read before betting, because restoring at Bet gives the placed bets back.
		chips = restored.getChips();

		// At Bet the placed bets go back to the total and the table waits for bets.
		restored.setCurrentBet(300);
		restored.placeBet(0);
		restored.placeBet(1);
		state = recreateFromFile(second);
		ActivityController<GameActivity> third = openTable(state);
		Game atBet = third.get().getController().getGame();
		assertEquals(States.Bet, atBet.getStateLabel());
		assertEquals(chips, atBet.getChips());
		assertEquals(0, atBet.getPlayer(0).getHand(0).getBet());
		assertEquals(0, atBet.getPlayer(1).getHand(0).getBet());
		assertEquals(chips, third.get().getViewHolder().topBar.getTotal());
		assertTrue(third.get().getViewHolder().handsController.seats[0].getHand(0).cards.isEmpty());

		// At Insurance, with one seat insured, the deal, the bets and the offer come back.
		atBet.setCurrentBet(200);
		atBet.placeBet(0);
		atBet.placeBet(1);
		// After the deal, the dealer's hand is replaced with an ace and a 7, and the controller is
		// put in Insurance.
		atBet.dealInitialCards();
		atBet.getDealer().reset();
		atBet.getDealer().addCard(new Card("ca", 48));
		atBet.getDealer().addCard(new Card("d7", 21));
		third.get().getController().changeState(States.Insurance);
		// Seat 1 insures for half of its 200 bet, which the restore must bring back as 100.
		atBet.takeInsurance(1);
		chips = atBet.getChips();
		state = recreateFromFile(third);
		ActivityController<GameActivity> fourth = openTable(state);
		Game atInsurance = fourth.get().getController().getGame();
		assertEquals(States.Insurance, atInsurance.getStateLabel());
		assertEquals(chips, atInsurance.getChips());
		assertEquals(100, atInsurance.getPlayer(1).insurance);
		hands = fourth.get().getViewHolder().handsController;
		assertEquals(2, hands.dealerHand.cards.size());
		assertEquals(2, hands.seats[0].getHand(0).cards.size());
		assertEquals(2, hands.seats[1].getHand(0).cards.size());
		// The even-money button of seat 0 and Skip are back on screen for the offer.
		assertEquals(View.VISIBLE, hands.evenMoneyButtons[0].getVisibility());
		assertEquals(View.VISIBLE, hands.skipButton.getVisibility());
	}

	@Test
	public void withoutTheSaveFileThePreferenceBackupRebuildsTheGame() throws Exception
	{
		ActivityController<GameActivity> first = openTable(null);
		Game game = first.get().getController().getGame();
		GameStats stats = game.getGameStats();
		stats.setCurrentTotal(777);
		stats.setLevel(2);
		stats.setExperience(55);
		stats.setHandCounter(9);
		stats.setNumOfWins(4);
		stats.setNumOfLoses(3);
		stats.setNumOfWinAfterDouble(2);
		stats.setNumOfWinAfterSplit(1);
		stats.setNumOfBj(6);
		// Progress is saved before the file is deleted, so the preference backup holds these
		// values.
		first.get().getController().saveProgress();
		// The activity is destroyed before the delete, so a save on pause cannot write the file
		// again afterwards.
		first.pause().stop().destroy();
		first.get().deleteFile(first.get().getString(R.string.fileName));
		App.currentGame = null;

		ActivityController<GameActivity> second = openTable(null);
		Game restored = second.get().getController().getGame();
		GameStats back = restored.getGameStats();
		assertEquals(777, restored.getChips());
		assertEquals(2, back.getLevel());
		assertEquals(55, back.getExperience());
		assertEquals(9, back.getHandCounter());
		assertEquals(4, back.getNumOfWins());
		assertEquals(3, back.getNumOfLoses());
		assertEquals(2, back.getNumOfWinAfterDouble());
		assertEquals(1, back.getNumOfWinAfterSplit());
		assertEquals(6, back.getNumOfBj());
		// Below the unlock level the second seat is locked, in the model and on the table.
		assertTrue(restored.getPlayer(1).isLocked);
		assertTrue(second.get().getViewHolder().handsController.seats[1].isLocked());
		assertEquals(777, second.get().getViewHolder().topBar.getTotal());
	}

	/**
	 * Starts the loader through SplashScreen once, then creates GameActivity with the given
	 * instance state.
	 */
	private static ActivityController<GameActivity> openTable(Bundle state) throws InterruptedException
	{
		// Only the first call in a test launches; later calls reuse the loaded gameThread.
		if(App.gameThread == null)
		{
			Launcher.launch();
			// Waits at most 20 seconds of wall-clock time, idling the main looper and sleeping so
			// the loader's own thread can run.
			long end = System.currentTimeMillis() + 20000;
			while((App.gameThread == null || !App.gameThread.isLoaded()) && System.currentTimeMillis() < end)
			{
				Launcher.idle(100);
				Thread.sleep(20);
			}
		}
		Launcher.playAnyMedia();
		ShadowChoreographer.setPaused(true);
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class);
		if(state == null)
		{
			controller.setup();
		}
		else
		{
			controller.setup(state);
		}
		Launcher.idle(2000);
		return controller;
	}

	/**
	 * Pauses (which saves), saves the instance state and destroys the activity, then drops the
	 * cached game so the next GameActivity must read the save file.
	 */
	private static Bundle recreateFromFile(ActivityController<GameActivity> controller)
	{
		Bundle state = new Bundle();
		// The order follows a real recreation: pause saves the game, the Bundle is filled, then
		// stop and destroy.
		controller.pause().saveInstanceState(state).stop().destroy();
		App.currentGame = null;
		return state;
	}

	private static Bundle outState(ActivityController<GameActivity> controller)
	{
		Bundle state = new Bundle();
		// Saves state from the live activity without stopping it, so the test can read its flags
		// and keep playing.
		controller.saveInstanceState(state);
		return state;
	}

	private static List<String> codes(List<Card> cards)
	{
		// Hands are compared by card code, because restored Card objects are new instances.
		List<String> codes = new ArrayList<>();
		for(Card card : cards)
		{
			codes.add(card.code);
		}
		return codes;
	}
}
