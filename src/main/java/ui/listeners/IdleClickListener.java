package ui.listeners;

import android.view.View;

import com.ixtevan.util.MainActivity;

/**
 * Click handler that reads the shared state and has no other effect.
 */
public final class IdleClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        int i = MainActivity.sharedState;
    }
}
