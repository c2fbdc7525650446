/*
 * Draws progress as a pie wedge from twelve o'clock sweeping clockwise by progress times 360
 * degrees, filled with a radial gradient that leaves the inside clear so only a rim shows.
 * setRadius must run before the first draw, since onDraw reads the bounds it creates.
 */
package com.brisaro.offlineblackjack.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

public class ExperienceView extends View {
	public static final int TRANSPARENT_COLOR = Color.argb(0, 0, 0, 0);

	private RectF bounds;
	private float radius;

	private float progress;
	public float getProgress() {return progress;}
	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	private int[] colors;
	private float[] positions;
	private Paint paint;

	public ExperienceView(Context context) {
		super(context);
		paint = new Paint();
		paint.setFilterBitmap(true);

		colors = new int[4];
		positions = new float[4];
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.save();

		colors[0] = TRANSPARENT_COLOR;
		colors[1] = TRANSPARENT_COLOR;
		colors[2] = 0xffffffff;
		//if its over 95% to completion set a green bar
		if(progress > 0.95f){
			colors[3] =	0xff2dea67;
		}
		else{
			colors[3] =	0xffffffff;
		}

		positions[0] = 0.0f;
		positions[1] = 0.75f;
		positions[2] = 0.9f;
		positions[3] = 1.0f;
		// bounds is radius by radius, so the wedge's radius is radius / 2, which the gradient
		// matches: with radius 200 the inner 75 pixels stay transparent and the rim is fully
		// coloured from 90 pixels out.
		RadialGradient gradient = new RadialGradient(bounds.centerX(), bounds.centerY(), radius*.5f, colors, positions, Shader.TileMode.CLAMP);

		paint.setShader(gradient);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		canvas.translate((getWidth() - bounds.width()) * .5f, (getHeight() - bounds.height()) * .53f);
		canvas.rotate(-90f, bounds.centerX(), bounds.centerY());
		// Rotating -90 degrees moves the arc's zero angle from three o'clock to twelve; progress
		// 0.5 sweeps 180 degrees.
		canvas.drawArc(bounds, 0, progress*360, true, paint);
		canvas.restore();
		
	}

	public void setRadius(float radius) {
		this.radius = radius;
		bounds = new RectF(0, 0, radius, radius);
	}
}
