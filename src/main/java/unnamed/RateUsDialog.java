/*
 * Dialog with three choices, rate now, already rated and not now, each reported to registered
 * listeners before the dialog closes. Rate now and already rated also store true under a
 * preference key in a private preferences file; rate now then opens the store page for this app's
 * package. Not now stores nothing.
 */
package unnamed;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brisaro.blackjack.R;

import java.util.HashSet;

public class RateUsDialog extends Dialog {

    private Button yesButton;
    private Button alreadyRatedButton;
    /**
     * A set, so adding the same listener twice has no effect; notification order is not defined.
     */
    private final HashSet<RateDialogListener> listeners = new HashSet<RateDialogListener>();
    private Button notNowButton;
    private final SharedPreferences preferences;
    private final Context context;

    public RateUsDialog(Context context) {
        super(context, R.style.transparentDialogTheme);
        preferences = context.getSharedPreferences(context.getResources().getString(R.string.shared), Context.MODE_PRIVATE);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_us_layout);
        ((TextView) findViewById(R.id.text_lbl)).setTypeface(ThemeManager.titleFont);
        ((TextView) findViewById(R.id.text_lbl2)).setTypeface(ThemeManager.titleFont);
        alreadyRatedButton = (Button) findViewById(R.id.already_rated_btn);
        alreadyRatedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                notifyAlreadyRated();
                // Listeners run before dismiss(), and the flag is written after it; apply() saves
                // it in the background.
                dismiss();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(context.getResources().getString(R.string.rate_game_should_not_be_shown_preference_key), true);
                editor.apply();
            }

        });

        yesButton = (Button) findViewById(R.id.yes_btn);
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                notifyYes();
                dismiss();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(context.getResources().getString(R.string.rate_game_should_not_be_shown_preference_key), true);
                editor.apply();
                // Built from the running app's package name; if nothing handles the intent, the
                // stack trace is printed and nothing else happens.
                try {
                    getContext().startActivity(new Intent(
                            android.content.Intent.ACTION_VIEW, Uri
                            .parse("market://details?id="
                                    + context.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }

        });

        notNowButton = (Button) findViewById(R.id.not_now_btn);
        notNowButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                notifyNotNow();
                dismiss();
            }

        });
    }

    public void addListener(RateDialogListener listener) {
        listeners.add(listener);
    }

    private void notifyNotNow() {
        for (RateDialogListener listener : listeners) {
            listener.onNotNow();
        }
    }

    private void notifyAlreadyRated() {
        for (RateDialogListener rateDialogListener : listeners) {
            rateDialogListener.onAlreadyRated();
        }
    }

    private void notifyYes() {
        for (RateDialogListener rateDialogListener : listeners) {
            rateDialogListener.onRateNow();
        }
    }

    /**
     * Removes every listener, so later taps still dismiss and save the flag but notify no one.
     */
    public void clearListeners() {
        listeners.clear();
    }
}
