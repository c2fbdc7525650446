/*
 * Describes one sound, either by raw resource id or by string value, with type recording which.
 * Only the id form can be built from outside, and its length in milliseconds is measured at
 * construction when asked, by briefly creating a MediaPlayer.
 */
package com.brisaro.offlineblackjack.sounds;

import android.media.MediaPlayer;

import com.brisaro.offlineblackjack.App;

public class SoundResource {
    public enum CommonSoundResourceType {ID, STRING};

    private final String value;
    private final int resourceId;
    private final CommonSoundResourceType type;
    private long duration;//only duration in ms for resourceID sounds

    public SoundResource(int resourceId, boolean calculateDuration) {
        this(null, resourceId, calculateDuration);
    }

    /**
     * Passing neither form throws IllegalArgumentException; a non-null value makes the type STRING
     * even when an id is also given, and an absent id is stored as 0.
     */
    private SoundResource(String value, Integer resourceId, boolean calculateDuration) {
        if (value == null && resourceId == null) throw new IllegalArgumentException();
        this.value = value;
        if (resourceId != null) {
            if (calculateDuration) {
                // Measuring needs App.getInstance() to give a usable context; without
                // calculateDuration the duration stays 0.
                duration = loadDuration(resourceId);
            }
            this.resourceId = resourceId;
        } else {
            this.resourceId = 0;
        }
        if(value != null) {
            this.type = CommonSoundResourceType.STRING;
        } else {
            this.type = CommonSoundResourceType.ID;
        }
    }

    public String getValue() {
        return value;
    }

    public int getResourceId() {
        return resourceId;
    }

    public CommonSoundResourceType getType() {
        return type;
    }

    public long getDuration() {
        return duration;
    }

    private long loadDuration(int resourceId) {
        MediaPlayer player = MediaPlayer.create(App.getInstance(), resourceId);
        // If no player can be created the duration is 0. The player is only measured, then
        // released.
        if (player == null) return 0;
        // MediaPlayer reports -1 when no duration is available, and that is returned as is.
        long duration = player.getDuration();
        player.release();
        return duration;
    }

}
