package app;

import android.content.DialogInterface;
import android.view.View;

/**
 * What a DialogBuilder puts in its dialog; a null text leaves that part out.
 */
public final class DialogParams {
    public CharSequence title;
    public CharSequence message;
    public View view;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    /**
     * Defaults to true, so a dialog can be cancelled unless a caller clears this.
     */
    public boolean cancelable = true;
}
