/*
 * Displays one playing card as an image of either its front or its back bitmap, both fetched from
 * the game thread at construction, and builds animators that move, transform and flip it. isFront
 * records which face should show, and refreshImage applies it. The flip animators toggle isFront
 * when they are created but swap the image only once the animation passes its halfway point. Until
 * a created flip runs, the image lags isFront.
 */
package com.brisaro.offlineblackjack.views.in_game;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import com.brisaro.offlineblackjack.App;

public class CardView extends ImageView{

    private Bitmap frontBitmap;
    private Bitmap backBitmap;
    private Bitmap currentBitmap;
    private boolean isFront;
    public float rotationAngle;

    public CardView(final Context c, final int cardIndex) {
        super(c);
        this.backBitmap = App.gameThread.getCardBackBitmap();
        this.frontBitmap = App.gameThread.getCardBitmap(cardIndex);
        isFront = false;
        refreshImage();
    }

    public void setFront(boolean front) {
        isFront = front;
        refreshImage();
    }

    /**
     * Uses the absolute X and Y properties, so the start and end points are positions in the
     * parent whatever the card's layout position.
     */
    public ObjectAnimator createMoveAnimator(float sx, float sy, float ex, float ey, long duration) {
        final ObjectAnimator moveAnimator= ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("X", sx, ex),
                PropertyValuesHolder.ofFloat("Y", sy, ey));
        moveAnimator.setDuration(duration);
        return moveAnimator;
    }

    /**
     * Scales both axes together from s1 to s2 and rotates in-plane from r1 to r2 degrees, all over
     * the same duration.
     */
    public ObjectAnimator createTransformAnimator(float sx, float sy, float ex, float ey, float s1, float s2, float r1, float r2, long duration) {
        PropertyValuesHolder x = PropertyValuesHolder.ofFloat("X", sx, ex);
        PropertyValuesHolder y = PropertyValuesHolder.ofFloat("Y", sy, ey);
        PropertyValuesHolder sX = PropertyValuesHolder.ofFloat("scaleX", s1, s2);
        PropertyValuesHolder sY = PropertyValuesHolder.ofFloat("scaleY", s1, s2);
        PropertyValuesHolder rot = PropertyValuesHolder.ofFloat("rotation", r1, r2);


        final ObjectAnimator transformAnimator= ObjectAnimator.ofPropertyValuesHolder(this,
                x, y, sX, sY, rot);
        transformAnimator.setDuration(duration);
        return transformAnimator;
    }

    /**
     * rotationY gets a single end value, so it turns from its current angle to 180 when reverse is
     * true and to -180 otherwise.
     */
    public ObjectAnimator createFlipAnimator(final boolean reverse, final long duration) {
        isFront = !isFront;
        PropertyValuesHolder rotationY = PropertyValuesHolder.ofFloat("rotationY", 180*(reverse?1:-1));

        final ObjectAnimator flipAnimator= ObjectAnimator.ofPropertyValuesHolder(this,
                rotationY);

        flipAnimator.setDuration(duration);
        flipAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator a) {
                // the new face is shown once the card is edge-on
                if(a.getAnimatedFraction()>=0.5){
                    refreshImage();
                    // Removing the listener limits refreshImage to one call per flip.
                    flipAnimator.removeUpdateListener(this);
                }
            }
        });

        return flipAnimator;
    }

    public ObjectAnimator createFlipRotateAnimator(final boolean reverse, final long duration) {
        isFront = !isFront;
        PropertyValuesHolder rotationY = PropertyValuesHolder.ofFloat("rotationY", 180*(reverse?1:-1));
        // Mirrors the in-plane tilt during the flip, so a card at 10 degrees ends at -10.
        PropertyValuesHolder inPlaneRotation = PropertyValuesHolder.ofFloat("rotation", getRotation(), -getRotation());

        final ObjectAnimator flipAnimator= ObjectAnimator.ofPropertyValuesHolder(this,
                rotationY, inPlaneRotation);

        flipAnimator.setDuration(duration);
        flipAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator a) {
                if(a.getAnimatedFraction()>=0.5){
                    refreshImage();
                    flipAnimator.removeUpdateListener(this);
                }
            }
        });

        return flipAnimator;
    }

    public void refreshImage(){
        currentBitmap = isFront?frontBitmap:backBitmap;
        setImageBitmap(currentBitmap);
    }

    /**
     * SCREEN blending with a grey lightens the card: intensity 0 leaves it unchanged and 255 turns
     * it white, so values belong in 0 to 255.
     */
    public void setShadow(final int intensity) {
        setColorFilter(Color.rgb(intensity,intensity,intensity), PorterDuff.Mode.SCREEN);
    }
}
