package ui.listeners;

import android.view.View;

/**
 * Click handler with no effect.
 */
public final class IdleClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
