/*
 * Keeps the child nearest the middle of a RecyclerView's content area snapped to that middle.
 * findCenterView picks the child, distanceToCenter measures its signed offset along one axis,
 * calculateDistanceToFinalSnap combines both axes into a {dx, dy} pair, and
 * snapToTargetExistingView runs that chain on the recyclerView field and smooth-scrolls by the
 * result. Orientation helpers are cached in fields and rebuilt when the layout manager changes,
 * and snapping does nothing until recyclerView is assigned.
 */
package app.carousel.snap;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public final class CenterSnapHelper extends SnapHelperBase{
    public OrientationHelper verticalHelper;
    public RecyclerView recyclerView;
    public OrientationHelper horizontalHelper;
    public final ScrollListener scrollListener=new ScrollListener(this);

    /**
     * The result is positive when the child's center lies past the container's center, so
     * scrolling by this amount centers the child. Example: decorated start 300 and width 200 give
     * childCenter 400, and padding start 0 with total space 600 gives a center of 300, so the
     * result is 100. The halves truncate for odd sizes.
     */
    public static int distanceToCenter(final View targetView, final OrientationHelper helper) {
        final int childCenter = helper.getDecoratedStart(targetView)
                + (helper.getDecoratedMeasurement(targetView) / 2);
        final int containerCenter = helper.getStartAfterPadding()
                + (helper.getTotalSpace() / 2);
        return childCenter - containerCenter;
    }

    public static View findCenterView(final RecyclerView.LayoutManager layoutManager, final OrientationHelper helper) {
        final int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        View closestChild = null;
        final int center = helper.getStartAfterPadding()
                + (helper.getTotalSpace() / 2);

        // Starting at MAX_VALUE lets the first child always win. The strict comparison below keeps
        // the earlier child on ties.
        int absClosest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            final int childCenter = helper.getDecoratedStart(child)
                    + (helper.getDecoratedMeasurement(child) / 2);
            final int absDistance = Math.abs(childCenter - center);
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    /**
     * Slot 0 is x and slot 1 is y. An axis the layout manager cannot scroll stays 0, so a vertical
     * list never moves sideways.
     */
    public final int[] calculateDistanceToFinalSnap(final RecyclerView.LayoutManager layoutManager, final View targetView) {
        final int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    public final OrientationHelper getHorizontalHelper(final RecyclerView.LayoutManager layoutManager) {
        // A helper is bound to one layout manager, so the cache is rebuilt whenever a different
        // manager is passed in.
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createOrientationHelper(layoutManager,RecyclerView.HORIZONTAL);
        }
        return horizontalHelper;
    }

    public final OrientationHelper getVerticalHelper(final RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager) {
            verticalHelper = OrientationHelper.createOrientationHelper(layoutManager,RecyclerView.VERTICAL);
        }
        return verticalHelper;
    }

    public final void snapToTargetExistingView() {
        if (recyclerView == null) {
            return;
        }
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        final View snapView;
        // Vertical is checked first, so a manager that scrolls both ways picks its center child by
        // vertical distance alone, even though both axes are then snapped.
        if (layoutManager.canScrollVertically()) {
            snapView = findCenterView(layoutManager, getVerticalHelper(layoutManager));
        } else if (layoutManager.canScrollHorizontally()) {
            snapView = findCenterView(layoutManager, getHorizontalHelper(layoutManager));
        } else {
            snapView = null;
        }
        if (snapView == null) {
            return;
        }
        final int[] snapDistance = calculateDistanceToFinalSnap(layoutManager, snapView);
        // Zero on both axes means the child is already centered, so no scroll is started.
        if (snapDistance[0] != 0 || snapDistance[1] != 0) {
            recyclerView.smoothScrollBy(snapDistance[0], snapDistance[1]);
        }
    }

}
