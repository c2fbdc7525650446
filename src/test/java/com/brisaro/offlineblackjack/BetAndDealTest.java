/*
 * Robolectric tests that launch the app until GameActivity is up, then drive it by clicks and
 * touch events on its own views. They check both the Game model and what the views show. Each game
 * test starts with openTable and fixes the coming cards with fixDeck before tapping deal. The
 * tests wait with Launcher.idle or waitFor instead of ending animations directly, and private
 * fields are reached by reflection. The last test builds a bare activity to check DragContainer on
 * its own.
 */
package com.brisaro.offlineblackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.activitities.GameActivity;
import com.brisaro.offlineblackjack.controllers.States;
import com.brisaro.offlineblackjack.controllers.Tutorial;
import com.brisaro.offlineblackjack.model.Deck;
import com.brisaro.offlineblackjack.model.Game;
import com.brisaro.offlineblackjack.views.DragContainer;
import com.brisaro.offlineblackjack.views.in_game.CardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import unnamed.GameController;
import unnamed.GameTableController;
import unnamed.GameUtils;
import unnamed.HandView;
import unnamed.SeatController;
import unnamed.SecureStorage;
import unnamed.TableLoader;

/**
 * Betting and the deal at the table, driven by taps on GameActivity's own views: bets, clearing
 * and the rebet, the deal with a natural blackjack, the seat unlocked at level 3, the tutorial
 * hints, and the bets the table refuses; and the chip drag container's layout and drag target.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class BetAndDealTest {
  /**
   * Set by openTable, which every game test calls first.
   */
  private GameActivity activity;
  private GameTableController table;
  private Game game;

  /** Opens a new game at the table and lets the Bet controls slide in. */
  private void openTable() throws Exception {
    // Clearing the current game makes the launch start a new game rather than pick up one an
    // earlier test left in App.
    App.currentGame = null;
    // The loader outlives a test and reads the save through the first test's context: start
    // without a save.
    Context app = RuntimeEnvironment.getApplication();
    if (App.getGameThread() != null) {
      ((Context) field(App.getGameThread(), TableLoader.class, "context")).deleteFile(app.getString(R.string.fileName));
    }
    // follow is given up to 15000 ms each time and repeated until GameActivity is reached, so any
    // screens before it are passed through.
    Activity a = Launcher.launch();
    while (!(a instanceof GameActivity)) {
      a = Launcher.follow(a, 15000);
    }
    activity = (GameActivity) a;
    table = activity.getViewHolder();
    game = activity.getController().getGame();
    Launcher.idle(3000);
  }

  private void waitFor(BooleanSupplier condition, long maxMillis) {
    // Polls in 100 ms steps of idle time, so a condition met at 2.45 s is seen at 2.5 s; the final
    // assert fails the test if maxMillis runs out first.
    for (long t = 0; t < maxMillis && !condition.getAsBoolean(); t += 100) {
      Launcher.idle(100);
    }
    assertTrue(condition.getAsBoolean());
  }

  /** Lets the round run until the table is back at betting. */
  private void waitForBet() {
    // The label alone is not enough: rebet runs only when the reset animation ends, so the
    // animator must also have stopped, and the extra 1.5 s lets the rebet chips settle.
    waitFor(() -> game.getStateLabel() == States.Bet
        && !activity.getController().getCurrentAnimator().isRunning(), 30000);
    Launcher.idle(1500);
  }

  /** Deals these cards in this order, through the deck's own fixed order. */
  private void fixDeck(String... cards) throws Exception {
    // fixedCards is private, so it is set by reflection on the game's own deck.
    Field fixed = Deck.class.getDeclaredField("fixedCards");
    fixed.setAccessible(true);
    fixed.set(game.getDeck(), cards);
  }

  private static Object field(Object owner, Class<?> type, String name) throws Exception {
    Field f = type.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(owner);
  }

  private Tutorial tutorial() throws Exception {
    return (Tutorial) field(activity, GameActivity.class, "tutorial");
  }

  /** Slides the chip strip by dx pixels with a finger. */
  private void drag(View view, float dx) {
    // All events share one down time. Ten moves of dx/10 each follow 16 ms apart, and the finger
    // lifts at 200 ms at x + dx.
    long down = SystemClock.uptimeMillis();
    // With dx at a quarter of the width, the finger goes from 30% to 55% of the view and stays on
    // it.
    float x = view.getWidth() * 0.3f;
    float y = view.getHeight() * 0.5f;
    view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
    for (int i = 1; i <= 10; i++) {
      view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
    }
    view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x + dx, y, 0));
    Launcher.idle(500);
  }

  /** The text of every shown TextView under the view. */
  private static String texts(View view) {
    StringBuilder out = new StringBuilder();
    // Hidden views add no text, but their children are still visited; isShown also checks
    // ancestors, so a child of a hidden parent adds nothing either.
    if (view instanceof TextView && view.isShown()) {
      // '|' separates the texts so the failure message stays readable.
      out.append(((TextView) view).getText()).append('|');
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        out.append(texts(((ViewGroup) view).getChildAt(i)));
      }
    }
    return out.toString();
  }

  private long bet(int seat) {
    return game.getPlayer(seat).getHand(0).getBet();
  }

  @Test
  public void betClearAndRebet() throws Exception {
    openTable();
    // A new game starts with 5000 chips, which the assertions below rely on.
    SeatController seat0 = table.handsController.seats[0];
    seat0.getContainer().performClick();
    assertEquals(0, game.getSelectedSeat());

    // A slide of a quarter of the strip's width moves the strip by one chip, so chip 1 is first in
    // view.
    drag(table.betHolster, table.betHolster.getWidth() / 4f);
    assertEquals(1, game.getFirstVisibleChip());
    View chip = table.betHolster.getChipView(1);
    // The tag holds the chip's value as a Long, and the checks use it rather than a fixed amount.
    long value = (Long) chip.getTag();
    chip.performClick();
    Launcher.idle(1500);
    // The hand's bet, the model's chips and the top bar's total all change by the same value.
    assertEquals(value, bet(0));
    assertEquals(5000 - value, game.getChips());
    assertEquals(5000 - value, table.topBar.getTotal());
    Launcher.idle(1000);
    // Checked after a further second; %,d adds the locale's group separator, so in English 5000 -
    // 100 reads 4,900.
    assertTrue(texts(table.topBar), texts(table.topBar).contains(String.format("%,d", 5000 - value)));
    assertTrue(table.dealButton.isShown());
    Launcher.screenshot(activity, "bet-placed");

    // Clearing refunds the whole bet and hides the deal button, which shows only while a bet is on
    // the table.
    seat0.getHand(0).getBetView().getClearBtn().performClick();
    Launcher.idle(1500);
    assertEquals(0, bet(0));
    assertEquals(5000, game.getChips());
    assertFalse(table.dealButton.isShown());

    // A round lost to a dealer blackjack (the dealer shows a king), then the bet comes back.
    chip.performClick();
    Launcher.idle(1500);
    // The fixed cards are set after the bet and before the tap, as the deal reads the deck at that
    // tap.
    fixDeck("c10", "sk", "h7", "ha");
    table.dealButton.performClick();
    // lastBet is stored as the deal is tapped, before any animation runs.
    assertEquals(value, game.getGameStats().getLastBet());
    waitForBet();
    assertEquals(value, bet(0));
    // 5000 - 2 * value: the lost bet is gone, and rebet has taken the same value again.
    assertEquals(5000 - 2 * value, game.getChips());
    assertTrue(table.dealButton.isShown());

    // The chip value of the last deal is saved with the game, for BetHandler.lastBet after a restart.
    Game saved = (Game) SecureStorage.loadObject(activity, activity.getString(R.string.fileName));
    assertEquals(value, saved.getGameStats().getLastBet());
    assertEquals(value, activity.getController().betHandler.lastBet);
  }

  @Test
  public void dealPaysANaturalBlackjack() throws Exception {
    openTable();
    View chip = table.betHolster.getChipView(1);
    long value = (Long) chip.getTag();
    chip.performClick();
    Launcher.idle(1500);
    // The assertions below expect these cards to give the player 21 with two cards while the
    // dealer's second card stays face down.
    fixDeck("sa", "c9", "hk", "d7", "s2");
    table.dealButton.performClick();
    // The overlay is already gone, because the chip tap before the deal removed it.
    assertNull(field(tutorial(), Tutorial.class, "overlayLayout"));
    final TextView score = (TextView) field(table.handsController.seats[0].getHand(0), HandView.class, "scoreView");
    // Waits up to 10 s for the dealer's second card view to be shown.
    waitFor(() -> table.handsController.dealerHand.getCards().get(1).isShown(), 10000);
    Launcher.idle(500);
    Launcher.screenshot(activity, "deal");
    assertEquals("21", score.getText().toString());
    assertTrue(score.isShown());
    assertTrue(((View) field(table.handsController.seats[0].getHand(0), HandView.class, "badgeView")).isShown());
    assertEquals(2, table.handsController.seats[0].getHand(0).getCards().size());
    // Seat 1 gets no cards, as it is still locked in a new game.
    assertEquals(0, table.handsController.seats[1].getHand(0).getCards().size());
    // CardView's private isFront shows the dealer's first card face up and the second face down.
    assertTrue((Boolean) field(table.handsController.dealerHand.getCards().get(0), CardView.class, "isFront"));
    assertFalse((Boolean) field(table.handsController.dealerHand.getCards().get(1), CardView.class, "isFront"));
    assertTrue(game.getPlayer(0).isNaturalBlackjack());

    // Paid 3 to 2; the next round's rebet has placed the bet again.
    waitForBet();
    assertEquals(value, bet(0));
    // The stake came back with 3:2 winnings, then rebet took value again. With value 100 the chips
    // are 5050, and 5050 + 100 = 5150 = 5000 + 150.
    assertEquals(5000 + value * 3 / 2, game.getChips() + value);
  }

  @Test
  public void secondSeatUnlocksAtLevelThree() throws Exception {
    openTable();
    SeatController seat1 = table.handsController.seats[1];
    // Tapping a locked seat leaves seat 0 selected and shows the unlock level in the seat's label.
    seat1.getContainer().performClick();
    Launcher.idle(700);
    assertEquals(0, game.getSelectedSeat());
    assertEquals(activity.getString(R.string.unlock_at) + " " + GameController.unlockLevel,
        seat1.getScoreLabel().getText().toString());
    assertTrue(seat1.isLocked());

    // A won round carries the player over to level 3.
    game.getGameStats().setLevel(2);
    // One point short of level 3, so the won round's experience carries the player over.
    game.getGameStats().setExperience(GameUtils.xpForLevel(3) - 1);
    View chip = table.betHolster.getChipView(1);
    chip.performClick();
    Launcher.idle(1500);
    fixDeck("sa", "c9", "hk", "d7", "s2");
    // The same cards as the blackjack test, so this round is won.
    table.dealButton.performClick();
    waitForBet();
    assertEquals(3, game.getGameStats().getLevel());
    assertFalse(game.getPlayer(1).isLocked());
    assertFalse(seat1.isLocked());
    assertEquals(activity.getString(R.string.tap_to_select), seat1.getScoreLabel().getText().toString());
    assertTrue(seat1.getScoreLabel().isShown());
    // After the unlock the tutorial points at the new seat, then moves to the chip hint once that
    // seat is chosen.
    assertEquals(Tutorial.SHOWSTATE.TAP_SEAT, tutorial().showState);
    Launcher.screenshot(activity, "seat-unlocked");

    seat1.getContainer().performClick();
    Launcher.idle(700);
    assertEquals(1, game.getSelectedSeat());
    assertEquals(Tutorial.SHOWSTATE.TAP_CHIP, tutorial().showState);
    chip = table.betHolster.getChipView(1);
    chip.performClick();
    Launcher.idle(1500);
    // The cast through Long picks assertEquals(long, long); the bet lands on seat 1 because it is
    // now selected.
    assertEquals((long) (Long) chip.getTag(), bet(1));
    assertNull(field(tutorial(), Tutorial.class, "overlayLayout"));
  }

  @Test
  public void tutorialHintsForANewGame() throws Exception {
    openTable();
    Tutorial tutorial = tutorial();
    assertEquals(Tutorial.SHOWSTATE.SLIDE_CHIPS, tutorial.showState);
    ViewGroup overlay = (ViewGroup) field(tutorial, Tutorial.class, "overlayLayout");
    assertTrue(overlay.isShown() && overlay.getChildCount() > 0);

    // A looping hint, once replaced or hidden, does not start itself again.
    Animator slideLoop = (Animator) field(tutorial, Tutorial.class, "sequenceAnimator");
    drag(table.betHolster, table.betHolster.getWidth() / 4f);
    Launcher.idle(500);
    assertEquals(Tutorial.SHOWSTATE.TAP_CHIP, tutorial.showState);
    // isStarted is false once the loop has been cancelled or has ended.
    assertFalse(slideLoop.isStarted());
    Animator tapLoop = (Animator) field(tutorial, Tutorial.class, "sequenceAnimator");
    table.betHolster.getChipView(1).performClick();
    Launcher.idle(500);
    assertNull(field(tutorial, Tutorial.class, "overlayLayout"));
    assertFalse(overlay.isShown());
    assertFalse(tapLoop.isStarted());

    // A hint hidden before its frame is drawn is never built, nor after the next show().
    tutorial.show();
    tutorial.showHint(table.betHolster.getChipView(1), Tutorial.SHOWSTATE.TAP_CHIP);
    tutorial.hide();
    Launcher.idle(500);
    tutorial.show();
    Launcher.idle(500);
    // After the second show the overlay exists again but has no children, so the hidden hint was
    // never built.
    assertEquals(0, ((ViewGroup) field(tutorial, Tutorial.class, "overlayLayout")).getChildCount());
  }

  @Test
  public void tooLargeABetGoesAllInAndADealWithNoBetIsRefused() throws Exception {
    openTable();
    View big = table.betHolster.getChipView(7);
    // Chip 7 must be worth more than the 5000 starting chips for this test to mean anything.
    assertTrue((Long) big.getTag() > 5000);
    big.performClick();
    Launcher.idle(1500);
    // A chip larger than the chips left stakes all 5000; the next tap finds 0 chips and changes
    // nothing.
    assertEquals(5000, bet(0));
    assertEquals(0, game.getChips());
    table.betHolster.getChipView(1).performClick();
    Launcher.idle(1500);
    assertEquals(5000, bet(0));
    assertEquals(0, game.getChips());

    table.handsController.seats[0].getHand(0).getBetView().getClearBtn().performClick();
    Launcher.idle(1500);
    assertEquals(5000, game.getChips());
    assertFalse(table.dealButton.isShown());
    // performClick runs even on the hidden button, so onDeal's own check is what keeps the state
    // at Bet.
    table.dealButton.performClick();
    Launcher.idle(1500);
    assertEquals(States.Bet, game.getStateLabel());
    assertEquals(0, bet(0));
    // Neither the dealer's views nor the model hold any cards.
    assertEquals(0, table.handsController.dealerHand.getCards().size());
    assertEquals(0, game.getDealer().getHand(0).getCards().size());
  }

  /**
   * The chip drag container, placed off its parent's corner, lays its child out at its own
   * corner; a drag carrying that child as its local state makes it the drag target, and a drag
   * carrying none is followed without one.
   */
  @Test
  public void dragContainerLaysOutItsChildAndFollowsADrag() {
    // A plain activity is enough, as the container is tested apart from the game.
    Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    FrameLayout root = new FrameLayout(a);
    DragContainer container = new DragContainer(a);
    View chip = new View(a);
    container.addView(chip);
    // The container is 200 by 100, placed at 40, 60 inside the root.
    FrameLayout.LayoutParams at = new FrameLayout.LayoutParams(200, 100);
    at.setMargins(40, 60, 0, 0);
    root.addView(container, at);
    a.setContentView(root);
    Launcher.idle(100);
    // The child sits at the container's own 0, 0, not offset by the margins, and takes the
    // container's full 200 px width.
    assertEquals(0, chip.getLeft());
    assertEquals(0, chip.getTop());
    assertEquals(200, chip.getWidth());

    // The same drag runs twice: once carrying the chip and once carrying nothing.
    for (View carried : new View[] {chip, null}) {
      // The drag starts at 100, 150 and moves to 80, 40; the target is read after the move and
      // before the drag ends.
      container.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED)
          .setLocalState(carried).setX(100).setY(150).build());
      container.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_LOCATION)
          .setX(80).setY(40).build());
      // assertSame requires the very chip that was carried, or null when nothing was.
      assertSame(carried, container.getDragTarget());
      // Ending each drag lets the second pass start a new one.
      container.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).build());
    }
  }
}
