/*
 * Draws animated tutorial hints over a parent view: a pointing or dragging hand, a shade,
 * triangles and highlight rings, all placed on one full-size FrameLayout overlay. show() must run
 * first, because it clears isStopped, adds a fresh overlay and decodes the bitmaps that showHint
 * reads. showHint waits for the target's next pre-draw, when its position is known, then fills
 * sequenceAnimator for the chosen SHOWSTATE and starts it; SLIDE_CHIPS and TAP_CHIP loop through
 * end listeners, and TAP_SEAT loops through infinitely repeating children. hide() strips those
 * listeners, ends the animation, drops the bitmaps and removes the overlay. The listeners check
 * overlayLayout and sequenceAnimator for null, because hide can clear them while a loop is
 * pending.
 */
package com.brisaro.offlineblackjack.controllers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.animation.EaseInterpolator;
import com.brisaro.offlineblackjack.views.HighLightCircle;

import unnamed.CubicBezierInterpolator;
import unnamed.CubicEaseInOutInterpolator;
import unnamed.CubicEaseInterpolator;
import unnamed.GameTableController;
import unnamed.TableLayout;
import unnamed.ViewUtils;

public class Tutorial
{
  /**
   * Holds every hint view; it is null before show() and after hide(), and onPreDraw takes null to
   * mean the hint was withdrawn.
   */
  private FrameLayout overlayLayout;
  /**
   * True until show() and again after hide(); while it is true, showHint returns without doing
   * anything.
   */
  boolean isStopped = true;
  private final ViewGroup parentView;
  /**
   * The running hint loop. Each showHint replaces it and hide() sets it to null, which is what the
   * restart listeners check before starting it again.
   */
  private AnimatorSet sequenceAnimator;
  /**
   * The last state passed to showHint. hide() tears down only for the three hint states, so null
   * or NONE leaves the overlay in place.
   */
  public SHOWSTATE showState;
  public enum SHOWSTATE
  {
    TAP_SEAT, SLIDE_CHIPS, TAP_CHIP, NONE
  }

  /**
   * Decoded in show() and read by showHint's pre-draw code for sizes and images, so show() must
   * come before showHint.
   */
  private Bitmap pointBitmap, dragBitmap, triangleBitmap, shadeBitmap;
  private Context context;

  /**
   * Starts stopped, with no overlay; nothing is drawn until show() is called.
   */
  public Tutorial(Context context, ViewGroup parentView)
  {
    this.context = context;
    this.parentView = parentView;
    isStopped = true;
  }

  public void show()
  {
    isStopped = false;
    // Drops the overlay left by an earlier show() so that repeated calls do not stack overlays.
    parentView.removeView(overlayLayout);

    overlayLayout = new FrameLayout(context);
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT);
    parentView.addView(overlayLayout, layoutParams);
    // Raises the overlay above the parent's other children, so the hints draw over the table.
    overlayLayout.bringToFront();
    overlayLayout.setVisibility(View.VISIBLE);

    // The bitmaps are decoded again on each show() because hide() may have set them to null.
    pointBitmap = ViewUtils.decodeScaledResource(TableLayout.screenWidth, context, R.drawable.hand_point, 0.2f);
    dragBitmap = ViewUtils.decodeScaledResource(TableLayout.screenWidth, context, R.drawable.hand_drag, 0.2f);
    triangleBitmap = ViewUtils.decodeScaledResource(TableLayout.screenWidth, context, R.drawable.spr_triangle_0, 0.2f);
    shadeBitmap = ViewUtils.decodeScaledResource(TableLayout.screenWidth, context, R.drawable.spr_pointer_shade_0, 0.1f);

  }

  public void hide()
  {
    // The hints (the slide hint too, so its shade does not stay over the deal) are torn down
    // here. For NONE, the overlay and isStopped stay as they are.
    if (showState == SHOWSTATE.TAP_CHIP || showState == SHOWSTATE.TAP_SEAT || showState == SHOWSTATE.SLIDE_CHIPS) {
      if (sequenceAnimator != null) {
        // Removing the loop listeners first stops end() and cancel() from restarting the sequence.
        sequenceAnimator.removeAllListeners();
        sequenceAnimator.end();
        sequenceAnimator.cancel();
        sequenceAnimator = null;
        // The bitmaps are cleared only when an animator exists; otherwise they stay until the next
        // show().
        pointBitmap = null;
        dragBitmap = null;
        triangleBitmap = null;
        shadeBitmap = null;
      }
      if (overlayLayout != null) {
        overlayLayout.removeAllViews();
        parentView.removeView(overlayLayout);
        overlayLayout = null;
      }
      // With isStopped set, any later showHint does nothing until show() runs again.
      isStopped = true;
    }
  }

  /**
   * Adds a ring one chip image in size, centred on (chipX, chipY) in overlay coordinates. For
   * example, a 100x100 chip at centre (300,400) gets its top-left at (250,350). The ring stays
   * invisible until its animator starts.
   */
  public View createHighlightCircle(int chipX, int chipY)
  {
    HighLightCircle circle = new HighLightCircle(context);
    circle.setVisibility(View.INVISIBLE);
    float circleStrokeWidth = 10;
    circle.setStrokeWidth(circleStrokeWidth);

    GameTableController.addAtTopLeft(circle, chipX - (TableLayout.chipImageWidth * 0.5f), chipY - (TableLayout.chipImageHeight * 0.5f),
        TableLayout.chipImageWidth, TableLayout.chipImageHeight, overlayLayout);

    return circle;
  }

  /**
   * The ripple grows from nothing to full size while it fades from opaque to clear over 1000 ms.
   * It makes the view visible only when it starts, so a start delay keeps the ring hidden until
   * then.
   */
  public Animator createFadeOutAnimator(final View circle)
  {
    ObjectAnimator ripple = ObjectAnimator.ofPropertyValuesHolder(circle,
        PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1f),
        PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1f),
        PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
    ripple.addListener(new AnimatorListenerAdapter()
    {
      @Override
      public void onAnimationStart(Animator animation)
      {
        super.onAnimationStart(animation);
        circle.setVisibility(View.VISIBLE);
      }
    });
    ripple.setInterpolator(new CubicEaseInterpolator(1f, 0.f, 1f, EaseInterpolator.InterpolatorType.EASE_OUT));
    ripple.setDuration(1000);
    return ripple;
  }

  /**
   * Grows the view from half to full size over 983 ms while it fades out over 816 ms, so the view
   * vanishes before it finishes growing. A start delay set on the returned set delays both parts,
   * and the set's interpolator applies to each of them.
   */
  public Animator createPopAnimator(final View view)
  {
    PropertyValuesHolder pvhScaleUpX = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1f);
    PropertyValuesHolder pvhScaleUpY = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1f);

    final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(816);
    final ObjectAnimator scaleUp = ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleUpX, pvhScaleUpY);
    scaleUp.addListener(new AnimatorListenerAdapter()
    {
      @Override
      public void onAnimationStart(Animator animation)
      {
        view.setVisibility(View.VISIBLE);
      }
    });
    scaleUp.setDuration(983);

    AnimatorSet set = new AnimatorSet();
    set.setInterpolator(new CubicBezierInterpolator(1f, 0f, 1f, EaseInterpolator.InterpolatorType.EASE_OUT));
    set.playTogether(scaleUp, fadeOut);

    return set;
  }

  /**
   * The target's position is read inside a pre-draw callback, because the target may not be laid
   * out when this is called.
   */
  public void showHint(final View target, final SHOWSTATE showState)
  {
    if (isStopped) {
      return;
    }

    //if there is an animation running end it
    if (overlayLayout != null) {
      overlayLayout.removeAllViews();
    }
    // This is the same teardown that hide() does, so only one hint loop runs at a time.
    if (sequenceAnimator != null) {
      sequenceAnimator.removeAllListeners();
      sequenceAnimator.end();
      sequenceAnimator.cancel();
      sequenceAnimator = null;
    }

    sequenceAnimator = new AnimatorSet();
    // Recorded for hide(); the listener below switches on the parameter, which holds the same
    // value.
    this.showState = showState;
    ViewTreeObserver viewTreeObserver = target.getViewTreeObserver();
    viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
    {
      @Override
      public boolean onPreDraw()
      {
        // hide() ran before this draw, so the callback removes itself and returns false, which
        // cancels this drawing pass.
        if (overlayLayout == null) {
          target.getViewTreeObserver().removeOnPreDrawListener(this);
          return false;
        }

        // A single ImageView serves as the hand in every state and starts with the pointing image.
        final ImageView view = new ImageView(context);
        AnimatorSet set = new AnimatorSet();
        FrameLayout.LayoutParams params;
        view.setImageBitmap(pointBitmap);
        // The overlay may still carry SLIDE_CHIPS's dim background from an earlier hint, so it is
        // cleared here.
        overlayLayout.setBackgroundColor(Color.TRANSPARENT);

        switch (showState)
        {
          case TAP_SEAT:

            final ImageView pointView = view;
            Point targetCenter = new Point((int) ViewUtils.getCenterX(target), (int) ViewUtils.getCenterY(target));
            FrameLayout.LayoutParams pointParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
            // The hand is centred horizontally on the target, with its bottom edge at the target's
            // centre. For example, centre (500,300) with a 80x120 bitmap gives margins (460,180).
            pointParams.setMargins((int) (targetCenter.x - (pointBitmap.getWidth() * 0.5f)),
                (targetCenter.y - pointBitmap.getHeight()), 0, 0);
            pointView.setVisibility(View.VISIBLE);
            // Rotating by 180 and then mirroring on X flips the image upside down without
            // mirroring it left to right.
            pointView.setRotation(180.0f);
            pointView.setScaleX(-1);
            overlayLayout.addView(pointView, pointParams);
            overlayLayout.requestLayout();
            //customize outline shade
            ImageView shadeView = new ImageView(context);
            shadeView.setImageBitmap(shadeBitmap);
            FrameLayout.LayoutParams shadeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
            // The shade's top edge sits at the target's centre, just under the hand.
            shadeParams.setMargins((int) (targetCenter.x - (shadeBitmap.getWidth() * 0.5f)),
                (targetCenter.y), 0, 0);
            shadeView.setVisibility(View.VISIBLE);
            overlayLayout.addView(shadeView, shadeParams);
            overlayLayout.requestLayout();
            // The hand bobs from one tenth of the screen width above its rest point down to rest,
            // for example -108 px on a 1080 px screen. Because the repeat is infinite, this set
            // never ends, so TAP_SEAT needs no restart listener.
            ObjectAnimator handBob = ObjectAnimator.ofFloat(pointView, "translationY",
                -TableLayout.screenWidth * 0.1f, 0).setDuration(660);
            handBob.setRepeatCount(ObjectAnimator.INFINITE);
            handBob.setRepeatMode(ObjectAnimator.REVERSE);
            final CubicEaseInterpolator tutorialInterpolator = new CubicEaseInterpolator(660, 0, 1f, EaseInterpolator.InterpolatorType
                .EASE_IN_OUT);
            handBob.setInterpolator(
                tutorialInterpolator);
            // The shade narrows to half its width in step with the 660 ms bob.
            ObjectAnimator shadeShrink = ObjectAnimator.ofFloat(shadeView, "scaleX",
                1, 0.5f).setDuration(660);
            shadeShrink.setRepeatCount(ObjectAnimator.INFINITE);
            shadeShrink.setRepeatMode(ObjectAnimator.REVERSE);
            shadeShrink.setInterpolator(
                new CubicEaseInterpolator(660, 0, 1f, EaseInterpolator.InterpolatorType.EASE_IN_OUT));

            set.playTogether(handBob, shadeShrink);

            sequenceAnimator.playSequentially(set);
            break;
          case SLIDE_CHIPS:
          {
            final ImageView slideView = view;

            int[] centerOnScreen = new int[2];
            target.getLocationOnScreen(centerOnScreen);
            // The compound assignment truncates the float result back to int. For example, a left
            // edge of 200 with a width of 101 gives 250.
            centerOnScreen[0] += target.getWidth() * 0.5f;
            centerOnScreen[1] += target.getHeight() * 0.5f;
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
            // The hand is centred horizontally and its top is placed 30% of its height above the
            // chip's centre. For example, an 80x120 bitmap at centre (250,400) gets margins
            // (210,364).
            params.setMargins((int) (centerOnScreen[0] - (pointBitmap.getWidth() * 0.5f)),
                (int) (centerOnScreen[1] - (pointBitmap.getHeight() * 0.3f)), 0, 0);
            overlayLayout.addView(slideView, params);
            overlayLayout.requestLayout();
            // Dims everything behind the slide hint with translucent black.
            overlayLayout.setBackgroundColor(0xAA000000);

            //chip triangles
            int xOffsetChip = (int) (-TableLayout.screenWidth * 0.1f);
            Animator tUp = createPopAnimator(
                createTriangleView(centerOnScreen[0] + pointBitmap.getWidth() + xOffsetChip,
                    (int) (centerOnScreen[1] - triangleBitmap.getHeight() * 0.5f)));
            Animator tUp1 = createPopAnimator(
                createTriangleView(centerOnScreen[0] + triangleBitmap.getWidth() * 2 + xOffsetChip,
                    (int) (centerOnScreen[1] - triangleBitmap.getHeight() * 0.5f)));
            Animator tUp2 = createPopAnimator(
                createTriangleView(centerOnScreen[0] + triangleBitmap.getWidth() * 3 + xOffsetChip,
                    (int) (centerOnScreen[1] - triangleBitmap.getHeight() * 0.5f)));
            // The staggered delays pop the three triangles one after another on the set's
            // timeline.
            tUp.setStartDelay(866);
            tUp1.setStartDelay(916);
            tUp2.setStartDelay(1000);

            // From 333 ms the hand fades in and shrinks to 80% over 200 ms. It shows the pointing
            // image when this starts and the drag image when it ends.
            final ObjectAnimator press = ObjectAnimator.ofPropertyValuesHolder(slideView,
                PropertyValuesHolder.ofFloat("scaleX", 1f, .8f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, .8f),
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
            press.addListener(new AnimatorListenerAdapter()
            {
              @Override
              public void onAnimationStart(Animator animation)
              {
                slideView.setImageBitmap(pointBitmap);
              }

              @Override
              public void onAnimationEnd(Animator animation)
              {
                slideView.setImageBitmap(dragBitmap);
              }
            });
            press.setDuration(200);
            press.setInterpolator(new CubicEaseInOutInterpolator(1f, 0f, 1f, EaseInterpolator.InterpolatorType.EASE_OUT));
            press.setStartDelay(333);

            // The ring ripples at the chip from 333 ms to 1333 ms and also swaps in the drag image
            // when it ends.
            Animator highlightAnim = createFadeOutAnimator(
                createHighlightCircle(centerOnScreen[0], centerOnScreen[1]));
            highlightAnim.setStartDelay(333);
            highlightAnim.addListener(new AnimatorListenerAdapter()
            {
              @Override
              public void onAnimationEnd(Animator animation)
              {
                slideView.setImageBitmap(dragBitmap);
              }
            });

            // The slide starts at 533 ms and travels screenWidth minus chipImageWidth over 983 ms.
            ObjectAnimator moveAnimation = ObjectAnimator.ofPropertyValuesHolder(slideView,
                PropertyValuesHolder.ofFloat("translationX", 0f, TableLayout.screenWidth - TableLayout.chipImageWidth));
            moveAnimation.setDuration(983);
            moveAnimation.addListener(new AnimatorListenerAdapter()
            {
              @Override
              public void onAnimationStart(Animator animation)
              {
              }
            });
            moveAnimation.setStartDelay(533);

            moveAnimation.setInterpolator(
                new CubicEaseInOutInterpolator(1f, 0f, 1f, EaseInterpolator.InterpolatorType.EASE_OUT));
            // Starting at 1016 ms, this restores the hand's size and fades it out by 1532 ms,
            // overlapping the slide, which ends at 1516 ms.
            ObjectAnimator releaseAndFade = ObjectAnimator.ofPropertyValuesHolder(slideView,
                PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f),
                PropertyValuesHolder.ofFloat("alpha", 1, 0f));
            releaseAndFade.setDuration(516);
            releaseAndFade.setInterpolator(new CubicBezierInterpolator(1f, 0f, 1f, EaseInterpolator.InterpolatorType.EASE_OUT));
            releaseAndFade.setStartDelay(1016);
            releaseAndFade.addListener(new AnimatorListenerAdapter()
            {
              @Override public void onAnimationEnd(Animator animation)
              {
              }
            });
            // The set lasts until the last triangle pop ends, 1000 + 983 = 1983 ms.
            set.playTogether(tUp, tUp1, tUp2, press, moveAnimation, highlightAnim, releaseAndFade);

            // The trailing no-op animator adds a 1016 ms pause (releaseAndFade's delay) before each
            // repeat.
            sequenceAnimator.playSequentially(set, ValueAnimator.ofFloat(0.f).setDuration(releaseAndFade.getStartDelay()));
            // The loop restarts only while sequenceAnimator is still set.
            sequenceAnimator.addListener(new AnimatorListenerAdapter()
            {
              @Override
              public void onAnimationEnd(Animator animation)
              {
                // Translation and scale are reset before restarting. Alpha and image are not reset
                // here, because press sets both again when it starts.
                slideView.setTranslationX(0.f);
                slideView.setTranslationY(0.f);
                slideView.setScaleX(1f);
                slideView.setScaleY(1f);
                if (sequenceAnimator != null) {
                  sequenceAnimator.start();
                }
              }
            });
            break;
          }
          case TAP_CHIP:
          {
            final ImageView tapView = view;
            int[] centerOnScreen = new int[2];

            target.getLocationOnScreen(centerOnScreen);
            centerOnScreen[0] += target.getWidth() * 0.5f;
            centerOnScreen[1] += target.getHeight() * 0.5f;
            // The hand is sized exactly to its bitmap and placed 55% of its width left of the
            // chip's centre and 10% of its height above it.
            params = new FrameLayout.LayoutParams(pointBitmap.getWidth(),
                pointBitmap.getHeight(), Gravity.TOP | Gravity.LEFT);
            params.setMargins((int) (centerOnScreen[0] - (pointBitmap.getWidth() * 0.55f)),
                (int) (centerOnScreen[1] - (pointBitmap.getHeight() * 0.1f)), 0, 0);
            overlayLayout.addView(tapView, params);
            overlayLayout.requestLayout();

            ObjectAnimator showHand = ObjectAnimator.ofPropertyValuesHolder(tapView, new PropertyValuesHolder[] {
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f) }).setDuration(316);
            // The hand shrinks to 80% from 333 ms to 516 ms, in step with the ring's start.
            ObjectAnimator scaleDown1 = ObjectAnimator.ofPropertyValuesHolder(tapView,
                PropertyValuesHolder.ofFloat("scaleX", 1f, .8f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, .8f));
            scaleDown1.setStartDelay(333);
            scaleDown1.setDuration(183);
            Animator highlightAnim1 = createFadeOutAnimator(
                createHighlightCircle(centerOnScreen[0], centerOnScreen[1]));
            highlightAnim1.setStartDelay(333);

            // With only end values, the start is read from the view when this runs at 516 ms, as
            // the press ends, so it scales back from the pressed size.
            final ObjectAnimator scaleUp1 = ObjectAnimator.ofPropertyValuesHolder(tapView,
                PropertyValuesHolder.ofFloat("scaleX", 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f));
            scaleUp1.setStartDelay(516);

            // The fade runs from 1033 ms to 1549 ms, which is the last thing to finish, so each
            // pass of the set lasts 1549 ms.
            Animator fadeOut = ObjectAnimator.ofFloat(tapView, "alpha",
                1f, 0f).setDuration(516);
            fadeOut.setStartDelay(1033);
            fadeOut.setInterpolator(
                new CubicBezierInterpolator(1f, 0f, 1f, EaseInterpolator.InterpolatorType.EASE_IN_OUT));

            set.playTogether(scaleDown1, highlightAnim1, scaleUp1, fadeOut);
            sequenceAnimator.playSequentially(set);
            sequenceAnimator.addListener(new AnimatorListenerAdapter()
            {
              @Override public void onAnimationEnd(Animator animation)
              {
                if (sequenceAnimator != null) {
                  // The delay is set only here, so the first pass starts at once and each later
                  // pass waits 1016 ms before it begins.
                  sequenceAnimator.setStartDelay(1016);
                  sequenceAnimator.start();
                }
              }
            });

            break;
          }
          default:
            break;
        }

        sequenceAnimator.start();

        // Remove this listener from the view tree observer as we done with waiting :)
        target.getViewTreeObserver().removeOnPreDrawListener(this);
        // Returning true lets this drawing pass go ahead.
        return true;
      }
    });
  }

  /**
   * Adds an invisible triangle whose top-left corner sits at the given margins in the overlay; its
   * pop animator makes it visible.
   */
  public View createTriangleView(int chipX, int chipY)
  {
    ImageView triangleView = new ImageView(context);
    triangleView.setImageBitmap(triangleBitmap);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
    params.setMargins(chipX, chipY, 0, 0);
    triangleView.setVisibility(View.INVISIBLE);
    overlayLayout.addView(triangleView, params);
    overlayLayout.requestLayout();
    return triangleView;
  }

}
