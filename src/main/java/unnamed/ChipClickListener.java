package unnamed;

/**
 * Listener type a chip button can hold for clicks on it. Nothing calls it yet: chip clicks go
 * through the view's OnClickListener and taps through ChipTapListener.
 */
public interface ChipClickListener {
}
