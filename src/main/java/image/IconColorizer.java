package image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.ixtevan.util.MainActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Colours the picked image: every pixel keeps its alpha and takes the chosen colour.
 */
public final class IconColorizer {
    public final MainActivity owner;
    public Bitmap bitmap;

    public IconColorizer(MainActivity owner) {
        this.owner = owner;
    }

    /** Decodes the image into bitmap; false when it can't be read or isn't an image. */
    public boolean loadImage(Uri uri) {
        // try-with-resources closes the stream even when decoding fails.
        try (InputStream in = owner.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            bitmap = null;
        }
        // A file that isn't an image gives null from decodeStream with no exception, so it also
        // returns false.
        return bitmap != null;
    }

    /** Colours bitmap; it becomes null when the colour doesn't parse, so nothing is saved. */
    public void applyColor(String hex) {
        bitmap = previewColor(hex);
    }

    /** A coloured copy of bitmap; null when there is none or the colour doesn't parse. */
    public Bitmap previewColor(String hex) {
        int rgb;
        try {
            // Only RGB is kept, so each pixel keeps its own alpha: "#80ff0000" gives 0xFF0000.
            rgb = Color.parseColor(hex) & 0xFFFFFF;
        } catch (IllegalArgumentException e) {
            return null;
        }
        // The colour is checked first, so a bad colour gives null even when there is no bitmap.
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The whole image is held as ints at once: 1000x1000 pixels take 4 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // Example: 0x800000FF with rgb 0x00FF00 becomes 0x8000FF00.
            pixels[i] = (pixels[i] & 0xFF000000) | rgb;
        }
        // A new bitmap; the loaded one is left as it was, so repeated previews never compound.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
