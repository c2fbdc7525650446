/*
 * Loads the selected visual theme and serves its assets. The constructor reads the theme index
 * from preferences, stores that theme's asset folder in a static field and sets the static fonts.
 * The most recently built instance therefore decides folder and fonts for all instances. Bitmap,
 * size and music lookups build paths inside that folder, and image lookups scale to a fraction of
 * TableLayout.screenWidth.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

import com.brisaro.blackjack.R;
import com.brisaro.offlineblackjack.App;
import com.brisaro.offlineblackjack.utilities.Theme;

import java.io.IOException;
import java.io.InputStream;

public class ThemeManager {

    private static String themeFolder = "blue_theme";

    private final Context context;

    private Theme theme = Theme.BLUE;

    private int themeStyle;

    public static Typeface titleFont;
    public static Typeface colorFont;

    public ThemeManager(Context context) {
        this.context = context;
        theme = Theme.fromIndex(App.getInstance().getPreferences().getInt(context.getString(R.string.selected_theme), 0));
        themeFolder = theme.getFolderName();
        colorFont = Typeface.createFromAsset(context.getAssets(), "ugo_color.otf");
        // Only BLUE and SALOON set titleFont; any other theme keeps whatever static font was set
        // before and uses the blue style.
        switch (theme) {
            case BLUE:
                titleFont = Typeface.createFromAsset(context.getAssets(), "LeagueSpartan.otf");
                themeStyle = R.style.BlueTheme;
                break;
            case SALOON:
                titleFont = Typeface.createFromAsset(context.getAssets(), "cm_old_western.ttf");
                themeStyle = R.style.SaloonTheme;
                break;
            default:
                themeStyle = R.style.BlueTheme;
                break;
        }
    }

    public int getThemeStyle() {
        return themeStyle;
    }

    /**
     * Returns null if the asset cannot be opened.
     */
    private Bitmap loadScaledBitmap(AssetManager assets, String filename, float scale) {
        Bitmap bitmap = null;
        try {
            InputStream fis = assets.open(filename);
            bitmap = ViewUtils.decodeScaledStream(TableLayout.screenWidth, context, fis, scale);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public Bitmap loadThemeBitmap(String resourceName, float scale) {
        return loadScaledBitmap(context.getAssets(), themeFolder + "/" + resourceName + ".png", scale);
    }

    /**
     * Reads only the image bounds, so no pixels are decoded. Width becomes screenWidth * scale and
     * height keeps the aspect ratio: a screen of 1080, scale 0.5 and a 200x100 image give 540x270.
     * A missing asset leaves the size at 0x0.
     */
    public Point getImageSize(String resourceName, float scale) {
        Point size = new Point();
        try {
            InputStream fis = context.getAssets().open(themeFolder + "/" + resourceName + ".png");
            BitmapFactory.Options options = BitmapUtils.decodeBounds(fis);
            float scaleValue = (TableLayout.screenWidth * scale) / options.outWidth;
            size.set((int)(scaleValue * options.outWidth), (int)(scaleValue * options.outHeight));
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }

    public BitmapDrawable getThemeDrawable(String resourceName, float scale) {
        return new BitmapDrawable(context.getResources(), loadThemeBitmap(resourceName, scale));
    }

    public Theme getTheme() {
        return theme;
    }

    /**
     * Returns null when the theme folder has no music file, so callers must check before playing.
     */
    public AssetFileDescriptor openBackgroundMusic() {
        AssetFileDescriptor afd = null;
        try {
            afd = context.getAssets().openFd(themeFolder + "/sounds/background_music.ogg");
        }
        catch (IOException ex) {
            // no music for this theme
        }
        return afd;
    }

}
