package unnamed;

import android.view.View;

/** Stand-in particle effect for ParticleEmitter: alpha (0-255) from, to, between startMs and endMs of a particle's life. */
public class AlphaEffect extends ParticleEmitter.Effect {

    public AlphaEffect(int from, int to, long startMs, long endMs) {
        super(from, to, startMs, endMs);
    }

    @Override
    protected void apply(View particle, long age) {
        particle.setAlpha(particle.getAlpha() * valueAt(age) / 255f);
    }
}
