/*
 * Help dialog that loads a bundled HTML asset page into a WebView inside the common dialog frame
 * and sets its title image from the theme.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.App;

public class HelpDialog extends GameDialog{


    public HelpDialog(Context context) {
        super(context, R.layout.help_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleImage(activity.getViewHolder().resolveThemeAttr(R.attr.help_title));
        WebView rulesContent = (WebView) findViewById(R.id.rulesDialogWebView);
        rulesContent.loadUrl("file:///android_asset/bj_help.html");
        // Transparent, so the dialog art shows behind the page.
        rulesContent.setBackgroundColor(Color.TRANSPARENT);
        // Replaces the base scale with 1.2 times it, e.g. 1.16 becomes about 1.39.
        float scaleFactor = TableLayout.screenWidth / (310 * App.density);
        findViewById(R.id.layout_root).setScaleX(scaleFactor*1.2f);
        findViewById(R.id.layout_root).setScaleY(scaleFactor*1.2f);

    }

}
