/*
 * Holds table layout metrics as static fields shared across the app, many of them derived from the
 * screen width in setScreenSize. That method reads topInset, insetFactor and density, so they must
 * be set before it runs. Calling it again replaces the point arrays with new objects.
 */
package unnamed;

import android.graphics.PointF;

public class TableLayout {
    public static int topInset;
    public static float[] angles = new float[2];
    public static float splitOffset;
    public static int marginX;
    public static int playerY;
    public static int chipSpacing;
    public static float buttonImageScale = 0.283f;
    public static float centerRatio = 0.5f;
    public static int dealerY;
    public static PointF[] handPoints;
    public static PointF[] chipPoints;
    public static int chipImageWidth;
    public static int cardViewHeight;
    public static int cardViewWidth;
    public static int cardSlotWidth;
    public static int cardSlotHeight;
    public static int screenHeight;
    public static int screenWidth;
    public static float aspectRatio;
    public static int handSpacing;
    public static int cardWidth;
    public static int[] floatingTextSizes;
    public static int chipImageHeight;
    public static int padding;
    public static float textHeight;
    public static float density;
    public static float scoreTextSize;
    public static int bottomBarWidth;
    public static float seatsBottomMargin;
    public static float betSlideInDistance;
    public static float betSlideOutDistance;
    public static float handArcTopFromBottom;
    public static int floatingTextRise;
    public static float chipBottomMargin;
    public static int cardBackHeight;
    public static int cardBackWidth;
    public static int strokeWidth;
    public static int floatingTextStrokeWidth;
    public static int bottomGap;
    public static int bottomMargin;
    public static float insetFactor;
    /**
     * Worked for a screen 1080 wide with topInset 0: playerY 499, bottomGap 561, strokeWidth 32,
     * marginX 54, chipSpacing 86, splitOffset 248.4.
     */
    public static void setScreenSize(int width, int height) {
        screenHeight = height;
        screenWidth = width;
        // Height over width: a 1080 by 1920 screen gives about 1.78.
        aspectRatio = (float) screenHeight / screenWidth;
        bottomGap = (int) (screenWidth * 0.52 + topInset);
        strokeWidth = (int) (screenWidth * 0.0305);
        playerY = (int) (screenWidth * 0.4625f + topInset);
        // Both hand points start at (0, 0).
        handPoints = new PointF[2];
        handPoints[0] = new PointF();
        handPoints[1] = new PointF();
        chipPoints = new PointF[2];
        marginX = (int) (screenWidth * 0.05f);
        chipSpacing = (int) (screenWidth * 0.0805f);
        // The two chip points sit at the same height, screenHeight minus playerY. Index 0 is 1.5%
        // of the width in from the right edge and moved further left by insetFactor. Index 1 is
        // 2.5% in from the left edge.
        chipPoints[0] = new PointF(screenWidth - (screenWidth * 0.015f) - insetFactor, screenHeight - playerY);
        chipPoints[1] = new PointF(screenWidth * 0.025f, screenHeight - playerY);
        // Stored in radians, about -0.349 and 0.349.
        angles[0] = (float) Math.toRadians(-20);
        angles[1] = (float) Math.toRadians(20);
        splitOffset = screenWidth * 0.23f;
        // Padding follows density, not width: a density of 3 gives 6.
        padding = (int) (density * 2);
        scoreTextSize = screenWidth * 0.03f;
        // Sizes shrink from index 0 to 2. For a width of 1080 they are 54, 43 and 35.
        floatingTextSizes = new int[3];
        floatingTextSizes[2] = (int) (screenWidth * 0.033f);
        floatingTextSizes[1] = (int) (screenWidth * 0.04f);
        floatingTextSizes[0] = (int) (screenWidth * 0.05f);
        betSlideInDistance = screenWidth * 0.1f;
        betSlideOutDistance = screenWidth * 0.1f;
        floatingTextRise = (int) (screenWidth * 0.1f);
        floatingTextStrokeWidth = (int) (screenWidth * 0.01f);

    }
}
