package window;

import android.view.Window;

import androidx.core.view.WindowCompat;

public final class EdgeToEdge {
    /** Lets the window draw behind the system bars; views that fit system windows keep clear. */
    public static void enable(Window window) {
        // Applies to this window only; each activity needs its own call.
        WindowCompat.setDecorFitsSystemWindows(window, false);
    }
}
