/*
 * Fills in the about dialog once the base dialog has its layout: a themed title image, the version
 * and company labels in the title font, and three buttons. The terms and privacy buttons pass a
 * URL from string resources to any app that handles ACTION_VIEW. The credits button opens a
 * CreditsDialog on top of this one.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.App;

public class AboutDialog extends GameDialog {

    public AboutDialog(Context context) {
        super(context, R.layout.offline_about_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before any findViewById below, since the views come from the layout id handed to
        // the base class.
        super.onCreate(savedInstanceState);
        setTitleImage(activity.getViewHolder().resolveThemeAttr(R.attr.about_title));
        ((TextView) findViewById(R.id.version)).setTypeface(ThemeManager.titleFont);
        ((TextView) findViewById(R.id.company)).setTypeface(ThemeManager.titleFont);

        ((TextView) findViewById(R.id.version)).setText("v" + App.versionName);

        findViewById(R.id.termsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The URL string is read from resources at tap time, and a tap with no
                    // handling app does nothing.
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getContext().getResources().getString(R.string.terms_url))));
                } catch (ActivityNotFoundException e) {
                    // no browser installed
                }
            }
        });

        findViewById(R.id.creditsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show() does not dismiss this dialog, so the about dialog stays open beneath the
                // credits.
                new CreditsDialog(activity).show();
            }
        });

        findViewById(R.id.privacyBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getContext().getResources().getString(R.string.privacy_url))));
                } catch (ActivityNotFoundException e) {
                    // no browser installed
                }
            }
        });

    }

}
