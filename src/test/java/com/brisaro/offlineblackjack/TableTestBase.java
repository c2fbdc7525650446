/*
 * Gives round tests a table started through the launcher with a fixed deck. table clears the kept
 * game and its save file, stores the level and follows screens to GameActivity. It then caches the
 * activity, game, table view controller and hands controller in fields for subclasses. bet, tap,
 * settle and until drive play and wait for it in 100 ms looper steps.
 */
package com.brisaro.offlineblackjack;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.activitities.GameActivity;
import com.brisaro.offlineblackjack.controllers.States;
import com.brisaro.offlineblackjack.model.Deck;
import com.brisaro.offlineblackjack.model.Game;

import java.lang.reflect.Field;

import unnamed.DealerTable;
import unnamed.GameTableController;
import unnamed.TableLoader;

/**
 * Starts a new game at the table with a set deck order and plays it by taps, for the tests of
 * whole rounds and of the player's turn.
 */
abstract class TableTestBase
{
	/**
	 * Set by table and read by subclasses: the activity, its game model, the table view controller
	 * and its hands controller.
	 */
	protected GameActivity g;
	protected Game game;
	protected GameTableController v;
	protected DealerTable h;

	/** Starts the table at this level (seat 1 opens at 3) with this deck order. */
	protected void table(int level, String... cards) throws Exception
	{
		// The loader keeps the last game across tests in this sandbox: each test starts a new one.
		App.currentGame = null;
		if(App.gameThread != null)
		{
			// The loader exists only after an earlier launch in this sandbox. Its private context
			// is then used to delete the save file, so the new game does not load the previous
			// one.
			Field loader = TableLoader.class.getDeclaredField("context");
			loader.setAccessible(true);
			((Context) loader.get(App.gameThread)).deleteFile(App.getInstance().getString(R.string.fileName));
		}
		App.getInstance().getPreferences().edit().putInt(App.getInstance().getString(R.string.backup_lvl), level).commit();
		Activity a = Launcher.launch();
		// Follows each started screen until GameActivity; if the chain ends first, a is null and
		// the cast below yields null.
		while(a != null && !(a instanceof GameActivity))
		{
			a = Launcher.follow(a, 15000);
		}
		g = (GameActivity) a;
		game = g.getController().getGame();
		v = g.getViewHolder();
		h = v.handsController;
		set(game.getDeck(), "fixedCards", cards);
		set(game.getDeck(), "frontCardIndex", 0);
		Launcher.idle(3000);
	}

	private static void set(Deck on, String name, Object value) throws Exception
	{
		Field field = Deck.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(on, value);
	}

	/** Taps the seat, then the 500 chip. */
	protected void bet(int seat)
	{
		tap(v.handsController.seats[seat].getContainer());
		tap(v.betHolster.findViewWithTag(500L));
	}

	/** Taps as a finger does, then lets what the tap started play out. */
	protected void tap(View view)
	{
		Launcher.touch(view);
		settle();
	}

	/** Runs the looper until the controller's animation (and all that chains on it) has ended. */
	protected void settle()
	{
		Launcher.idle(100);
		// Idles 100 ms, then up to 600 more steps (60 s simulated) while the controller's animator
		// reports started; after that cap it returns even if the animator is still running.
		for(int t = 0; t < 600 && g.getController().getCurrentAnimator().isStarted(); t++)
		{
			Launcher.idle(100);
		}
	}

	protected void until(States state)
	{
		// Waits in 100 ms steps, up to 600, for the game's state label to equal state; it returns
		// without failing if that never happens.
		for(int t = 0; t < 600 && game.getStateLabel() != state; t++)
		{
			Launcher.idle(100);
		}
	}
}
