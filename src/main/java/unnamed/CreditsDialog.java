/*
 * Shows the credits as an HTML page bundled in the app's assets, reusing the help layout and its
 * web view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

import com.brisaro.blackjack.R;

public class CreditsDialog extends GameDialog {

    public CreditsDialog(Context context) {
        super(context, R.layout.help_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = (WebView) findViewById(R.id.rulesDialogWebView);
        webView.loadUrl("file:///android_asset/credits.html");
        // Transparent, letting the dialog background show through.
        webView.setBackgroundColor(Color.TRANSPARENT);
    }
}
