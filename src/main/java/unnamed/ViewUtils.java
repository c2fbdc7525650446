/*
 * Static helpers that scale bitmaps to the screen width, find a view's position by summing offsets
 * up its parents, switch clipping along a view's ancestors, and convert between milliseconds and
 * days.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.io.InputStream;

public class ViewUtils {

    private static float[] tmpFloats = new float[3];
    private static Rect scratchRect = new Rect();
    private static Paint scratchPaint = new Paint();

    /**
     * Scales the bitmap so it is screenWidth * scale pixels wide with its aspect ratio kept. A
     * screen of 1080, scale 0.25 and a 540-wide image give factor 0.5 and a 270-wide bitmap.
     */
    public static Bitmap decodeScaledResource(int screenWidth, Context context, int resId, float scale) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        float scaleValue = (screenWidth * scale) / bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleValue, scaleValue);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Uses the same scaling as decodeScaledResource but reads an open stream, which the caller
     * closes.
     */
    public static Bitmap decodeScaledStream(int screenWidth, Context context, InputStream fis, float scale) {
        Bitmap bitmap = BitmapFactory.decodeStream(fis);
        float scaleValue = (screenWidth * scale) / bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleValue, scaleValue);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static float getCenterX(View view) {
        return getAbsoluteX(view) + (view.getWidth() / 2f);
    }

    public static float getCenterY(View view) {
        return getAbsoluteY(view) + (view.getHeight() / 2f);
    }

    /**
     * Adds getX of each ancestor until the parent is the root view; the root's own offset is not
     * included. A view at x 10 in a parent at x 40 directly under the root gives 50.
     */
    public static float getAbsoluteX(View view) {
        if (view.getParent() == view.getRootView()) {
            return view.getX();
        } else {
            return view.getX() + getAbsoluteX((View) view.getParent());
        }
    }

    public static float getAbsoluteY(View view) {
        if(view.getParent() == view.getRootView()) {
            return view.getY();
        } else {
            return view.getY() + getAbsoluteY((View) view.getParent());
        }
    }

    /**
     * Climbs through each ancestor that is a View and turns off child and padding clipping on
     * every ViewGroup; a view with no parent is left as it is. disableClipping sets both back to
     * true on the same chain, whatever they were before.
     */
    public static void enableClipping(View view) {
        if(view.getParent() == null) {
            return;
        }
        if(view instanceof ViewGroup) {
            ((ViewGroup)view).setClipChildren(false);
            ((ViewGroup)view).setClipToPadding(false);
        }
        if(view.getParent() instanceof View) {
            enableClipping((View) view.getParent());
        }
    }

    public static void disableClipping(View view) {
        if(view.getParent() == null) {
            return;
        }
        if(view instanceof ViewGroup) {
            ((ViewGroup)view).setClipChildren(true);
            ((ViewGroup)view).setClipToPadding(true);
        }
        if(view.getParent() instanceof View) {
            disableClipping((View) view.getParent());
        }
    }

    /**
     * Integer division truncates, so 36 hours of milliseconds gives 1.
     */
    public static long toDays(long millis) {
        return millis / (24 * 60 * 60 * 1000L);
    }

    public static float getHalfDifference(int a, int b) {
        return (a - b) * 0.5f;
    }

    public static long daysToMillis(long days) {
        return days * 24l * 60l * 60l * 1000l;
    }
}
