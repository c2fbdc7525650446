package unnamed;

import android.app.Activity;

/** Stand-in: ParticleEmitter under the setter names the top bar uses. */
public class TextureParticleEmitter extends ParticleEmitter {

    public TextureParticleEmitter(Activity activity, int maxParticles, int drawableId, long timeToLive) {
        super(activity, maxParticles, drawableId, timeToLive);
    }

    /** Same as setSpeedAndAngleRange (px/ms, degrees). */
    public TextureParticleEmitter setRotation(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
        setSpeedAndAngleRange(minSpeed, maxSpeed, minAngle, maxAngle);
        return this;
    }

    /** Same as setScaleRange. */
    public TextureParticleEmitter setScale(float min, float max) {
        setScaleRange(min, max);
        return this;
    }

    /** Same as setRotationSpeedRange (degrees per second). */
    public TextureParticleEmitter setSpeed(float min, float max) {
        setRotationSpeedRange(min, max);
        return this;
    }

    /** Same as setFadeOut. */
    public TextureParticleEmitter setLifetime(long fadeOutMs) {
        setFadeOut(fadeOutMs);
        return this;
    }
}
