/*
 * Single callback from a chip button to the code that places bets with its value.
 */
package unnamed;

/**
 * Told when a chip button is tapped; the tag is the chip's value (a Long).
 */
public interface ChipTapListener {
    void onChipTap(Object tag);
}
