package unnamed;

/**
 * Told by the bet holster which chip is first in view: right when the finger lifts, and again once
 * the strip has snapped to it.
 */
public interface BetHolsterViewUpdateListener {
    /** The finger lifted; index is the chip the strip snaps to. */
    void onChipIndexChanged(int index);

    /** The snap finished; the strip shows chips from index on. */
    void onChipsShown(int index);
}
