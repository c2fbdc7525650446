/*
 * Base class holding a game activity reference for subclasses to use.
 */
package unnamed;

import com.brisaro.offlineblackjack.activitities.GameActivity;

public abstract class ActivityHolder {

    public GameActivity activity;

    public ActivityHolder() {
    }
}
