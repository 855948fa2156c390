package app.carousel.snap;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps through the helper when a scroll that moved the list comes to rest; a settle with no
 * movement since the last snap does nothing.
 */
public final class ScrollListener extends RecyclerView.OnScrollListener {
    public final SnapHelperBase helper;
    public boolean scrolled;

    public ScrollListener(SnapHelperBase helper) {
        this.helper = helper;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The flag is cleared before snapping, so the snap's own scroll can set it again for the
        // next settle.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolled) {
            scrolled = false;
            helper.snapToTargetExistingView();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Layout passes report a zero-delta scroll; those don't count as movement.
        if (dx != 0 || dy != 0) {
            scrolled = true;
        }
    }
}
