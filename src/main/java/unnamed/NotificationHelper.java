/*
 * Gathers notification settings on a wrapped Notification.Builder. Content setters pass straight
 * through to that builder. Importance, sound, vibration and lights are only stored in fields until
 * build. build then applies them either to a channel it creates (VERSION_CODES.O and later) or to
 * the notification itself. build must come after every setter.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

/**
 * Builds the local push notifications. On Android 8 and later the sound, vibration, lights and
 * importance belong to a notification channel, so the builder creates one channel for pushes with
 * sound and one for silent pushes and posts on the matching one; earlier versions take the same
 * values on the notification itself.
 */
public class NotificationHelper {

    /**
     * Two ids, because the platform keeps an existing channel's sound and vibration when a channel
     * with the same id is created again, so silent pushes need a channel of their own.
     */
    public static final String SOUND_CHANNEL_ID = "local_push";
    public static final String SILENT_CHANNEL_ID = "local_push_silent";

    /**
     * Chained setters that all return this builder; build() returns the platform notification.
     */
    public static class Builder {

        private final Context context;
        private final Notification.Builder builder;
        /** A NotificationManager importance (4 = IMPORTANCE_HIGH). */
        private int importance = NotificationManager.IMPORTANCE_DEFAULT;
        private Uri sound;
        private long[] vibrate;
        private boolean lights;
        private int lightColor;
        private int lightOnMs;
        private int lightOffMs;

        public Builder(Context context) {
            this.context = context;
            // The builder is made without a channel id on every version; build adds the id where
            // channels exist.
            this.builder = new Notification.Builder(context);
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setContentTitle(String title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(String text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setTicker(String ticker) {
            builder.setTicker(ticker);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /**
         * Takes a channel importance (NotificationManager.IMPORTANCE_*); before Android 8 it is
         * turned into the matching notification priority (importance 3 = PRIORITY_DEFAULT).
         */
        public Builder setPriority(int importance) {
            this.importance = importance;
            return this;
        }

        public Builder setSound(Uri sound) {
            this.sound = sound;
            return this;
        }

        public Builder setVibrate(long[] pattern) {
            this.vibrate = pattern;
            return this;
        }

        public Builder setLights(int argb, int onMs, int offMs) {
            this.lights = true;
            this.lightColor = argb;
            this.lightOnMs = onMs;
            this.lightOffMs = offMs;
            return this;
        }

        public Builder setColor(int argb) {
            builder.setColor(argb);
            return this;
        }

        public Notification build() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The id depends only on whether a sound is set, so whichever build first creates
                // a channel fixes its vibration, lights and importance for later builds.
                String channelId = sound != null ? SOUND_CHANNEL_ID : SILENT_CHANNEL_ID;
                NotificationChannel channel = new NotificationChannel(channelId,
                        context.getApplicationInfo().loadLabel(context.getPackageManager()), importance);
                // A null sound with null attributes leaves the channel silent; otherwise the sound
                // plays with notification usage.
                channel.setSound(sound, sound == null ? null : new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
                channel.enableVibration(vibrate != null);
                // A null pattern is passed through as is when no vibration was set.
                channel.setVibrationPattern(vibrate);
                channel.enableLights(lights);
                channel.setLightColor(lightColor);
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Creating a channel that already exists is allowed, so build can run for every
                // notification.
                manager.createNotificationChannel(channel);
                // These versions do not post a notification without a channel id.
                builder.setChannelId(channelId);
            } else {
                // Importance minus 3 gives the priority, clamped to PRIORITY_MIN..PRIORITY_MAX: 3
                // gives 0, IMPORTANCE_HIGH (4) gives 1, and 0 gives -3, which is clamped to -2.
                builder.setPriority(Math.max(Notification.PRIORITY_MIN, Math.min(Notification.PRIORITY_MAX, importance - 3)));
                builder.setSound(sound);
                builder.setVibrate(vibrate);
                // Lights are applied only when setLights was called, since the colour and timings
                // otherwise stay at 0.
                if (lights) {
                    builder.setLights(lightColor, lightOnMs, lightOffMs);
                }
            }
            return builder.build();
        }
    }
}
