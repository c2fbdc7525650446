/*
 * Immutable holder for the values that place a fanned hand on a circle; it computes nothing, and
 * callers read its public final fields directly.
 */
package unnamed;

import android.graphics.PointF;

/**
 * The circle a hand's cards fan along: its centre and radius, the angle between neighbouring
 * cards, the card scale and the rotation of the whole fan (all angles in radians).
 */
public class ArcLayout {
    /**
     * The reference is kept as given, so a later change to the same PointF moves this layout too.
     */
    public final PointF center;
    public final float radius;
    public final float angleStep;
    public final float scale;
    public final float rotation;

    public ArcLayout(PointF center, float radius, float angleStep, float scale, float rotation) {
        this.center = center;
        this.radius = radius;
        this.angleStep = angleStep;
        this.scale = scale;
        this.rotation = rotation;
    }
}
