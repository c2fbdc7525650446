/*
 * Callbacks, one per button of the rating prompt, for the screen that shows it.
 */
package unnamed;

/**
 * Receives the rating prompt's answers: "not now", "already rated" and "rate now".
 */
public interface RateDialogListener {

    void onNotNow();

    void onAlreadyRated();

    void onRateNow();
}
