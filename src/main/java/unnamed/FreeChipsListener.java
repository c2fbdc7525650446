/*
 * Callbacks for a panel's shown, hidden, earn and indexed purchase events.
 */
package unnamed;

public interface FreeChipsListener {

    void onPurchaseClicked(int number);

    void onShown();

    void onHidden();

    void onEarnClicked();

}
