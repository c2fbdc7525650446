/*
 * Manages rewarded-ad offers: two floating capsule buttons, one for free chips and one for an
 * extra level, plus a dialog after a round. A request stores pendingReward and asks the controller
 * for an ad. The ad callbacks read pendingReward to grant the reward, re-enable the capsule or
 * hide the dialog. onPlacementContentReady resets pendingReward to NONE; onAdFinished leaves it as
 * it is.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.widget.Toast;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.activitities.GameActivity;
import com.brisaro.offlineblackjack.controllers.AdType;
import com.brisaro.offlineblackjack.controllers.RewardType;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;

public class RewardAdController implements AdCallback, RewardDialog.RewardListener {

    /**
     * Each capsule sits this fraction of the screen width from the center, chips to the left and
     * extra level to the right. Example: a width of 1080 puts them at x 432 and 648.
     */
    private static float sideOffsetRatio = 0.1f;
    private GameActivity activity;
    private RewardAnimation chipsButton;
    private RewardAnimation extraLevelButton;
    private Toast toast;
    /**
     * The reward the outstanding request is for; each ad callback reads it to decide what to do.
     */
    RewardType pendingReward = RewardType.NONE;
    private RewardDialog rewardDialog;
    /** The last round's net result: won chips when positive, lost chips when negative. */
    private long roundResult;

    RewardAdController(GameActivity activity) {
        this.activity = activity;
    }

    /**
     * Offline, the request shows a toast and replaces any toast still showing. The request is also
     * dropped while the free-chips ad is in progress or while the result handler is the current
     * action handler.
     */
    private void requestReward(RewardType rewardType) {
        if (activity == null || !GameUtils.isNetworkAvailable(activity)) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(activity, R.string.go_online_to_free_chips, Toast.LENGTH_LONG);
            toast.show();
            return;
        }
        if (activity.getController().getFreeChipsAd().isAdInProgress()) {
            return;
        }
        if (activity.getController().actionHandler == activity.getController().resultHandler) {
            return;
        }

        pendingReward = rewardType;
        // The capsule is reset before the ad is asked for: with no ad to show, the answer comes at
        // once and enables it again.
        switch (rewardType) {
            case CHIPS:
                if (chipsButton != null) {
                    chipsButton.reset();
                }
                break;
            case EXTRA_LEVEL:
                if (extraLevelButton != null) {
                    extraLevelButton.reset();
                }
                break;
        }
        // The outcome comes back through this controller's AdCallback methods.
        activity.getController().showRewardedAd(this);
    }

    /**
     * Offers, for a rewarded ad, to double a won round's winnings or to give a lost round's chips
     * back. Returns the dialog's show animator, not started.
     */
    public Animator showRewardDialog(long result) {
        roundResult = result;
        rewardDialog = new RewardDialog(activity, this);
        // A result of zero counts as a loss, so the offer is GET_LOST_CHIPS.
        return rewardDialog.showReward(result > 0 ? RewardType.DOUBLE_CHIPS : RewardType.GET_LOST_CHIPS);
    }

    @Override
    public void onPlayClicked() {
        // Uses the same sign rule as showRewardDialog, so the request matches the offer shown.
        requestReward(roundResult > 0 ? RewardType.DOUBLE_CHIPS : RewardType.GET_LOST_CHIPS);
    }

    @Override
    public void onCancelClicked() {
        rewardDialog.hideReward();
    }

    public Animator showExtraLevelButton() {
        if (extraLevelButton != null) {
            // A capsule already on screen is not shown twice; the short animator returned lets
            // callers sequence it either way.
            return ValueAnimator.ofFloat(0.f);
        }
        extraLevelButton = new RewardAnimation(activity);
        extraLevelButton.setRewardType(RewardType.EXTRA_LEVEL);
        // The button sits below the top bar, down by 0.8 of its own height.
        extraLevelButton.setPosition(new Point((int) (TableLayout.screenWidth * .5f + TableLayout.screenWidth * sideOffsetRatio), (int) (activity.getViewHolder().topBar.getHeight() + extraLevelButton.getHeight() * .8f)));
        extraLevelButton.setClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.getController().getAnalytics().logButtonPress(R.string.get_extra_level_btn_id, 0L);
                requestReward(RewardType.EXTRA_LEVEL);
            }
        });

        // The show animation starts here, not in the returned animator, which only fits into the
        // caller's sequence.
        extraLevelButton.createShowAnimation().start();
        return ValueAnimator.ofFloat(0.f);
    }

    public Animator showChipsButton() {
        if (chipsButton != null) {
            return ValueAnimator.ofFloat(0.f);
        }
        chipsButton = new RewardAnimation(activity);
        chipsButton.setPosition(new Point((int) (TableLayout.screenWidth * .5f - TableLayout.screenWidth * sideOffsetRatio), (int) (activity.getViewHolder().topBar.getHeight() + chipsButton.getHeight() * .8f)));
        chipsButton.setRewardType(RewardType.CHIPS);
        chipsButton.setClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.getController().getAnalytics().logButtonPress(R.string.get_chips_btn_id, 0L);
                requestReward(RewardType.CHIPS);
            }
        });

        chipsButton.createShowAnimation().start();
        return ValueAnimator.ofFloat(0.f);
    }

    private void collectChips() {
        if (chipsButton != null) {
            // The chips fly to a point near the top-left, at 10% of the width and 5% of the
            // height.
            Animator anim = chipsButton.createCollectAnimation(new Point((int) (TableLayout.screenWidth * .1f), (int) (TableLayout.screenHeight * .05f)));
            anim.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    // The bonus is 10% of the chips at 10000 or more, otherwise a flat 1000.
                    // Example: 25000 chips give 2500, and 9999 chips give 1000.
                    long bonus = activity.getController().getGame().getChips() >= 10000 ? (long)(activity.getController().getGame().getChips() * .1f) : 1000;
                    activity.getController().playChipAnimation(bonus);
                    // Cleared only after the animation, so showChipsButton can create a fresh
                    // capsule afterwards.
                    chipsButton = null;
                    restoreUiIfIdle();
                }
            });

            anim.start();
        }
    }

    /**
     * Calls ViewUtils.disableClipping on ui2 only once neither capsule remains.
     */
    private void restoreUiIfIdle() {
        if (extraLevelButton == null && chipsButton == null) {
            ViewUtils.disableClipping(activity.findViewById(R.id.ui2));
        }
    }

    private void collectExtraLevel() {
        if (extraLevelButton != null) {
            Animator anim = extraLevelButton.createCollectAnimation(new Point((int) (TableLayout.screenWidth * .5f), (int) (TableLayout.screenHeight * .05f)));
            anim.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    activity.getController().levelUp();
                    extraLevelButton = null;
                    restoreUiIfIdle();
                }
            });

            anim.start();
        }
    }

    /**
     * A capsule reward is collected only on COMPLETED; any other finish re-enables the capsule for
     * another try. For dialog rewards, abs(roundResult) is paid: a loss of -500 returns 500, a win
     * of 500 pays 500 more. Music restarts in every case.
     */
    public void onAdFinished(UnityAds.FinishState state) {
        switch (pendingReward) {
            case CHIPS:
                if (state == UnityAds.FinishState.COMPLETED) {
                    collectChips();
                } else {
                    if (chipsButton != null) {
                        chipsButton.enable();
                    }
                }
                break;
            case EXTRA_LEVEL:
                if (state == UnityAds.FinishState.COMPLETED) {
                    collectExtraLevel();
                } else {
                    if (extraLevelButton != null) {
                        extraLevelButton.enable();
                    }
                }
                break;
            case DOUBLE_CHIPS:
            case GET_LOST_CHIPS:
                if (state == UnityAds.FinishState.COMPLETED) {
                    activity.getController().playChipAnimation(Math.abs(roundResult));
                }
                // The dialog is hidden whether or not the ad was completed.
                rewardDialog.hideReward();
                break;
            default:
                break;
        }

        if (activity != null) {
            activity.getMusicPlayer().startMusicIfEnabled();
        }
    }

    public void onAdStarted() {
    }

    /**
     * Music pauses only for capsule rewards; every ready signal logs a video ad.
     */
    public void onReadyChanged(boolean ready) {
        if (activity == null) {
            return;
        }
        if (ready) {
            switch (pendingReward) {
                case CHIPS:
                    activity.getMusicPlayer().pauseMusic();
                    break;
                case EXTRA_LEVEL:
                    if (activity != null) {
                        activity.getMusicPlayer().pauseMusic();
                    }
                    break;
                default:
                    break;
            }
            activity.getController().getAnalytics().logAd(false, AdType.VIDEO);
        }
    }

    @Override
    public void onPlacementContentReady(UnityMonetization.PlacementContentState state) {
        if (activity == null) {
            return;
        }

        // Called only when no ad could be shown, so nothing is granted: the button is enabled
        // again for another try, the request is over and the free-chips ad's wait ends.
        switch (pendingReward) {
            case CHIPS:
                if (chipsButton != null) {
                    chipsButton.enable();
                }
                break;
            case EXTRA_LEVEL:
                if (extraLevelButton != null) {
                    extraLevelButton.enable();
                }
                break;
            case DOUBLE_CHIPS:
            case GET_LOST_CHIPS:
                rewardDialog.hideReward();
                break;
            default:
                break;
        }
        pendingReward = RewardType.NONE;
        activity.getController().getFreeChipsAd().endAdWait();
    }
}
