package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the in-app billing service. It connects at once, then reports on the main thread
 * that it is ready and which purchases are still owned (bought, not consumed). A purchase answers
 * unpaid (BILLING_UNAVAILABLE) unless a test has called setPaidForTesting(true); nothing else
 * makes it pay. What it is handed is logged.
 */
public class Billing {
    public static final int OK = 0;
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ITEM_ALREADY_OWNED = 7;
    /** Connection states answered by getConnectionState. */
    public static final int DISCONNECTED = 0, CONNECTED = 2, CLOSED = 3;
    private static final String TAG = "Billing";
    /**
     * Owned purchases live only in this static list, which every Billing instance shares and which
     * is lost when the process ends; the real store keeps them on its side.
     */
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean paidForTesting;

    /** Told when billing is ready, which purchases are owned, and how a purchase ended. */
    public interface BillingListener {
        void onPurchaseFinished(Purchase purchase, int responseCode);

        void onBillingReady();

        void onPurchasesLoaded(List<Purchase> purchases);
    }

    private final Activity activity;
    private final BillingListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = DISCONNECTED;

    public Billing(Activity activity, BillingListener listener) {
        this.activity = activity;
        this.listener = listener;
        reconnect();
    }

    /** For tests only: makes purchases succeed (true) or answer unpaid again (false). */
    public static void setPaidForTesting(boolean paid) {
        paidForTesting = paid;
    }

    public int getConnectionState() {
        return state;
    }

    /**
     * Connects at once and never fails here, unlike the Play billing client, whose connection is
     * set up asynchronously and can fail.
     */
    public void reconnect() {
        state = CONNECTED;
        Log.i(TAG, "connected for " + activity.getPackageName());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingReady();
                listener.onPurchasesLoaded(new ArrayList<>(owned));
            }
        });
    }

    /** Buys sku (type "inapp"); the result goes to onPurchaseFinished. */
    public void purchase(String sku, String type) {
        final Purchase purchase = new Purchase(sku, UUID.randomUUID().toString());
        boolean alreadyOwned = false;
        for (Purchase p : owned) alreadyOwned |= p.getSku().equals(sku);
        final int code = state != CONNECTED || !paidForTesting ? BILLING_UNAVAILABLE : alreadyOwned ? ITEM_ALREADY_OWNED : OK;
        if (code == OK) owned.add(purchase);
        Log.i(TAG, "purchase " + sku + " (" + type + "): " + code);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(purchase, code);
            }
        });
    }

    public void consume(Purchase purchase) {
        Log.i(TAG, "consume " + purchase.getSku() + " " + purchase.getToken());
        owned.remove(purchase);
    }

    public void release() {
        state = CLOSED;
        handler.removeCallbacksAndMessages(null);
    }
}
