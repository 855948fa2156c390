package app.carousel.snap;

/**
 * The type a ScrollListener snaps through once a scroll has settled.
 */
public abstract class SnapHelperBase {
    /**
     * Called by ScrollListener when a scroll that moved the list goes idle.
     */
    public abstract void snapToTargetExistingView();
}
