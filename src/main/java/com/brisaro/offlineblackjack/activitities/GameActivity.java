/*
 * Runs the offline blackjack table screen. It builds the table views, sends presses on the table's
 * buttons to gameController.actionHandler, and implements the AnimationFactory callbacks that turn
 * game events into Animator objects. Control goes from a button to the controller, which updates
 * the Game model and asks this activity for an animator. Listeners on that animator then refresh
 * the top bar, play voice lines and sounds, and unlock achievements when the animation starts or
 * ends. Nearly every method shares gameTableController and gameController, both created in
 * onCreate, while tutorial is assigned only in restoreTable. The lifecycle methods save the game,
 * pause and resume audio, and manage a billing client whose listener credits bought chips.
 */
package com.brisaro.offlineblackjack.activitities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.App;
import com.brisaro.offlineblackjack.controllers.States;
import com.brisaro.offlineblackjack.controllers.Tutorial;
import com.brisaro.offlineblackjack.model.Card;
import com.brisaro.offlineblackjack.model.Figures;
import com.brisaro.offlineblackjack.model.Game;
import com.brisaro.offlineblackjack.model.Hand;
import com.brisaro.offlineblackjack.model.Player;
import com.brisaro.offlineblackjack.model.ResultType;
import com.brisaro.offlineblackjack.model.Score;
import com.brisaro.offlineblackjack.views.in_game.ChipButtonView;
import com.unity3d.ads.metadata.MediationMetaData;
import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnimationFactory;
import unnamed.BetHolsterViewUpdateListener;
import unnamed.Billing;
import unnamed.ChipCache;
import unnamed.ChipStack;
import unnamed.DebugLog;
import unnamed.Event;
import unnamed.EventLogger;
import unnamed.GameController;
import unnamed.GameSoundPlayer;
import unnamed.GameTableController;
import unnamed.GameUtils;
import unnamed.HandInfo;
import unnamed.HandView;
import unnamed.MusicPlayer;
import unnamed.NumberFormatter;
import unnamed.Purchase;
import unnamed.SeatController;
import unnamed.TableLayout;
import unnamed.ThemeManager;

/**
 * Most AnimationFactory methods here build an Animator and return it without starting it. Their
 * side effects sit in listeners so they happen when playback reaches them. Some steps, such as
 * hiding labels or zeroing insurance, run while the animator is being built.
 */
public class GameActivity extends Activity implements AnimationFactory, BetHolsterViewUpdateListener {
  /**
   * Set in onCreate from getApplication(); onStart reads the sound and voice preferences through
   * it.
   */
  public App app;
  /**
   * Holds the table's views and sub-controllers. getViewHolder returns the same object, so both
   * names refer to one instance.
   */
  private GameTableController gameTableController;
  /**
   * Assigned only after the click listeners are attached in onCreate. The listeners read this
   * field when a click arrives, not when they are created.
   */
  private GameController gameController;
  private MusicPlayer musicPlayer;
  private GameSoundPlayer gameSoundPlayer;
  /**
   * Stays null until restoreTable runs. animateDeal, unlockSeat and animateSelectSeat check it for
   * null before use.
   */
  private Tutorial tutorial;

  /**
   * Created last in onCreate and left null when onCreate sends the user back to the splash screen,
   * which is why onResume and onDestroy test it.
   */
  private Billing billing;

  public GameController getController() {
    return gameController;
  }

  /**
   * Returns the player for game voice lines such as blackjack, bust and score calls, as opposed to
   * the UI sounds played through musicPlayer.
   */
  public GameSoundPlayer getVoice() {
    return gameSoundPlayer;
  }

  public MusicPlayer getMusicPlayer() {
    return musicPlayer;
  }

  /**
   * gameController is null when onCreate bailed out early. Otherwise the controller writes its
   * state into the same bundle that onCreate later hands to restoreGame.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    if (!(gameController == null)) {
      gameController.saveToBundle(outState);
    }
    super.onSaveInstanceState(outState);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);


    // If the shared game thread is absent or its assets are not loaded, the activity closes itself
    // and relaunches the splash screen. The return skips all setup, so every field below stays
    // null for this instance.
    if (App.gameThread == null || !App.gameThread.isLoaded()) {
      finish();
      startActivity(new Intent(this, SplashScreen.class));
      return;
    }

    app = (App) getApplication();
    // Unity Ads is initialised before the theme and layout are applied.
    initUnityAds();
    // The theme is set before setContentView so the layout inflates with the themed style from the
    // image loader.
    setTheme(App.gameThread.imageLoader.getThemeStyle());
    setContentView(R.layout.activity_mini_blackjack);

    // Both players are built from sound sets held by the game thread, which the check above has
    // confirmed is loaded.
    gameSoundPlayer = new GameSoundPlayer(App.gameThread.getCardSounds());
    musicPlayer = new MusicPlayer(this, App.gameThread.getUiSounds());
    // The listeners below dereference dealButton, handsController, its buttons and seats, and
    // freeChipsButton, so the table is built and its controls initialised first.
    gameTableController = new GameTableController(this);
    gameTableController.buildTable();
    gameTableController.initBetControls();
    gameTableController.initHandsController();

    // Each listener only forwards to gameController.actionHandler. Clicks are delivered on the UI
    // thread after onCreate returns, so gameController is set by the time any of them runs.
    gameTableController.dealButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        gameController.actionHandler.onDeal();
      }
    });

    gameTableController.handsController.hitButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        gameController.actionHandler.onHit();
      }
    });

    gameTableController.handsController.standButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        gameController.actionHandler.onStand();
      }
    });

    // evenMoneyButtons is indexed by seat, 0 or 1, and the same index goes to onInsurance. The one
    // skipButton below declines insurance for the whole table.
    gameTableController.handsController.evenMoneyButtons[0].setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        gameController.actionHandler.onInsurance(0);
      }
    });

    gameTableController.handsController.evenMoneyButtons[1].setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        gameController.actionHandler.onInsurance(1);
      }
    });

    gameTableController.handsController.skipButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        gameController.actionHandler.onDeclineInsurance();
      }
    });

    gameTableController.handsController.doubleButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        gameController.actionHandler.onDouble();
      }
    });

    gameTableController.handsController.splitButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        gameController.actionHandler.onSplit();
      }
    });

    gameTableController.handsController.foldButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        gameController.actionHandler.onSurrender();
      }
    });

    // Tapping a seat's container selects that seat; the controller decides what selection means in
    // the current state.
    gameTableController.handsController.seats[0].setContainerClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        gameController.actionHandler.onSeatSelected(0);
      }
    });

    // Seat 1 first forwards the selection like seat 0 and then gives feedback if it is locked. If
    // its score label is hidden, the label shows the unlock_at text plus
    // GameController.unlockLevel over 500 ms. Otherwise the seat's highlight pulses.
    gameTableController.handsController.seats[1].setContainerClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        gameController.actionHandler.onSeatSelected(1);

        if (gameTableController.handsController.seats[1].isLocked()) {
          if (!gameTableController.handsController.seats[1].getScoreLabel().isShown()) {
            gameTableController.handsController.seats[1].animateLabel(
                getResources().getString(R.string.unlock_at)
                    + " "
                    + GameController.unlockLevel, 500).start();
          } else {
            gameTableController.handsController.seats[1].animateHighlight().start();
          }
        }
      }
    });

    // Each seat's clear button removes the bet on that seat, passing the same seat index used for
    // selection.
    gameTableController.handsController.seats[0].setClearClickListener(
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            gameController.actionHandler.onClearBet(0);
          }
        });

    gameTableController.handsController.seats[1].setClearClickListener(
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            gameController.actionHandler.onClearBet(1);
          }
        });

    gameTableController.freeChipsButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Returns early if the button is disabled, for example during the one-second window set
        // below.
        if (!gameTableController.freeChipsButton.isEnabled()) return;

        // While a free-chips ad is already in progress the button is only kept checked. Otherwise
        // a new free-chips request is made and the press is logged to analytics.
        if (gameController.getFreeChipsAd().isAdInProgress()) {
          gameTableController.freeChipsButton.setChecked(true);
        } else {
          gameController.getFreeChipsAd().requestFreeChips();
          gameController.getAnalytics()
              .logButtonPress(R.string.free_chips_btn_id, 0);
        }

        // Debounce the button for a second
        gameTableController.freeChipsButton.setEnabled(false);
        // The Handler is created on the UI thread, so the re-enable runnable also runs there, 1000
        // ms later.
        new Handler().postDelayed(new Runnable() {
          @Override public void run() {
            gameTableController.freeChipsButton.setEnabled(true);
          }
        }, 1000);
      }
    });

    // The controller is built after the views exist. Its free-chips ad is then registered with the
    // free-chips controller, and this activity becomes the bet holster's update listener
    // (onChipIndexChanged and onChipsShown).
    gameController = new GameController(this);
    gameTableController.freeChipsController.addListener(gameController.getFreeChipsAd());
    gameTableController.betHolster.setBetHolsterViewUpdate(this);
    gameController.setSoundPlayer(gameSoundPlayer);
    gameController.setMusicPlayer(musicPlayer);

    // savedInstanceState is null on a first launch; after recreation it holds what
    // onSaveInstanceState had the controller write.
    gameController.restoreGame(App.gameThread.getGame(), savedInstanceState);
    gameTableController.userSettingsPanel.setGamesManager(gameController.getAchievements());

    // billingListener is an instance field, initialised before onCreate runs, so it is already set
    // when passed here.
    billing = new Billing(this, billingListener);
  }

  @Override protected void onResume() {
    super.onResume();

    // A reconnect is attempted only when getConnectionState() returns 0; any other state is left
    // alone.
    if (billing != null && billing.getConnectionState() == 0) {
      billing.reconnect();
    }

    // Queued analytics events are flushed on every resume, then music and voice playback pick up
    // again.
    EventLogger.flush();
    musicPlayer.startMusicIfEnabled();
    gameSoundPlayer.resume();
  }

  /**
   * The game is saved on every pause, so progress is stored before the system may stop or kill the
   * process.
   */
  @Override protected void onPause() {
    super.onPause();
    if (!(gameController == null)) {
      gameController.saveGame();
    }
  }

  /**
   * Everything here sits behind the gameController check, because onCreate may have returned
   * before any of these objects existed. The next push notification is scheduled from the current
   * time and the current game state.
   */
  @Override protected void onStop() {
    if (gameController != null) {
      gameController.onPause();
      musicPlayer.cancel();
      musicPlayer.stopMusic();
      gameSoundPlayer.pause();
      gameController.getPushScheduler().scheduleNextPush(System.currentTimeMillis(), gameController.getGame());
      gameTableController.pause();
    }
    super.onStop();
  }

  /**
   * The running animator is cancelled before resetAnimator, so no listener fires into views that
   * are about to be recycled. Drawables under the content root are recycled last. Billing is
   * released separately, since it can exist even without a controller.
   */
  @Override protected void onDestroy() {
    if (!(gameController == null)) {
      gameController.getAchievements().stop();
      gameController.getCurrentAnimator().cancel();
      gameController.resetAnimator();
      getMusicPlayer().stopMusic();
      GameUtils.recycleViewDrawables(findViewById(android.R.id.content));
    }

    if (billing != null) {
      billing.release();
    }

    super.onDestroy();
  }

  /**
   * Runs after onCreate and again each time the activity returns to the foreground. Each
   * preference defaults to true, so sound effects and voice stay on until the user turns them off.
   */
  @Override protected void onStart() {
    super.onStart();

    musicPlayer.startMusicIfEnabled();
    musicPlayer.setDisabled(!app.getPreferences()
        .getBoolean(getResources().getString(R.string.soundFx), true));
    gameSoundPlayer.setDisabled(!app.getPreferences()
        .getBoolean(getResources().getString(R.string.voice), true));
    gameController.onResume();
    gameTableController.resume();

    // This applies when returning to the betting phase with no bet on either seat's first hand.
    // The selected seat and the seat that flipIndex returns for it are laid out again over 500 ms.
    if (gameController.getGame().getStateLabel() == States.Bet
        && gameController.getGame().getPlayer(0).getHand(0).getBet() == 0
        && gameController.getGame().getPlayer(1).getHand(0).getBet() == 0) {
      gameTableController.handsController.createHandsAnimator(gameController.getSelectedSeat(),
          gameController.flipIndex(gameController.getSelectedSeat()), 500);
    }
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Only logs; the new intent is not read.
    DebugLog.logDebug("onNewIntent", "onNewIntent");
  }

  /**
   * Stores the holster's first visible chip in the game; setupChips passes getFirstVisibleChip
   * back to setBets, so the chip row reopens where it was left.
   */
  @Override
  public void onChipIndexChanged(int index) {
    gameController.getGame().setFirstVisibleChip(index);
  }

  /**
   * Always anchors the tap-chip hint on chip view 1, whatever index is reported.
   */
  @Override
  public void onChipsShown(int index) {
    tutorial.showHint(gameTableController.betHolster.getChipView(1), Tutorial.SHOWSTATE.TAP_CHIP);
  }

  /**
   * Results go only to the controller, and only when it exists; super is not called.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, android.content.Intent intent) {
    if (!(gameController == null)) {
      gameController.onActivityResult(requestCode, resultCode, intent);
    }
  }

  @Override public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
  }






  /**
   * Deals two rounds in getAllPlayersWithDealer order, so every player gets card 0 before anyone
   * gets card 1, and all dealing animators play one after another. On the second card of a
   * player's first hand the score appears, and a natural blackjack adds a badge step. The dealer's
   * card 1 is dealt with the flag set, the same card animateDealerTurn later flips.
   */
  @Override
  public Animator animateDeal(final Game game, long timeout) {
    if (!(tutorial == null)) {
      tutorial.hide();
    }
    // Both settings panels are collapsed as soon as the deal is built, before it plays.
    gameTableController.settingsPanel.collapseList();
    gameTableController.userSettingsPanel.collapseList();

    List<Player> dealingOrder = game.getAllPlayersWithDealer();
    final List<Animator> animators = new ArrayList<>();
    // Called for its side effect; the animator it returns is not kept or added to the sequence.
    gameTableController.handsController.createHandAnimator(500);

    // Two rounds, each dealing one card to every player in order
    for (int i = 0; i < 2; i++) {

      for (int j = 0; j < dealingOrder.size(); j++) {
        final Player player = dealingOrder.get(j);
        final Score score = player.getScore(0);

        if (player.getSeat() == 2) { // the dealer sits at index 2
          animators.add(gameTableController.handsController.dealerHand.dealCard(
              player.getHand(0).getCards().get(i), i == 1, false, timeout));
        } else {
          // The view is captured in a final local so the score listener below can reach it after
          // the loop has moved on.
          final HandView handView = gameTableController.handsController.seats[player.getSeat()].getHand(0);
          final Animator animator1 = gameTableController.handsController.seats[player.getSeat()].getHand(0).dealCard(
              player.getHand(0).getCards().get(i), false, false, timeout);

          // Runs while building, once per dealt card, so the clear button is gone before the deal
          // starts playing.
          gameTableController.handsController.seats[player.getSeat()].hideClearButton();
          animators.add(animator1);

          if (i == 1) { // show the score once the second card lands
            animator1.addListener(new AnimatorListenerAdapter() {
              @Override
              public void onAnimationEnd(Animator animation) {
                handView.animateBackScore(score, false, player.isNaturalBlackjack(), false, 200).start();
                // The listener removes itself after one run, so the score is not animated again if
                // the animator is replayed.
                animation.removeListener(this);
              }
            });

            // The badge is added right after the second card, so in the sequence it plays after
            // that card lands. getIndex on the BJ result is read as the count of blackjacks in a
            // row. For example, 3 plays the row animation with 3, while 1 only plays the blackjack
            // voice. The achievement unlocks in both cases.
            if (player.getNormalResult(0).getType() == ResultType.BJ) {
              final int blackjacksInRow = player.getNormalResult(0).getIndex();
              Animator animator = handView.animateBadge(900);
              animator.addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationStart(Animator animation) {
                  if (blackjacksInRow > 1) {
                    getViewHolder()
                        .getWinRowAnimator()
                        .playBjRow(GameActivity.this,
                            getViewHolder().uiLayer,
                            blackjacksInRow);
                  } else {
                    gameSoundPlayer.playBlackjack();
                  }

                  gameController.getAchievements()
                      .unlockAchievement(R.string.unlock_bj, true);
                }
              });
              animators.add(animator);
            }
          }
        }
      }
    }

    // The table's deal animation starts alongside the sequence when it begins. It is not part of
    // the set, so its length does not affect when the set ends.
    final AnimatorSet set = new AnimatorSet();
    set.playSequentially(animators);
    set.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationStart(Animator animation) {
        gameTableController.createDealAnimation().start();
      }
    });
    return set;
  }




  /**
   * If the seat's score label is showing, it is hidden at once. The other seat is prompted with
   * tap_to_select unless it is locked. For a normal bet the seat's chips grow by
   * game.getCurrentBet() while a 500 ms count animation runs, and sound 67 plays when the count
   * ends. With initialSetup the chips are laid out from bank.
   */
  @Override
  public Animator animateBet(final Game game,
      int index,
      long bank,
      boolean initialSetup) {

    if (gameTableController.isVisible(gameTableController.handsController.seats[index].getScoreLabel())) {
      gameTableController.handsController.seats[index].hideLabel().start();
      if (!gameTableController.handsController.seats[gameController.flipIndex(index)].isLocked()) {
        gameTableController.handsController.seats[gameController.flipIndex(index)]
            .animateLabel(getString(R.string.tap_to_select), 500).start();
      }
    }

    final AnimatorSet set = new AnimatorSet();
    final Animator moveTo;
    final Animator moveFrom;
    if (!initialSetup) {
      moveTo = gameTableController.handsController.seats[index].animateFirstHandChips(
          game.getCurrentBet(), gameController.getChipCounter(), true);
      moveFrom = gameTableController.handsController.seats[index].animateFirstHandChipsCount(
          game.getCurrentBet(), gameController.getChipCounter(), 500);

      moveFrom.addListener(new AnimatorListenerAdapter() {
        @Override public void onAnimationEnd(Animator animation) {
          musicPlayer.playSound(67);
        }
      });
    } else {
      moveTo = gameTableController.handsController.seats[index].animateFirstHandChips(
          bank, gameController.getChipCounter(), true, true);
      // A zero-length animator, so the playTogether call below takes the same three animators in
      // both branches.
      moveFrom = ValueAnimator.ofFloat(0);
    }

    // The deal control is shown alongside the chips; the top bar total is set only when all three
    // finish.
    set.playTogether(moveFrom, moveTo, gameTableController.getDealShowAnimation(true));
    set.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        gameTableController.topBar.setTotal(game.getChips());
        animation.removeListener(this);
      }
    });
    return set;
  }

  /**
   * Rebuilds the seat's chips from zero up to bank while the bet controls come back. The seat
   * argument of -1 is fine because the Bet branch of animateShowControls does not read it.
   */
  @Override
  public Animator animateRebet(final Game game, int seat, long bank) {
    final AnimatorSet set;
    set = new AnimatorSet();
    set.playTogether(gameTableController.handsController.seats[seat].animateFirstHandChipsFromZero(
        bank, gameController.getChipCounter(), true),
        animateShowControls(game, -1, States.Bet, true, false));
    set.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        gameTableController.topBar.setTotal(game.getChips());
      }
    });

    return set;
  }

  /**
   * The first reward floats "+" and the formatted total from a point 70 dp right and 2 dp down,
   * scaled by App.density, rising 1.1 times the usual floating-text distance. Later rewards use
   * the table's win animation, which stops the top bar pulse and hides the free-chips panel as it
   * starts.
   */
  @Override
  public Animator animateReward(Game game, long total, boolean first) {
    Animator animator;
    if (first) {
      animator = GameTableController.
          createFloatingText(
              this,
              new PointF(App.density * 70,
                  App.density * 2),
              "+" + NumberFormatter.formatCount(total),
              Color.BLACK, Color.GREEN,
              TableLayout.floatingTextSizes[0],
              TableLayout.floatingTextStrokeWidth,
              ThemeManager.titleFont,
              TableLayout.floatingTextRise * 1.1f);
    } else {
      animator = gameTableController.createWinAnimation(total);
      animator.addListener(new AnimatorListenerAdapter() {
        @Override public void onAnimationStart(Animator animation) {
          gameTableController.topBar.cancelPulse();
          gameTableController.freeChipsController.hide();
        }
      });
    }

    return animator;
  }

  /**
   * Clears the seat's chips while the deal control is shown if any seat still has a bet, or hidden
   * if none does. The top bar total updates when that deal-control animation starts.
   */
  @Override
  public Animator animateClearBet(Game state, int seat) {
    Animator animateClearButton = gameTableController.handsController.seats[seat].animateFirstHandClear();

    AnimatorSet set = new AnimatorSet();
    Animator animateBetTotal;
    if (state.hasAnyBet()) {
      animateBetTotal = gameTableController.getDealShowAnimation(true);
    } else {
      animateBetTotal = gameTableController.getDealHideAnimation();
    }

    animateBetTotal.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        gameTableController.topBar.setTotal(state.getChips());
      }
    });

    set.playTogether(animateBetTotal, animateClearButton);
    return set;
  }

  @Override
  public Animator animatePause(Game game) {
    // A one-second gap with no visual change, used as a pause between steps.
    return ValueAnimator.ofFloat(0, 1).setDuration(1000);
  }

  /**
   * The hand index and score are read while building, so the listeners use the values from the
   * moment of the stand even if the player's state changes before playback. The active hand is set
   * to currentHand at once, before the clear animation is built.
   */
  @Override
  public Animator animateStand(Game game, final Player player, long delay) {
    final int currentHand = player.current_hand;
    final Score score = player.getCurrentScore();

    gameTableController.handsController.activeSeat.setActiveIndex(currentHand);
    Animator animator = gameTableController.handsController.activeSeat.animateHandClear(score, false, delay);

    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        musicPlayer.playSound(60);
      }

      @Override public void onAnimationEnd(Animator animation) {
        // 21 on a split hand, index above 0, plays the double-or-split celebration. Any other
        // score, including 21 on hand 0, is spoken through playScore. Either way the stood hand
        // gets focus afterwards.
        if (score.getValue() == 21 && currentHand > 0) {
          getViewHolder().getWinRowAnimator().playAfterDoubleOrSplit(GameActivity.this, getViewHolder().uiLayer, false, 0L);
        } else {
          gameSoundPlayer.playScore(score);
        }

        gameTableController.handsController.activeSeat.focusHand(currentHand);
      }
    });

    // A single animator wrapped in a set, so callers get an AnimatorSet as from the other methods.
    List<Animator> animators = new ArrayList<>();
    animators.add(animator);

    AnimatorSet set = new AnimatorSet();
    set.playTogether(animators);
    return set;
  }

  /**
   * Returns an empty set when there is no active seat, active hand or dealt card, so the caller
   * can start the result without checking. Score and bust flag come from the current player's
   * current hand.
   */
  @Override
  public Animator animateHandScore(Game state, long delay) {
    Score score = state.getCurrentPlayer().getCurrentScore();
    boolean isBust = state.getCurrentPlayer().isCurrentBust();

    AnimatorSet set = new AnimatorSet();

    if (gameTableController.handsController.activeSeat != null
        && gameTableController.handsController.activeSeat.getActiveHand() != null
        && gameTableController.handsController.activeSeat.getActiveHand().hasCards()) {
      set.play(gameTableController.handsController.activeSeat.animateScore(score, isBust, delay));
    }

    return set;
  }

  /**
   * activeSeat is switched to this player's seat when the method is called, not when the animation
   * plays. animateHit, animateStand and animateSplit read activeSeat later, so this has to run for
   * a player before those do.
   */
  @Override public Animator animatePlayerTurn(Game state, final Player player, long delay) {
    final Score score = player.getCurrentScore();
    final int seat = player.getSeat();
    AnimatorSet set = new AnimatorSet();
    gameTableController.handsController.activeSeat = gameTableController.handsController.seats[player.getSeat()];
    gameTableController.handsController.activeSeat.setActiveIndex(0);

    set.playTogether(gameTableController.handsController.activeSeat.animateSettleQuick(score, delay));

    set.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationStart(Animator animation) {
        musicPlayer.playSound(61);
      }

      @Override public void onAnimationEnd(Animator animation) {
        gameSoundPlayer.playScore(score);
        // The other seat's last hand is blurred so that only the player whose turn it is stands
        // out.
        gameTableController.handsController.seats[gameController.flipIndex(seat)].blurLastHand();
        gameTableController.handsController.activeSeat.focusHand(0);
      }
    });

    return set;
  }

  /**
   * Reveals the dealer's card at index 1, then plays one dealt card per entry of hitScores. The
   * whole sequence starts 750 ms after the returned holder is started.
   */
  @Override
  public Animator animateDealerTurn(Game state,
      final Player dealer,
      final ArrayList<Score> hitScores,
      final Score dealerScore) {
    List<Animator> animators = new ArrayList<>();
    final ChipStack chipStack = gameTableController.handsController.dealerHand;

    // Card 1 is the one dealt with the flag set in animateDeal. After the 450 ms flip the dealer's
    // score appears. With a natural blackjack the house-blackjack voice plays first; the score
    // animation is the same in both branches.
    Animator flipAnimation =
        chipStack.getCards().get(1).createFlipRotateAnimator(true, 450);
    flipAnimation.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationStart(Animator animation) {
        musicPlayer.playSound(59);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        if (dealer.isNaturalBlackjack()) {
          gameSoundPlayer.playHouseBlackjack();
          chipStack
              .animateBackScore(dealerScore, false, dealer.isNaturalBlackjack(),
                  false, 200).start();
        } else {
          chipStack
              .animateBackScore(dealerScore, false, dealer.isNaturalBlackjack(),
                  false, 200).start();
        }
      }
    });

    // animateDealerTurnStart and animateDealerTurnEnd are added as a pair, both only when the
    // dealer has no natural blackjack. In that case the sequence ends right after the flip.
    Animator moveDealerScore = chipStack.animateDealerTurnStart(270);
    moveDealerScore.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationStart(Animator animation) {
        musicPlayer.playSound(61);
      }
    });

    animators.add(flipAnimation);

    if (!dealer.isNaturalBlackjack()) {
      animators.add(moveDealerScore);
    }

    //animate hits
    for (int i = 0; i < hitScores.size(); i++) {
      // A 200 ms gap comes before each hit, so hit cards land one at a time after the flip.
      animators.add(ValueAnimator.ofFloat(0).setDuration(200));
      final Score hitScore = hitScores.get(i);
      // The first two dealer cards were dealt in animateDeal, so hit i shows card i + 2; with two
      // hits, cards 2 and 3 are shown. hitScores must not have more entries than there are cards
      // after the first two.
      Animator dealAnimator = chipStack.dealCard(
          dealer.getHand(0).getCards().get(i + 2),
          false, true, 450);

      dealAnimator.addListener(new AnimatorListenerAdapter() {
        @Override public void onAnimationEnd(Animator animation) {
          // A first_value above 21 counts as a dealer bust: the bust voice plays and the score is
          // drawn with its bust flag set.
          if (hitScore.first_value > 21) {
            gameSoundPlayer.playDealerBusted();
          }

          chipStack.animateBackScore(hitScore, true, false,
              hitScore.first_value > 21, 200).start();
        }
      });

      animators.add(dealAnimator);
    }

    if (!dealer.isNaturalBlackjack()) {
      animators.add(chipStack.animateDealerTurnEnd(270));
    }

    AnimatorSet set = new AnimatorSet();
    set.playSequentially(animators);

    // The sequence is wrapped in an outer set so the 750 ms delay applies once, before the flip,
    // and not to each step.
    AnimatorSet holder = new AnimatorSet();
    holder.play(set);
    holder.setStartDelay(750);

    return holder;
  }

  /**
   * For each playable seat it adds a result animation per hand plus one for that player's
   * insurance chips, all using 150 ms. The dealer's collect-then-fade pair is added as one more
   * entry. Every entry starts together, so the set ends when the longest one does.
   */
  @Override
  public Animator animateCollect(Game state) {
    ArrayList<Animator> orderedResult = new ArrayList<>();
    for (int i = 0; i < state.getPlayableSeatCount(); i++) {
      Player player = state.getPlayerAtSeat(i);
      SeatController seatController = gameTableController.handsController.seats[player.getSeat()];

      for (int j = 0; j < player.getHandArray().size(); j++) {
        orderedResult.add(seatController.animateResult(j, player.getHand(j).getNormalResult(), 150));
      }

      orderedResult.add(seatController.animateResultChips(
          player.getInsResult(), 150));
    }

    AnimatorSet set = new AnimatorSet();
    set.playSequentially(gameTableController.handsController.dealerHand.animateCollect(150),
        gameTableController.handsController.dealerHand.animateFade(150));
    orderedResult.add(set);

    AnimatorSet set2 = new AnimatorSet();
    set2.playTogether(orderedResult);
    return set2;
  }

  /**
   * Plays in five steps: an intro wait, the win or lose reveal, an optional 2000 ms gap, the
   * level-up effect and a 1200 ms tail. The intro is 2000 ms after a dealer natural blackjack and
   * 800 ms otherwise. levelDelay above 0 turns on the gap and the top bar effect; at 0 both are
   * zero-length animators.
   */
  @Override
  public Animator animateResults(final Game state, final HandInfo handInfo, final long total,
      final long levelDelay) {
    AnimatorSet totalUpdate = new AnimatorSet();

    AnimatorSet winLoseRevealAnimator = new AnimatorSet();
    ArrayList<Animator> animators = new ArrayList<>();
    for (int i = 0; i < state.getPlayableSeatCount(); i++) {
      Player player = state.getPlayerAtSeat(i);
      SeatController seatController = gameTableController.handsController.seats[player.getSeat()];
      // The last hand of each seat is blurred while building, before the reveal plays.
      seatController.blurLastHand();

      for (int j = 0; j < player.getHandArray().size(); j++) {
        animators.add(seatController.animatePlayerResult(j, player, handInfo,
            gameController.getChipCounter()));
      }

      // The EMPTY result flag is passed to the insurance animation, the same condition that makes
      // the reveal run one seat result at a time instead of all together.
      animators.add(seatController.animateInsuranceWin(player.getInsResult(),
          gameController.getChipCounter(), handInfo.getResult() == ResultType.EMPTY));
    }

    if (handInfo.getResult() == ResultType.EMPTY) {
      winLoseRevealAnimator.playSequentially(animators);
    } else {
      winLoseRevealAnimator.playTogether(animators);
    }

    Animator startStats = ValueAnimator.ofFloat(0).setDuration(0);
    Animator totalDelay = ValueAnimator.ofFloat(0).setDuration(0);

    if (levelDelay > 0) {
      // The level-up analytics event is sent only when the new level is 2, and only on a call that
      // carries a level delay.
      if (state.getGameStats().getLevel() == 2) {
        EventLogger.trackEvent(new Event(getResources()
            .getString(R.string.adjust_io_event_level_up)));
      }
      startStats = gameTableController.topBar.createEffectAnimation(levelDelay);
      totalDelay.setDuration(2000);
    }

    // The listener is attached after startStats may have been replaced, so it lands on the top bar
    // effect when there is one and on the zero-length animator otherwise.
    startStats.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        gameTableController.topBar.setTotal(state.getChips());
      }
    });

    winLoseRevealAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // Skips all sound and top bar updates if the activity is closing by the time the reveal
        // ends.
        if (isFinishing()) {
          return;
        }

        if (handInfo.getResult() == ResultType.WIN_ALL) {
          // Winning every hand three or more times in a row plays the win-row animation on the ui2
          // layer with the count, for example 4. Fewer wins in a row play the plain win voice.
          // Lose-all and push-all have their own voices, and mixed results play none.
          if (handInfo.getWinsInRow() >= 3) {
            getViewHolder()
                .getWinRowAnimator()
                .playWinRow(GameActivity.this, (ViewGroup) findViewById(R.id.ui2),
                    handInfo.getWinsInRow(), 0L);
          } else {
            gameSoundPlayer.playWin();
          }
        } else if (handInfo.getResult() == ResultType.LOSE_ALL) {
          gameSoundPlayer.playYouLose();
        } else if (handInfo.getResult() == ResultType.PUSH_ALL) {
          gameSoundPlayer.playPush();
        }

        // The experience bar is reset only when its value differs from the game's progress, then
        // set to the new progress and level before the gained amount is shown.
        if (gameTableController.topBar.getExperience() != state.getProgress()) {
          gameTableController.topBar.resetExperienceBar();
        }

        gameTableController.topBar.setExperience(state.getProgress());
        gameTableController.topBar.setLevel(state.getGameStats().getLevel());

        gameTableController.topBar.showExperienceGain(total);
      }
    });

    long introDelay = 2000;
    if (!state.getDealer().isNaturalBlackjack()) {
      introDelay = 800;
    }

    totalUpdate.playSequentially(ValueAnimator.ofFloat(0, 1).setDuration(introDelay), winLoseRevealAnimator, totalDelay, startStats,
        ValueAnimator.ofFloat(0, 1).setDuration(1200));

    return totalUpdate;
  }

  /**
   * Card count, bust flag, double flag and score are read from the current player while building.
   * The card goes onto activeSeat's active hand, as set by animatePlayerTurn, animateStand or
   * animateSplit.
   */
  @Override
  public Animator animateHit(Game state, int seat, int hand,
      final Card hitCard, boolean wasActive, long delay) {

    final Score handScore = state.getCurrentPlayer().getHand(hand).getScore();
    final boolean isBust = state.getCurrentPlayer().isCurrentBust();
    final boolean hasDoubled = state.getCurrentPlayer().hasDouble;

    final int cardCount = state.getCurrentPlayer().getHand(hand).getCards().size();
    Animator hitAnimator = gameTableController.handsController.activeSeat.getActiveHand().dealCard(
        hitCard, false, true, delay);
    hitAnimator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        // The branches are checked in order, so an unbusted 5-card hand takes the Charlie-five
        // celebration even with a score of 21. A doubled 21 comes next, then the spoken score,
        // then the bust voice. The score animation runs after whichever branch was taken.
        if (cardCount == 5 && !isBust) {
          getViewHolder().getWinRowAnimator().playCharlieFive(GameActivity.this, getViewHolder().uiLayer, 0L);
        } else if (hasDoubled && handScore.getValue() == 21) {
          getViewHolder().getWinRowAnimator().playAfterDoubleOrSplit(GameActivity.this, getViewHolder().uiLayer, true, 0L);
        } else if (!isBust) {
          gameSoundPlayer.playScore(handScore);
        } else {
          gameSoundPlayer.playBust();
        }

        gameTableController.handsController.activeSeat.getActiveHand().animateScore(handScore, true, false, isBust, 200).start();
      }
    });

    AnimatorSet set = new AnimatorSet();
    set.playSequentially(hitAnimator);
    return set;
  }

  /**
   * Moves the surrender win value, game.getCurrentPlayer().getNormalResult(0).getWinValue(), out
   * of hand 0 over 1500 ms. When that ends, the seat's chips are laid out again for the same
   * amount. The top bar shows the chip count captured while building, not the count at the end.
   */
  @Override public Animator animateSurrender(final Game game) {
    final int seat = game.getCurrentPlayer().getSeat();
    final SeatController seatController = gameTableController.handsController.seats[seat];

    final long finalBetChips = game.getCurrentPlayer().getNormalResult(0).getWinValue();
    final long betStartBank = game.getChips();

    Animator moveChipsAnimator = seatController.animateChipsOutAt(
        0,
        game.getCurrentPlayer().getNormalResult(0)
            .getWinValue(), -1,
        1500);
    AnimatorSet set = new AnimatorSet();
    set.playSequentially(moveChipsAnimator);

    set.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        seatController.animateFirstHandChips(finalBetChips, gameController.getChipCounter(), false, true).start();
        gameTableController.topBar.setTotal(betStartBank);
        gameController.getAchievements().unlockAchievement(R.string.unlock_surrender, true);
      }
    });
    return set;
  }

  /**
   * The chip animation takes the current hand's bet as the model reports it. When it ends, the
   * double-down achievement is unlocked, and the 21-after-double one only if the score captured
   * while building is 21. The second argument of unlockAchievement is the condition for unlocking.
   */
  @Override
  public Animator animateDouble(final Game game) {
    final Score score = game.getCurrentPlayer().getCurrentScore();
    int seat = game.getCurrentPlayer().getSeat();
    Animator animator = gameTableController.handsController.seats[seat].animateFirstHandChips(
        game.getCurrentPlayer().getCurrentHand().getBet(), gameController.getChipCounter(), false, true);
    animator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        gameTableController.topBar.setTotal(game.getChips());
        gameController.getAchievements().unlockAchievement(R.string.unlock_double_down, true);

        boolean is21 = score.getValue() == 21;
        gameController.getAchievements().unlockAchievement(R.string.unlock_21_after_double_down, is21);
      }

      @Override public void onAnimationStart(Animator animation) {
        gameSoundPlayer.playDoubleDown();
      }
    });

    return animator;
  }


  /**
   * The hand's result shows over 900 ms, then its bet chips leave the hand, passing 300 and 1500
   * to animateChipsOutAt.
   */
  @Override
  public Animator animateDoubleResult(Game game) {
    int playerSeat = game.getCurrentPlayer().getSeat();
    int handIndex = game.getCurrentPlayer().current_hand;
    SeatController seatController = gameTableController.handsController.seats[playerSeat];

    AnimatorSet set = new AnimatorSet();
    set.playSequentially(
        seatController.getActiveHand().animateResult(
            game.getCurrentPlayer().getCurrentHand().getNormalResult(),
            900),
        seatController.animateChipsOutAt(
            handIndex, game.getCurrentPlayer().getCurrentHand()
                .getBet(), 300, 1500));

    return set;
  }

  /**
   * Card 0 of each hand is the split card, and card 1 is the new card each hand got. All cards,
   * scores and the hand count are captured before the split view is built. The original hand's bet
   * is what the new hand's chips show.
   */
  @Override
  public Animator animateSplit(final Game game) {
    final int handIndex = game.getCurrentPlayer().current_hand;
    final int newHandIndex = game.getCurrentPlayer().getSplitHandIndex(); // index of the hand created by the split
    final int splitCount = game.getCurrentPlayer().getHandArray().size();
    final Card card1 = game.getCurrentPlayer().getHand(handIndex).getCards().get(1);
    final Card card2 = game.getCurrentPlayer().getHand(newHandIndex).getCards().get(1);
    final Card firstCard = game.getCurrentPlayer().getHand(handIndex).getCards().get(0);
    final Card secondCard = game.getCurrentPlayer().getHand(newHandIndex).getCards().get(0);
    final Score left = game.getCurrentPlayer().getScore(handIndex);
    final Score right = game.getCurrentPlayer().getScore(newHandIndex);

    final Animator animator = this.gameTableController.handsController.activeSeat.insertSplitHand(left, card1,
        card2, newHandIndex, 270, game.getCurrentPlayer().getHand(handIndex).getBet(), gameController.getChipCounter());
    animator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        gameTableController.topBar.setTotal(game.getChips());
        gameController.getAchievements().unlockAchievement(R.string.unlock_split, true);
        // Split aces needs card 0 of both hands to be an ace. The two-split achievement needs more
        // than two hands; for example, 3 hands after a re-split counts and 2 do not. The
        // 21-after-split checks use the left hand, and the "both hands" ones also need the right.
        gameController.getAchievements().unlockAchievement(
            R.string.unlock_split_aces, firstCard.figure == Figures.A
                && secondCard.figure == Figures.A);
        gameController.getAchievements().unlockAchievement(R.string.unlock_2_split, splitCount > 2);

        boolean is21 = left.getValue() == 21;
        gameController.getAchievements().unlockAchievement(R.string.unlock_21_after_split, is21);
        gameController.getAchievements()
            .unlockAchievement(R.string.unlock_21_in_both_hands_after_split, left.getValue() == 21
                && right.getValue() == 21);

        // Only the left hand, the one played first, gets a celebration or a spoken score at this
        // point.
        if (left.getValue() == 21) {
          getViewHolder()
              .getWinRowAnimator()
              .playAfterDoubleOrSplit(GameActivity.this, getViewHolder().uiLayer, false, 0L);
        } else {
          gameSoundPlayer.playScore(left);
        }

        gameController.getAchievements().unlockAchievement(R.string.unlock_21_after_split_ace,
            firstCard.figure == Figures.A && secondCard.figure == Figures.A
                && left.getValue() == 21
                && right.getValue() == 21);
      }

      @Override public void onAnimationStart(Animator animation) {
        gameSoundPlayer.playSplit(splitCount > 2);
      }
    });

    return animator;
  }


  /**
   * Pays the even-money win value into hand 0, passing 300 and 1500 as in animatePayout. The
   * seat's even-money button is hidden and the total refreshed as soon as the move starts.
   */
  @Override
  public Animator animateEvenMoney(Game game, final Player player) {
    final int seat = player.getSeat();
    Animator moveChipsAnimator = gameTableController.handsController.seats[seat].animateBetAt(
        0,
        player.getInsResult().getWinValue(),
        gameController.getChipCounter(), 300, 1500);
    moveChipsAnimator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationStart(Animator animation) {
        gameTableController.handsController.evenMoneyButtons[seat].setVisibility(View.INVISIBLE);
        gameTableController.topBar.setTotal(game.getChips());
        gameController.getAchievements().unlockAchievement(R.string.unlock_evenmoney, true);
      }
    });

    return moveChipsAnimator;
  }


  /**
   * Does nothing if the seat is already unlocked. The tutorial hint always points at seat 1's
   * container, whatever seat argument is passed.
   */
  @Override
  public void unlockSeat(final Game game, int seat) {
    if (gameTableController.handsController.seats[seat].isLocked()) {
      gameTableController.handsController.seats[seat].hideLock();
      EventLogger.trackEvent(
          new Event(getResources()
              .getString(R.string.adjust_io_event_unlock_second_seat)));

      gameTableController.handsController.seats[seat]
          .animateLabel(getString(R.string.tap_to_select), 500).start();

      if (!(tutorial == null)) {
        tutorial.show();
        tutorial.showHint(gameTableController.handsController.seats[1].getContainer(),
            Tutorial.SHOWSTATE.TAP_SEAT);
      }
    }
  }

  /**
   * Only the Insurance and EvenMatch cases read seat, as an index into evenMoneyButtons, so it
   * must be 0 or 1 there. Those two cases change views at once and return an empty set.
   */
  @Override
  public Animator animateShowControls(final Game state, final int seat, States states, final boolean delay, final boolean first) {
    final AnimatorSet set = new AnimatorSet();
    switch (states) {
      case Bet:
        // The first showing adds a bounce after the holster slides in; later showings only slide
        // it in.
        if (!first) {
          set.playSequentially(gameTableController.betHolster.getShowAnimator());
        } else {
          set.playSequentially(gameTableController.betHolster.getShowAnimator(),
              gameTableController.betHolster.createBounceAnimator());
        }

        set.addListener(new AnimatorListenerAdapter() {
          @Override public void onAnimationStart(Animator animation) {
            // When the holster appears while a bet already exists, the deal control is shown with
            // it.
            if (state.hasAnyBet()) {
              gameTableController.getDealShowAnimation(true).start();
            }
          }

          @Override public void onAnimationEnd(Animator animation) {
            // The slide-chips hint only follows the first showing, and not while the tutorial is
            // waiting for a seat tap.
            if (tutorial.showState != Tutorial.SHOWSTATE.TAP_SEAT && first) {
              tutorial.showHint(gameTableController.betHolster.getChipView(1),
                  Tutorial.SHOWSTATE.SLIDE_CHIPS);
            }
          }
        });

        break;
      // Surrender, split and double buttons are enabled from the model's answers at the time this
      // is built.
      case PlayerTurn:
        set.play(gameTableController.handsController.createShowButtonsAnimator(delay,
            state.getCurrentPlayer().canSurrender(), state.canSplit(), state.canDoubleDown()));
        break;

      case Insurance:
        gameTableController.handsController.showInsurance();
        gameTableController.handsController.evenMoneyButtons[seat].setVisibility(View.VISIBLE);
        gameTableController.handsController.skipButton.setVisibility(View.VISIBLE);
        // Insurance and EvenMatch differ only in which themed bitmaps, pressed and normal, are put
        // on the seat's button.
        gameTableController.handsController.evenMoneyButtons[seat].setBackgroundDrawable(GameUtils
            .createButtonDrawable(App.getGameThread().imageLoader.loadThemeBitmap("offline_btn_insure_press", TableLayout.buttonImageScale),
                App.getGameThread().imageLoader.loadThemeBitmap("offline_btn_insure", TableLayout.buttonImageScale), TableLayout.buttonImageScale, this));
        break;

      case EvenMatch:
        gameTableController.handsController.showInsurance();
        gameTableController.handsController.evenMoneyButtons[seat].setVisibility(View.VISIBLE);
        gameTableController.handsController.evenMoneyButtons[seat].setBackgroundDrawable(GameUtils
            .createButtonDrawable(App.getGameThread().imageLoader.loadThemeBitmap("offline_btn_evenmoney_press", TableLayout.buttonImageScale),
                App.getGameThread().imageLoader.loadThemeBitmap("offline_btn_evenmoney", TableLayout.buttonImageScale), TableLayout.buttonImageScale, this));
        gameTableController.handsController.skipButton.setVisibility(View.VISIBLE);
        break;
    }

    return set;
  }

  /**
   * Puts the player's insurance amount on the seat as extra chips. The total and the button's
   * visibility change as the chips start to move, and the insurance achievement unlocks then.
   */
  @Override
  public Animator animateInsurance(final Game game, final Player player) {
    final int seat = player.getSeat();
    Animator animator = gameTableController.handsController.seats[seat].animateBetChips(
        player.insurance,
        gameController.getChipCounter());

    animator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationStart(Animator animation) {
        gameTableController.topBar.setTotal(game.getChips());
        gameTableController.handsController.evenMoneyButtons[seat].setVisibility(View.INVISIBLE);
        gameController.getAchievements().unlockAchievement(R.string.unlock_insurance, true);
      }
    });

    return animator;
  }

  /**
   * A zero-length animator whose start performs the clearing. Views are therefore removed only
   * when playback reaches this step in a sequence, not when it is built. Both seats are reset, and
   * the dealer hand is released and given fresh views.
   */
  @Override
  public Animator animateClearTable(Game state) {
    Animator clearTableAnimator;

    clearTableAnimator = ValueAnimator.ofFloat(0).setDuration(0);
    clearTableAnimator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationStart(Animator animation) {
        gameTableController.cardsLayer.removeAllViews();
        gameTableController.handsController.seats[0].reset();
        gameTableController.handsController.seats[1].reset();
        gameTableController.handsController.dealerHand.release();
        gameTableController.handsController.dealerHand.setupViews();
      }
    });

    return clearTableAnimator;
  }

  @Override
  public Animator animatePayout(Game game, final Player player) {
    final int seat = player.getSeat();
    Animator animator = gameTableController.handsController.seats[seat].animateBetAt(
        0, player.getNormalResult(0).getWinValue(),
        gameController.getChipCounter(), 300, 1500);
    animator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        gameTableController.topBar.setTotal(game.getChips());
      }
    });

    return animator;
  }

  /**
   * Bet hides the holster only if it is showing. PlayerTurn removes the actions when the round
   * ends (delay) and dims them between hands. Insurance hides its buttons at once. Any other
   * state returns an empty set.
   */
  @Override
  public Animator animateHideControls(Game game, final boolean delay, States states) {
    AnimatorSet fadeOutAnimator = new AnimatorSet();
    switch (states) {
      case Bet:
        if (!gameTableController.betHolster.isHidden()) {
          fadeOutAnimator.play(gameTableController.betHolster.getHideAnimator());
        }
        break;

      case PlayerTurn:
        if (delay) {
          fadeOutAnimator.play(gameTableController.handsController.createHideAllAnimator());
        } else {
          fadeOutAnimator.play(gameTableController.handsController.createButtonsAnimator());
        }
        break;

      case Insurance:
        gameTableController.handsController.hideInsurance();
        // Both seats' buttons and the skip button are hidden, whichever were shown. GONE is used
        // here, while a button used for insurance or even money becomes INVISIBLE.
        gameTableController.handsController.evenMoneyButtons[0].setVisibility(View.GONE);
        gameTableController.handsController.evenMoneyButtons[1].setVisibility(View.GONE);
        gameTableController.handsController.skipButton.setVisibility(View.GONE);
        break;
    }

    return fadeOutAnimator;
  }

  /**
   * The bet controls are started at once rather than returned. The top bar pulse is started only
   * if it is not already running, so repeated rounds do not stack pulses.
   */
  @Override
  public void onNewRound(Game state) {
    animateShowControls(state, -1, States.Bet, true, false).start();
    if (!getViewHolder().topBar.isPulsing()) {
      getViewHolder().topBar.startPulse();
    }
    if (state.getChips() < GameUtils.minChips) {
      getViewHolder().freeChipsController.show();
    }
  }

  /**
   * Deals every card of the hand with a zero duration and starts each at once, rebuilding a hand
   * view without a visible deal. The bust flag is passed through as dealCard's third argument.
   */
  private void dealHandCards(Hand hand, HandView handView, boolean bust) {
    for (int k = 0; k < hand.getCards().size(); k++) {
      handView.dealCard(hand.getCards().get(k), false, bust, 0).start();
    }
  }

  /**
   * Rebuilds the table from a saved game according to its state (Insurance, PlayerTurn or Bet),
   * placing views directly instead of replaying the round. It also creates the tutorial and syncs
   * achievements for every state.
   */
  @Override
  public void restoreTable(Game game) {
    if (game.getPlayer(1).isLocked) {
      gameTableController.handsController.seats[1].showLock();
    } else {
      gameTableController.handsController.seats[1].hideLock();
    }

    gameTableController.topBar.setTotal(game.getChips());
    gameTableController.topBar.setExperience(game.getProgress());
    gameTableController.topBar.setLevel(game.getGameStats().getLevel());

    gameController.startRound();

    if (game.getStateLabel() == States.Insurance) {
      // In the Insurance state the deal is replayed with a timeout of 0, then bets and any
      // insurance chips are placed on each seat.
      gameController.tableAnimator.animateDeal(game, 0L).start();
      for (int i = 0; i < gameController.getGame().getPlayableSeatCount(); i++) {
        Player player = gameController.getGame().getPlayerAtSeat(i);
        SeatController seat = gameTableController.handsController.seats[player.getSeat()];

        seat.placeHand(
            0, player.getHand(0).getBet(),
            gameController.getChipCounter());

        if (player.hasInsurance()) {
          seat.animateBetChips(
              player.insurance,
              gameController.getChipCounter()).start();
        }

        // Offer insurance only if the player can cover half the bet
        if (game.getPlayerAtSeat(i).getHand(0).getBet() * 0.5f <= game.getChips()) {
          if (player.isNaturalBlackjack()) {
            gameController.tableAnimator.animateShowControls(
                gameController.getGame(), gameController.getGame().getPlayerAtSeat(i).getSeat(), States.EvenMatch, true,
                false).start();
          } else {
            gameController.tableAnimator.animateShowControls(
                gameController.getGame(), gameController.getGame().getPlayerAtSeat(i).getSeat(), States.Insurance, true,
                false).start();
          }
        }
      }
    } else if (game.getStateLabel() == States.PlayerTurn) {
      Hand dealerHand = game.getDealer().getHand(0);
      for (int i = 0; i < dealerHand.getCards().size(); i++) {
        Card card = dealerHand.getCards().get(i);
        // The dealer's card 1 is dealt with the same flag as in animateDeal, so the restored
        // dealer hand looks like it did mid-round.
        if (i == 1) {
          gameTableController.handsController.dealerHand.dealCard(card, true, false, 0).start();
        } else {
          gameTableController.handsController.dealerHand.dealCard(card, false, false, 0).start();
        }
      }

      SeatController activeSeat;
      // Sets both the local and handsController.activeSeat, which later hit, stand and split
      // animations read.
      activeSeat = gameTableController.handsController.activeSeat
          = gameTableController.handsController.seats[game.getCurrentPlayer().getSeat()];

      activeSeat.placeHand(0, game.getCurrentPlayer().getHand(0).getBet(),
          gameController.getChipCounter());

      // Hand 0 already has a view; each extra split hand gets a new view before its bet is placed.
      for (int j = 1; j < game.getCurrentPlayer().getHandArray().size(); j++) {
        activeSeat.addHand();
        activeSeat.placeHand(j, game.getCurrentPlayer().getHand(j).getBet(),
            gameController.getChipCounter());
      }

      activeSeat.setActiveIndex(game.getCurrentPlayer().current_hand);
      activeSeat.animateSettleQuick(game.getCurrentPlayer().getCurrentScore(), 0).start();
      PointF startingPos = activeSeat.getActiveHand().getArcEnd();
      // extra starts at 1, so the first stacked hand sits one cardSpacingY above the arc end. For
      // example, with current_hand 1 of 3 hands, hands 1 and 2 go to y minus one and y minus two
      // spacings.
      int extra = 1;
      // Stack the current and remaining hands above the active position
      for (int j = game.getCurrentPlayer().current_hand; j < game.getCurrentPlayer().getHandArray().size(); j++) {
        final HandView handView = activeSeat.getHand(j);
        PointF endPos = new PointF(
            startingPos.x,
            startingPos.y - SeatController.cardSpacingY * extra);
        dealHandCards(game.getCurrentPlayer().getHand(j), handView, true);
        handView.animateTo(0, endPos).start();
        extra++;
      }

      activeSeat.settleHands();
      // Hands before current_hand are finished: each view is read before removeHand(j), then gets
      // its cards, score and done mark.
      for (int j = 0; j < game.getCurrentPlayer().current_hand; j++) {
        final HandView handView = activeSeat.getHand(j);
        activeSeat.removeHand(j);
        dealHandCards(game.getCurrentPlayer().getHand(j), handView, false);
        activeSeat.animateHandScore(
            j,
            game.getCurrentPlayer().getHand(j).getScore(), game.getCurrentPlayer().isBust(j)).start();
        handView.markDone();
      }

      activeSeat.animateHandClear(game.getCurrentPlayer().getCurrentScore(), false, 0).start();
      if (game.getCurrentPlayer().hasInsurance()) {
        activeSeat.animateBetChips(
            game.getCurrentPlayer().insurance,
            gameController.getChipCounter()).start();
      }

      activeSeat.focusHand(game.getCurrentPlayer().current_hand);

      // The other seat is restored only if its first hand has a bet. All of its hands are
      // finished, so each is dealt and scored in full and settled in reverse.
      final int oppSeat = gameController.flipIndex(game.getCurrentPlayer().getSeat());
      final Player opponent = game.getPlayer(oppSeat);

      if (opponent.getHand(0).getBet() > 0) {
        final SeatController otherSeat = gameTableController.handsController.seats[oppSeat];
        otherSeat.placeHand(
            0, opponent.getHand(0).getBet(),
            gameController.getChipCounter());
        for (int j = 1; j < opponent.getHandArray().size(); j++) {
          otherSeat.addHand();
          otherSeat.placeHand(
              j, opponent.getHand(j).getBet(),
              gameController.getChipCounter());
        }

        for (int j = 0; j < opponent.getHandArray().size(); j++) {
          final HandView handView = otherSeat.getHand(j);
          otherSeat.removeHand(j);
          dealHandCards(opponent.getHand(j), handView, false);
          otherSeat.animateHandScore(
              j, opponent.getHand(j).getScore(),
              opponent.isBust(j)).start();
        }

        otherSeat.settleHandsReversed();

        if (opponent.hasInsurance()) {
          otherSeat.animateBetChips(
              opponent.insurance,
              gameController.getChipCounter()).start();
        }

        if (opponent.isNaturalBlackjack()) {
          // Wait for the hand view to be laid out before replaying the blackjack payout
          otherSeat.getHand(0).getContainer()
              .getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi") @Override
                public void onGlobalLayout() {
                  otherSeat.getHand(0).getContainer()
                      .getViewTreeObserver().removeGlobalOnLayoutListener(this);

                  otherSeat.animateBetAt(
                      0, opponent.getNormalResult(
                          0)
                          .getWinValue(), gameController.getChipCounter(), 2, 2).start();
                  otherSeat.getHand(0).animateBadge(0).start();
                }
              });
        }
      }

      // If the current hand can still act, the turn controls come back; otherwise the controller
      // moves play on with advanceTurn.
      if (!gameController.getGame().getCurrentPlayer().isCurrentBust()
          && !gameController.getGame().getCurrentPlayer().isFinished()) {
        gameController.tableAnimator.animateShowControls(game, game.getCurrentPlayer().getSeat(),
            States.PlayerTurn, true, false).start();
      } else {
        gameController.playAnimation(gameController.advanceTurn());
      }
    } else if (game.getStateLabel() == States.Bet) {
      Animator betPrompt = ValueAnimator.ofFloat(0);
      // Below the minimum chips (GameUtils.minChips, as Game's checks use it) the free-chips
      // helper pulses instead of prompting for a bet. A no-op animator keeps the sequence below
      // the same in both cases.
      if (game.getChips() < GameUtils.minChips) {
        gameTableController.topBar.startPulse();
        gameTableController.freeChipsController.show();
      } else {
        // The bet prompt appears over the game's selected seat; the holster then shows with first
        // set to true, so it bounces and may show the slide-chips hint.
        betPrompt = gameTableController.handsController.seats[game.getSelectedSeat()]
            .animateLabel(getString(R.string.place_your_bet), 500);
      }

      final AnimatorSet builder = new AnimatorSet();
      builder.playSequentially(betPrompt,
          gameController.tableAnimator.animateShowControls(game, -1, States.Bet, true, true));
      builder.start();
    }

    // The tutorial is created here, after the views are restored. It shows only for a new game,
    // and the flag is cleared so it does not show again.
    tutorial = new Tutorial(this,
        (ViewGroup) findViewById(R.id.ui2));

    if (gameController.isNewGame) {
      tutorial.show();
      gameController.isNewGame = false;
    }

    gameController.getAchievements().syncAchievements();
  }

  /**
   * The chosen seat's label decides whether both seats' labels are hidden. The seat layout runs
   * through createHandsAnimator while this method runs. The returned zero-length animator only
   * lets the controller treat selection like other steps.
   */
  @Override
  public Animator animateSelectSeat(Game state, int seat) {
    if (gameTableController.isVisible(
        gameTableController.handsController.seats[seat].getScoreLabel())) {
      gameTableController.handsController.seats[seat].hideLabel().start();
      gameTableController.handsController.seats[gameController.flipIndex(seat)].hideLabel().start();
    }

    // Picking an unlocked seat 1 while the seat hint is showing moves the tutorial on to the
    // tap-chip hint.
    if (tutorial != null && seat == 1
        && !gameTableController.handsController.seats[1].isLocked()
        && tutorial.showState == Tutorial.SHOWSTATE.TAP_SEAT) {
      tutorial.showHint(gameTableController.betHolster.getChipView(1), Tutorial.SHOWSTATE.TAP_CHIP);
    }

    gameTableController.handsController.createHandsAnimator(seat,
        gameController.flipIndex(seat), 500);
    return ValueAnimator.ofFloat(0);
  }

  @Override
  public void setupChips(final Game game, ChipCache chipCache) {
      // Each chip view's tag must hold a Long bet value, or the cast fails. A tap sets that value
      // as the game's current bet and then adds it to the selected seat. The holster reopens at
      // the stored first visible chip.
      gameTableController.betHolster.setBets(chipCache, game.getChips(), new View.OnClickListener() {
        @Override public void onClick(View v) {
          final long bet = (Long) v.getTag();
          final ChipButtonView chipButtonView = (ChipButtonView) v;
          chipButtonView.fireTap();

          tutorial.hide();
          musicPlayer.playSound(68);
            game.setCurrentBet(bet);
          gameController.actionHandler.onBetAdded(gameController.getSelectedSeat());
        }
      }, gameController.getGame().getFirstVisibleChip());
    gameTableController.topBar.setTotal(game.getChips());
  }

  /**
   * Only plain insurance, not even money, gets a chip-out animation. The amount is passed to the
   * animation first, then player.insurance is set to 0 for every playable player while building,
   * before anything plays.
   */
  @Override public Animator animateClearInsurance(Game state) {
    final ArrayList<Animator> animators = new ArrayList<>();
    for (int i = 0; i < state.getPlayableSeatCount(); i++) {
      Player player = state.getPlayerAtSeat(i);
      SeatController seatController = gameTableController.handsController.seats[player.getSeat()];
      if (player.hasInsurance() && !player.hasEvenMoney) {
        animators.add(seatController.animateInsuranceOut(player.insurance));
      }

      player.insurance = 0;
    }

    AnimatorSet set = new AnimatorSet();
    set.playSequentially(animators);
    return set;
  }

  /**
   * Drops 50 chip images from mid-screen, spreads them sideways, pulls them back to the centre in
   * a staggered way, then lifts and fades them, each phase with its own sound. The images are
   * added to cardsLayer, which animateClearTable empties.
   */
  private Animator createConfettiAnimation() {
    if (isFinishing()) {
      return ValueAnimator.ofFloat(0);
    }

    final List<Animator> animators0 = new ArrayList<>();
    final List<Animator> animators1 = new ArrayList<>();
    final List<Animator> animators2 = new ArrayList<>();
    final List<Animator> animators3 = new ArrayList<>();
    // centerX puts a chip's left edge so that it sits centred across the screen. y0 is three chip
    // widths above the vertical middle and y1 one chip height above it.
    final float centerX = TableLayout.screenWidth * 0.5f - TableLayout.chipImageWidth * 0.5f;

    final float y0 = TableLayout.screenHeight * 0.5f - TableLayout.chipImageWidth * 3;
    final float y1 = TableLayout.screenHeight * 0.5f - TableLayout.chipImageHeight;
    float spread = TableLayout.chipImageWidth * 1.2f;
    int count = 50;
    // 50 times 0.5 gives 25, the size of each half of the chips.
    int halfCount = (int) (count * 0.5f);

    for (int i = 0; i < count; i++) {
      final ImageView image = new ImageView(this);
      image.setVisibility(View.INVISIBLE);
      GameTableController.addAtTopLeft(image, 0, 0, TableLayout.chipImageWidth,
          TableLayout.chipImageHeight, getViewHolder().cardsLayer);
      image.setImageBitmap(App.gameThread.getChipBitmap());

      // X has the same start and end value, so this first phase is a purely vertical drop, and
      // each chip becomes visible as it starts.
      Animator objectAnimator1 = ObjectAnimator.ofPropertyValuesHolder(image,
          PropertyValuesHolder.ofFloat("X", centerX, centerX),
          PropertyValuesHolder.ofFloat("Y", y0, y1));
      objectAnimator1.addListener(new AnimatorListenerAdapter() {
        @Override public void onAnimationStart(Animator animation) {
          image.setVisibility(View.VISIBLE);
        }
      });
      animators0.add(objectAnimator1);

      // The first half alternates sides; the rest keep the last side
      if (i < halfCount) {
        // The sign flips 25 times, so chips 0, 2, ..., 24 go left and the odd ones go right.
        // Spread stays negative afterwards, so chips 24 to 49 all move 1.2 chip widths to the
        // left.
        spread = -spread;
      }
      float start = centerX;
      float end = start + spread;

      ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(image,
          PropertyValuesHolder.ofFloat("X", start, end));

      animators1.add(animator1);

      ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(image,
          PropertyValuesHolder.ofFloat("X", end, start));
      animator2.addListener(new AnimatorListenerAdapter() {
        @Override public void onAnimationStart(Animator animation) {
          image.bringToFront();
        }
      });
      animator2.setDuration(200);
      // indexInHalf is the image's position within its half, 0 to 24. Example: image 10 waits
      // 500 ms, image 20 waits 400 ms, and image 40 waits 150 ms.
      int indexInHalf = i % halfCount;
      // Chip 15 matches neither of the first two tests and falls to the last branch, waiting 15 *
      // 10 = 150 ms.
      if (i < 15) {
        animator2.setStartDelay(indexInHalf * 50);
      } else if (i > 15 && i < 30) {
        animator2.setStartDelay(indexInHalf * 20);
      } else {
        animator2.setStartDelay(indexInHalf * 10);
      }

      animators2.add(animator2);
      ObjectAnimator animator3 = ObjectAnimator.ofPropertyValuesHolder(image,
          PropertyValuesHolder.ofFloat("Y", y1,
              y1 - TableLayout.chipImageHeight * 4),
          PropertyValuesHolder.ofFloat("alpha", 1, 0));
      animators3.add(animator3);
    }

    AnimatorSet animatorSet0 = new AnimatorSet();
    animatorSet0.playTogether(animators0);
    animatorSet0.setDuration(250);
    animatorSet0.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationStart(Animator animation) {
        musicPlayer.playSound(60);
      }
    });

    AnimatorSet animatorSet1 = new AnimatorSet();
    animatorSet1.playTogether(animators1);
    animatorSet1.setDuration(250);

    AnimatorSet animatorSet2 = new AnimatorSet();
    animatorSet2.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationStart(Animator animation) {
        musicPlayer.playSound(64);
      }
    });
    animatorSet2.playTogether(animators2);

    AnimatorSet animatorSet3 = new AnimatorSet();
    animatorSet3.playTogether(animators3);
    animatorSet3.setDuration(250);
    animatorSet3.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationStart(Animator animation) {
        musicPlayer.playSound(65);
      }
    });

    // The four phases run one after another: drop 250 ms, spread 250 ms, staggered return at 200
    // ms per chip, and rise-and-fade 250 ms.
    AnimatorSet playAnimator = new AnimatorSet();
    playAnimator.playSequentially(animatorSet0, animatorSet1, animatorSet2, animatorSet3);

    return playAnimator;
  }

  @Override
  public Animator animateConfetti(Game state) {
    return createConfettiAnimation();
  }

  /**
   * Waits one second, then discards the dealer hand over 383 ms, chained by the controller's
   * sequential helper.
   */
  @Override
  public Animator animateRoundEnd() {
    final Animator delay = ValueAnimator.ofFloat(0).setDuration(1000);
    final Animator discard = gameTableController.handsController.dealerHand.animateDiscard(383);

    return gameController.sequential(delay, discard);
  }

  /**
   * super is not called, so Back only closes the two settings panels and the free-chips panel and never finishes
   * the activity.
   */
  @Override public void onBackPressed() {
    gameTableController.settingsPanel.collapseList();
    gameTableController.userSettingsPanel.collapseList();
    gameTableController.freeChipsController.hide();
  }

  public GameTableController getViewHolder() {
    return gameTableController;
  }

  /**
   * The mediation metadata is committed before initialize is called. The Unity Monetization
   * listener only writes log lines and changes no game state.
   */
  protected void initUnityAds() {
    MediationMetaData mediationMetaData = new MediationMetaData(this);
    mediationMetaData.setName("mediationPartner");
    mediationMetaData.setVersion("v12345");
    mediationMetaData.commit();

    UnityMonetization.initialize(this, getString(R.string.unityads_appid), new IUnityMonetizationListener() {
      @Override
      public void onPlacementContentReady(String placementId, PlacementContent placementContent) {
        DebugLog.logInfo("UnityAds", "onPlacementContentReady: " + placementId + " " + placementContent.getType());
      }

      @Override
      public void onPlacementContentStateChange(String placementId, PlacementContent placementContent, UnityMonetization.PlacementContentState previousState, UnityMonetization.PlacementContentState newState) {
        DebugLog.logInfo("UnityAds", "onUnityServicesError: " + placementId + " " + placementContent.toString() + " " + previousState.toString() + " " + newState.toString() );
      }

      @Override
      public void onUnityServicesError(UnityServices.UnityServicesError error, String message) {
        DebugLog.logError("UnityAds", "onUnityServicesError: " + message + " " + error.toString());
      }
    });
  }

  /**
   * chipProductIds and chipValues are parallel arrays, so product i credits chipValues[i];
   * "chips_2" adds 1,000,000 chips.
   */
  String[] chipProductIds = new String[] { "chips_1", "chips_2" };
  int[] chipValues = new int[] { 100000, 1000000 };

  Billing.BillingListener billingListener = new Billing.BillingListener() {

    @Override
    public void onPurchaseFinished(Purchase purchase, int responseCode) {
      // A response code of 0 is handled as success. A successful purchase whose SKU matches
      // neither product shows the success toast but adds no chips.
      if (responseCode == 0) {
        App.getInstance().showToast("Success :)", false);

        if (purchase.getSku().equals(chipProductIds[0])) {
          gameController.addChips(chipValues[0]);
        } else if (purchase.getSku().equals(chipProductIds[1])) {
          gameController.addChips(chipValues[1]);
        }

      } else {
        App.getInstance().showToast(
            "There has been an error,\nplease contact us!", false);
      }
    }

    @Override
    public void onBillingReady() {
    }

    @Override
    public void onPurchasesLoaded(List<Purchase> purchaseDetails) {
      // Every purchase reported here is consumed, but no chips are credited in this method.
      for (final Purchase purchase : purchaseDetails) {
        billing.consume(purchase);
      }
    }
  };

  /**
   * chipTypeId indexes chipProductIds, so it must be 0 or 1. The purchase is made as an "inapp"
   * product, and chips are credited later in onPurchaseFinished.
   */
  public void purchaseChip(int chipTypeId) {
    billing.purchase(chipProductIds[chipTypeId], "inapp");
  }
}
