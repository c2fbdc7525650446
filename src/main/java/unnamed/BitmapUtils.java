/*
 * Reads an image's width and height from a stream without allocating pixels, by asking
 * BitmapFactory for bounds only.
 */
package unnamed;

import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Bitmap helpers that need no pixels in memory.
 */
public class BitmapUtils {

    /**
     * Reads only the image header of the stream: the returned options hold outWidth and outHeight
     * (-1 if the stream is no image), and no bitmap is decoded.
     */
    public static BitmapFactory.Options decodeBounds(InputStream stream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // decodeStream returns no bitmap in this mode, so the sizes are read from options; the
        // stream is neither reset nor closed here.
        BitmapFactory.decodeStream(stream, null, options);
        return options;
    }
}
