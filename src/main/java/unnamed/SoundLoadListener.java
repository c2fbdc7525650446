/*
 * The callback takes no arguments, so the listener cannot tell which sample loaded.
 */
package unnamed;

/**
 * Told by a SoundPlayer each time one of its samples has finished loading.
 */
public interface SoundLoadListener {
    void onSoundLoaded();
}
