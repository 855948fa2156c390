package input;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;

import com.ixtevan.util.MainActivity;

/**
 * Watches the colour field: once an image is picked, each colour typed shows the image in that
 * colour; text that is no colour leaves the preview as it is.
 */
public final class InputWatcher implements TextWatcher {
    public final MainActivity activity;

    /** mode is the number the activity gives this watcher (2 for the colour field). */
    public InputWatcher(MainActivity activity, int mode) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // With no image picked, typing does nothing, not even a load attempt.
        if (activity.selectedImageUri == null) {
            return;
        }
        String colorHex = s.toString();
        // A "#" is prepended so both "ff0000" and "#ff0000" are accepted.
        if (!colorHex.startsWith("#")) {
            colorHex = "#" + colorHex;
        }
        // The image is decoded once and then reused; a failed load is tried again on the next
        // keystroke.
        if (activity.colorizer.bitmap == null && !activity.colorizer.loadImage(activity.selectedImageUri)) {
            return;
        }
        // previewColor leaves colorizer.bitmap unchanged, so each keystroke colours the original,
        // not the last preview.
        Bitmap coloredBitmap = activity.colorizer.previewColor(colorHex);
        // Null while the text is no colour yet, such as "ff00" mid-typing; the last preview stays.
        if (coloredBitmap != null) {
            activity.previewImage.setImageBitmap(coloredBitmap);
        }
    }
}
