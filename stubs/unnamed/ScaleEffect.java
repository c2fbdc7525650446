package unnamed;

import android.view.View;

/** Stand-in particle effect for ParticleEmitter: scale from, to, between startMs and endMs of a particle's life. */
public class ScaleEffect extends ParticleEmitter.Effect {

    public ScaleEffect(float from, float to, long startMs, long endMs) {
        super(from, to, startMs, endMs);
    }

    @Override
    protected void apply(View particle, long age) {
        particle.setScaleX(particle.getScaleX() * valueAt(age));
        particle.setScaleY(particle.getScaleY() * valueAt(age));
    }
}
