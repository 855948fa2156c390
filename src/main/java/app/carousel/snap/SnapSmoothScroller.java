/*
 * Smooth scroller whose overridden steps are switched by the kind code. Kind 0 centers the found
 * target through a CenterSnapHelper held in target, using a slow per-pixel speed and a capped,
 * stretched duration. Kind 1 skips direction and visibility adjustments, and any other kind
 * behaves like the plain LinearSmoothScroller. Only kind 0 reads target, casting it to
 * CenterSnapHelper, whose recyclerView must already be set.
 */
package app.carousel.snap;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public final class SnapSmoothScroller extends LinearSmoothScroller{
    public final int kind;
    public final Object target;

    public SnapSmoothScroller(final Object target, final Context context, final int kind){
        super(context);
        this.kind=kind;
        this.target=target;
    }

    @Override
    public int calculateDxToMakeVisible(View view, int snapPreference) {
        // With both visibility offsets at 0, the inherited onTargetFound computes a zero distance
        // and zero time, so kind 1 adds no final correction.
        switch(kind){
            case 1:{ // class com.google.android.material.carousel.CarouselLayoutManager
                return 0;
            }
            default:{
                return super.calculateDxToMakeVisible(view, snapPreference);
            }
        }
    }

    @Override
    public int calculateDyToMakeVisible(View view, int snapPreference) {
        switch(kind){
            case 1:{ // class com.google.android.material.carousel.CarouselLayoutManager
                return 0;
            }
            default:{
                return super.calculateDyToMakeVisible(view, snapPreference);
            }
        }
    }

    @Override
    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        switch(kind){
            case 0:{ // class app.carousel.snap.CenterSnapHelper
                // The value is milliseconds per pixel. At 400 dpi this is 0.25, so a 200 pixel
                // move takes 50 ms.
                return 100.0F / displayMetrics.densityDpi;
            }
            default:{
                return super.calculateSpeedPerPixel(displayMetrics);
            }
        }
    }

    @Override
    public int calculateTimeForScrolling(int dx) {
        switch(kind){
            case 0:{ // class app.carousel.snap.CenterSnapHelper
                // Caps every kind 0 duration at 100 ms. At 0.25 ms per pixel, any move beyond 400
                // pixels hits the cap.
                return Math.min(100, super.calculateTimeForScrolling(dx));
            }
            default:{
                return super.calculateTimeForScrolling(dx);
            }
        }
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        switch(kind){
            case 1:{ // class com.google.android.material.carousel.CarouselLayoutManager
                // Kind 1 supplies no direction vector instead of asking the layout manager for
                // one.
                return null;
            }
            default:{
                return super.computeScrollVectorForPosition(targetPosition);
            }
        }
    }

    @Override
    public void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
        switch(kind){
            case 0:{ // class app.carousel.snap.CenterSnapHelper
                // Kind 0 replaces the visibility offsets with the helper's distance to center, so
                // the scroll ends with the target centered. Example at 400 dpi: 300 pixels gives
                // 75 ms, which is divided by 0.3356 and rounded up to 224 ms. Long moves cap at
                // 100 ms, giving 298 ms. A zero distance gives time 0, and the action is left
                // unchanged.
                RecyclerView.LayoutManager layoutManager=((CenterSnapHelper)target).recyclerView.getLayoutManager();
                int[] snapDistances = ((CenterSnapHelper)target).calculateDistanceToFinalSnap(layoutManager, targetView);
                final int dx = snapDistances[0];
                final int dy = snapDistances[1];
                final int time = (int) Math.ceil(calculateTimeForScrolling(Math.max(Math.abs(dx), Math.abs(dy))) / 0.3356);
                if (time > 0) {
                    final DecelerateInterpolator interpolator = this.mDecelerateInterpolator;
                    action.update(dx, dy, time, interpolator);
                }
                return;
            }
            default:{
                super.onTargetFound(targetView, state, action);
                return;
            }
        }
    }
}
