/*
 * Holds one DialogParams that callers fill field by field, then turns it into an AlertDialog with
 * one builder chain; the dialog is created but not shown, so callers call show themselves.
 */
package dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.DialogParams;

/**
 * Builds an AlertDialog from the params that its callers fill in.
 */
public final class DialogBuilder {
    public final Context context;
    public final DialogParams params = new DialogParams();

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialog create() {
        // Each call reads params as they are at that moment.
        return new AlertDialog.Builder(context)
                .setTitle(params.title)
                .setMessage(params.message)
                .setView(params.view)
                .setPositiveButton(params.positiveButtonText, params.positiveButtonListener)
                .setNegativeButton(params.negativeButtonText, params.negativeButtonListener)
                .setCancelable(params.cancelable)
                .create();
    }
}
