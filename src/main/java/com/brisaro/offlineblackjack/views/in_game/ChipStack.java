/*
 * Draws a bet as a vertical pile of chip images, at most maxChips high. setAmount rebuilds the
 * pile from a total, addChip puts one chip on top, and both make the stack visible. Size and
 * placement come from the child count, so callers request layout after changing chips.
 */
package com.brisaro.offlineblackjack.views.in_game;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import unnamed.ChipCache;

import static unnamed.TableLayout.cardSlotHeight;
import static unnamed.TableLayout.cardSlotWidth;

/**
 * ChipStack
 *
 * desc: a view to represent a normal bet, if value is 0 chips are hidden
 *
 */
public class ChipStack extends ViewGroup {
    public static int maxChips = 6;
    private final Context context;

    public ChipStack(Context c) {
        super(c);

        context = c;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is one slot plus 10% of a slot per chip, for example 130 px with 100 px slots
        // and 3 chips.
        setMeasuredDimension(cardSlotWidth,
                (int) (cardSlotHeight + getChildCount()*cardSlotHeight*0.1f));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            // Child i sits 10% of a slot higher than child i-1, so child 0 is at the bottom: with
            // 100 px slots and 3 chips (height 130), the tops are 30, 20 and 10.
            int y = (int) ( cardSlotHeight*i*0.1f);
            int h = (getHeight()- cardSlotHeight-y);
            int bot = h +cardSlotHeight;
            v.layout(0,h,cardSlotWidth,bot);
        }
    }

    /**
     * Greedy breakdown that walks ChipCache.chipValues from index 0, taking the current value
     * while it fits and otherwise moving on, wrapping around at the end; the last entry is treated
     * as the smallest. Reaching a remainder below that smallest value, or maxChips chips, stops
     * the loop, so the pile may not add up to the total.
     */
    private void fillStack(long tot, final ChipCache chipCache) {
        removeAllViews();

        int currentPos = 0;
        while (true) {
            final long lowestCoinVal = ChipCache.chipValues[ChipCache.chipValues.length-1];
            if (tot < lowestCoinVal)
            //the lowest coin value its a minim bet, no matter what the minimum is don't show markers
            {
                break;
            }
            if (this.getChildCount() == maxChips) {
                break;
            } else {
                final long chipValue = ChipCache.chipValues[currentPos];
                if (chipValue <= tot) {
                    tot -= chipValue;
                    addChipView(chipCache, ChipCache.chipValues[currentPos]);
                } else {
                    currentPos++;
                    currentPos %= ChipCache.chipValues.length;
                }
                if (tot <= 0) {
                    break;
                }
            }
        }
    }

    public void setAmount(long amount, final ChipCache chipCache) {
        setVisibility(View.VISIBLE);

        fillStack(amount, chipCache);
    }

    public void addChip(long chipVal, final ChipCache chipCache) {
        setVisibility(View.VISIBLE);
        addChipView(chipCache, chipVal);
    }

    private void addChipView(ChipCache chipCache, long chipVal) {
        ChipButtonView chipView = new ChipButtonView(context);
        chipView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        chipView.setImageDrawable(chipCache.getChipDrawable(chipVal));
        chipView.setVisibility(View.VISIBLE);

        addView(chipView);
    }

    public void clearChips() {
        removeAllViews();
    }
}
