package color;

/**
 * The colours LifecycleCallbacks gives every activity: the status bar's, then the navigation bar's.
 */
public final class ColorPalette {
    /**
     * Order matters: index 0 is read for the status bar, index 1 for navigation.
     */
    public static final int[] colors = {0xFF4F378B, 0xFF1C1B1F};
}
