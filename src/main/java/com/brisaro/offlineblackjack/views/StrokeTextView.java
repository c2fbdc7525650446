/*
 * Draws one line of text twice at the same point: first with an outline paint, then with a fill
 * paint on top, which gives outlined lettering. setText configures both paints, measures the text
 * into bounds, and computes the drawing offset. onMeasure sizes the view from those bounds.
 * setText must therefore run before the view is measured or drawn, because text is null until
 * then.
 */
package com.brisaro.offlineblackjack.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

public class StrokeTextView extends View {

    private String text;

    private final Paint strokePaint = new Paint();
    private final Paint fillPaint = new Paint();
    private final Rect bounds = new Rect();
    /**
     * This point is the text baseline origin inside the view. setText replaces it.
     */
    Point textOffset = new Point();

    public StrokeTextView(Context context) {
        super(context);
    }

    /**
     * Returns the live Rect, which the next setText overwrites in place.
     */
    public Rect getTextBounds() {
        return this.bounds;
    }

    public void setText(final String text,
                        int strokeColor, int fillColor,
                        int textSize, int strokeWidth,
                        Typeface typeface) {

        strokePaint.setColor(strokeColor);
        strokePaint.setTextAlign(Paint.Align.LEFT);
        strokePaint.setTextSize(textSize);
        strokePaint.setTypeface(typeface);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(strokeWidth);

        this.fillPaint.setColor(fillColor);
        this.fillPaint.setTextAlign(Paint.Align.LEFT);
        this.fillPaint.setTextSize(textSize);
        this.fillPaint.setTypeface(typeface);
        this.fillPaint.setAntiAlias(true);

        this.text = text;

        strokePaint.getTextBounds(text, 0, text.length(), bounds);
        // This centres the text in a box 1.2 times as wide and 1.5 times as tall. For 100×40 px
        // bounds, x = (120 − 100) × 0.5 = 10 and the baseline y = 40 + (60 − 40) × 0.5 = 50. Each
        // part is truncated to int.
        textOffset = new Point((int) ((bounds.width() * 1.2f - bounds.width()) * 0.5f),
                bounds.height() +(int)( (bounds.height() * 1.5f -  bounds.height()) *  0.5f));
        // The measured size depends on the new bounds, so a new layout pass is needed.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever the parent measured and ignores the specs.
        setMeasuredDimension((int) (bounds.width() * 1.2f), (int) (bounds.height() * 1.5f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.drawText(text, textOffset.x, textOffset.y, strokePaint);
        canvas.drawText(text, textOffset.x, textOffset.y, fillPaint);
        canvas.restore();
    }
}
