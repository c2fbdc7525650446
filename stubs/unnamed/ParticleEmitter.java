package unnamed;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Stand-in for the particle library the lobby, table, level-up and reward effects call.
 * Particles are ImageViews added to a parent ViewGroup (android.R.id.content unless a parent id is
 * given) over an anchor view. A main-thread Handler tick (every 16 ms) moves each one by its speed (px/ms),
 * acceleration (px/ms²) and rotation speed (deg/s), applies its scale, the fade-out and the added
 * effects, and removes it when its time to live is over. At most maxParticles live at once. All of
 * them go when the activity finishes.
 */
public class ParticleEmitter {

    /** A value by particle age: from until startMs, to after endMs, linear in between. */
    public abstract static class Effect {
        private final float from;
        private final float to;
        private final long startMs;
        private final long endMs;

        protected Effect(float from, float to, long startMs, long endMs) {
            this.from = from;
            this.to = to;
            this.startMs = startMs;
            this.endMs = endMs;
        }

        protected float valueAt(long age) {
            if (age <= startMs) return from;
            if (age >= endMs) return to;
            return from + (to - from) * (age - startMs) / (endMs - startMs);
        }

        /** Combines the value at this age with what the particle already shows. */
        protected abstract void apply(View particle, long age);
    }

    private static final class Particle {
        ImageView view;
        long birth;
        float x, y, vx, vy, ax, ay, scale, rotationSpeed;
    }

    private final Activity activity;
    private final ViewGroup parent;
    private final Drawable drawable;
    private final int maxParticles;
    private final long timeToLive;
    private final List<Effect> effects = new ArrayList<>();
    private final List<Particle> particles = new ArrayList<>();
    private final Random random = new Random();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };
    private float speedMin, speedMax, accelerationMin, accelerationMax, rotationMin, rotationMax;
    private float scaleMin = 1, scaleMax = 1;
    private int angleMin, angleMax, accelerationAngleMin, accelerationAngleMax, distanceMin, distanceMax;
    private long fadeOut, now, last;
    private TimeInterpolator interpolator = new LinearInterpolator();
    private View anchor;
    private int gravity;
    private float perMs, due;
    private boolean emitting, running;

    public ParticleEmitter(Activity activity, int maxParticles, int drawableId, long timeToLive) {
        this(activity, maxParticles, activity.getDrawable(drawableId), timeToLive, android.R.id.content);
    }

    public ParticleEmitter(Activity activity, int maxParticles, Drawable drawable, long timeToLive, int parentViewId) {
        this.activity = activity;
        this.parent = activity.findViewById(parentViewId);
        this.drawable = drawable;
        this.maxParticles = maxParticles;
        this.timeToLive = timeToLive;
    }

    /** Initial speed in px/ms and direction in degrees (0 = right, clockwise), each random in range. */
    public ParticleEmitter setSpeedAndAngleRange(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
        speedMin = minSpeed;
        speedMax = maxSpeed;
        angleMin = minAngle;
        angleMax = maxAngle;
        return this;
    }

    /** Same as setSpeedAndAngleRange. */
    public ParticleEmitter setSpeedModuleAndAngleRange(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
        return setSpeedAndAngleRange(minSpeed, maxSpeed, minAngle, maxAngle);
    }

    /** Constant acceleration in px/ms² and its direction in degrees, each random in range. */
    public ParticleEmitter setAccelerationAndAngleRange(float min, float max, int minAngle, int maxAngle) {
        accelerationMin = min;
        accelerationMax = max;
        accelerationAngleMin = minAngle;
        accelerationAngleMax = maxAngle;
        return this;
    }

    public ParticleEmitter setScaleRange(float min, float max) {
        scaleMin = min;
        scaleMax = max;
        return this;
    }

    /** Rotation speed in degrees per second. */
    public ParticleEmitter setRotationSpeedRange(float min, float max) {
        rotationMin = min;
        rotationMax = max;
        return this;
    }

    /** Fades each particle out over the last fadeOutMs of its life. */
    public ParticleEmitter setFadeOut(long fadeOutMs) {
        fadeOut = fadeOutMs;
        return this;
    }

    /** Effects are combined: alphas and scales multiply. */
    public ParticleEmitter addEffect(Effect effect) {
        effects.add(effect);
        return this;
    }

    /** One speed in px/ms, in any direction. */
    public void setSpeed(float speed) {
        setSpeedAndAngleRange(speed, speed, 0, 360);
    }

    /** Each particle starts this far (random in range, px) out from the anchor along its direction. */
    public void setDistanceRange(int min, int max) {
        distanceMin = min;
        distanceMax = max;
    }

    /** Emits particlesPerSecond until stopEmitting; gravity 0 spreads them over the anchor. */
    public void emit(View anchor, int gravity, int particlesPerSecond) {
        this.anchor = anchor;
        this.gravity = gravity;
        perMs = particlesPerSecond / 1000f;
        due = 0;
        emitting = true;
        start();
    }

    /** Emits count particles at once, their life timed by the interpolator. */
    public void emit(View anchor, int count, int gravity, TimeInterpolator interpolator) {
        this.anchor = anchor;
        this.gravity = gravity;
        this.interpolator = interpolator;
        start();
        for (int i = 0; i < count; i++) spawn();
    }

    /** Same as emit(View, int, int, TimeInterpolator). */
    public void emitBurst(View anchor, int count, int gravity, TimeInterpolator interpolator) {
        emit(anchor, count, gravity, interpolator);
    }

    /** No new particles; the live ones finish their life. */
    public void stopEmitting() {
        emitting = false;
    }

    /** Stops and removes every particle now. */
    public void cancel() {
        emitting = false;
        running = false;
        handler.removeCallbacks(ticker);
        for (Particle p : particles) parent.removeView(p.view);
        particles.clear();
    }

    private void start() {
        if (!running) {
            running = true;
            now = 0;
            last = SystemClock.uptimeMillis();
            handler.post(ticker);
        }
    }

    private void tick() {
        // Once its screen closes, even an emitter started late (a timer running out) stops.
        if (activity.isFinishing()) {
            cancel();
            return;
        }
        long time = SystemClock.uptimeMillis();
        long delta = time - last;
        last = time;
        now += delta;
        if (emitting) {
            for (due = Math.min(due + delta * perMs, maxParticles); due >= 1; due--) spawn();
        }
        for (Iterator<Particle> it = particles.iterator(); it.hasNext(); ) {
            Particle p = it.next();
            if (now - p.birth >= timeToLive) {
                parent.removeView(p.view);
                it.remove();
            } else {
                update(p, now - p.birth);
            }
        }
        running = emitting || !particles.isEmpty();
        if (running) handler.postDelayed(ticker, 16);
    }

    private float range(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    private void spawn() {
        if (parent == null || anchor == null || particles.size() >= maxParticles) return;
        Particle p = new Particle();
        p.view = new ImageView(parent.getContext());
        Drawable.ConstantState state = drawable.getConstantState();
        p.view.setImageDrawable(state != null ? state.newDrawable(parent.getResources()) : drawable);
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        int[] at = new int[2];
        int[] origin = new int[2];
        anchor.getLocationInWindow(at);
        parent.getLocationInWindow(origin);
        float x = at[0] - origin[0];
        float y = at[1] - origin[1];
        if (gravity == 0) {
            x += random.nextFloat() * anchor.getWidth();
            y += random.nextFloat() * anchor.getHeight();
        } else {
            Rect point = new Rect();
            Gravity.apply(gravity, 0, 0, new Rect(0, 0, anchor.getWidth(), anchor.getHeight()), point);
            x += point.left;
            y += point.top;
        }
        double angle = Math.toRadians(range(angleMin, angleMax));
        float speed = range(speedMin, speedMax);
        float distance = range(distanceMin, distanceMax);
        p.x = x + distance * (float) Math.cos(angle) - width / 2f;
        p.y = y + distance * (float) Math.sin(angle) - height / 2f;
        p.vx = speed * (float) Math.cos(angle);
        p.vy = speed * (float) Math.sin(angle);
        double accelerationAngle = Math.toRadians(range(accelerationAngleMin, accelerationAngleMax));
        float acceleration = range(accelerationMin, accelerationMax);
        p.ax = acceleration * (float) Math.cos(accelerationAngle);
        p.ay = acceleration * (float) Math.sin(accelerationAngle);
        p.scale = range(scaleMin, scaleMax);
        p.rotationSpeed = range(rotationMin, rotationMax) / 1000f;
        p.birth = now;
        parent.addView(p.view, new ViewGroup.LayoutParams(width, height));
        particles.add(p);
        update(p, 0);
    }

    private void update(Particle p, long age) {
        float t = interpolator.getInterpolation((float) age / timeToLive) * timeToLive;
        ImageView view = p.view;
        view.setTranslationX(p.x + p.vx * t + p.ax * t * t / 2);
        view.setTranslationY(p.y + p.vy * t + p.ay * t * t / 2);
        view.setRotation(p.rotationSpeed * t);
        view.setScaleX(p.scale);
        view.setScaleY(p.scale);
        view.setAlpha(fadeOut > 0 ? Math.max(0f, Math.min(1f, (timeToLive - t) / fadeOut)) : 1f);
        for (Effect effect : effects) effect.apply(view, (long) t);
    }
}
