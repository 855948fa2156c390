/*
 * Checks on a Robolectric activity that a settled scroll leaves the child nearest the container's
 * centre exactly centred, in both orientations. Each test lays out a fresh RecyclerView of thirty
 * 100 px items in a 320 by 320 px container. It hands the list to one shared CenterSnapHelper and
 * registers the helper's scroll listener, then idles the main looper so scrolls and snaps run to
 * the end. Ties, views that are already centred, an empty list and both SnapSmoothScroller kinds
 * are checked too.
 */
package app.carousel.snap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The centre snap and the smooth scroller on a real RecyclerView of 100 px items. */
@RunWith(RobolectricTestRunner.class)
public class CenterSnapTest {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private final CenterSnapHelper helper = new CenterSnapHelper();

    private void layOut(int orientation) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        layoutManager = new LinearLayoutManager(activity, orientation, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        activity.setContentView(recyclerView, new ViewGroup.LayoutParams(320, 320));
        // The helper reads this field, so it must be set before any snap or scroller call.
        helper.recyclerView = recyclerView;
        // Without this listener a settled scroll would not snap, and the scroll tests would stop
        // off centre.
        recyclerView.addOnScrollListener(helper.scrollListener);
        settle();
    }

    private void settle() {
        // Advances the paused main looper by three seconds of clock time, which is long enough for
        // a smooth scroll and the snap after it to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The item whose centre is at the container's centre, 160 px. */
    private int centredPosition() {
        // Picks the view through the helper for the current orientation, then checks that it needs
        // no further move on either axis.
        View centre = CenterSnapHelper.findCenterView(layoutManager, layoutManager.getOrientation() == RecyclerView.HORIZONTAL
                ? helper.getHorizontalHelper(layoutManager) : helper.getVerticalHelper(layoutManager));
        int[] distance = helper.calculateDistanceToFinalSnap(layoutManager, centre);
        assertEquals(0, distance[0]);
        assertEquals(0, distance[1]);
        return layoutManager.getPosition(centre);
    }

    @Test
    public void horizontalScrollSettlesNearestChildCentred() {
        layOut(RecyclerView.HORIZONTAL);
        // item centres at 50 + 100 i - 130: item 2's (120) is the nearest to 160
        recyclerView.smoothScrollBy(130, 0);
        settle();
        assertEquals(2, centredPosition());
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, recyclerView.getScrollState());
    }

    @Test
    public void verticalScrollSettlesNearestChildCentred() {
        layOut(RecyclerView.VERTICAL);
        // Item centres sit at 50 + 100 i - 180, so item 3's centre at 170 is 10 px from 160 and
        // beats item 2's at 70.
        recyclerView.smoothScrollBy(0, 180);
        settle();
        assertEquals(3, centredPosition());
    }

    @Test
    public void equalDistancesPickTheEarliestAndCentredViewsDoNotScroll() {
        layOut(RecyclerView.HORIZONTAL);
        // item centres at 10, 110, 210: items 1 and 2 are 50 px from the centre
        recyclerView.scrollBy(40, 0);
        View pick = CenterSnapHelper.findCenterView(layoutManager, helper.getHorizontalHelper(layoutManager));
        assertEquals(1, layoutManager.getPosition(pick));
        assertEquals(-50, CenterSnapHelper.distanceToCenter(pick, helper.getHorizontalHelper(layoutManager)));

        // The list is now 90 px in, so item 2's centre is at 160; the snap finds a zero distance
        // and starts no scroll.
        recyclerView.scrollBy(50, 0);
        helper.snapToTargetExistingView();
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, recyclerView.getScrollState());
        // With no adapter the list has no children, so there is no view to pick.
        recyclerView.setAdapter(null);
        settle();
        assertNull(CenterSnapHelper.findCenterView(layoutManager, helper.getHorizontalHelper(layoutManager)));
    }

    @Test
    public void kindZeroScrollerLandsTargetCentredWithCappedTime() {
        layOut(RecyclerView.HORIZONTAL);
        SnapSmoothScroller scroller = new SnapSmoothScroller(helper, recyclerView.getContext(), 0);
        // 100 / 160 dpi = 0.625 ms a pixel, at most 100 ms
        assertEquals(63, scroller.calculateTimeForScrolling(100));
        // 1000 px would take 625 ms, but the time is capped at 100.
        assertEquals(100, scroller.calculateTimeForScrolling(1000));
        // item 3 shows at the edge, 190 px right of centre
        scroller.setTargetPosition(3);
        layoutManager.startSmoothScroll(scroller);
        settle();
        // After the scroller lands, item 3's centre must sit exactly at 160.
        assertEquals(3, centredPosition());
    }

    @Test
    public void kindOneScrollerGivesNoOffsetsAndNoDirection() {
        layOut(RecyclerView.HORIZONTAL);
        // With a null helper and kind 1, the scroller asks for no offset on either axis and gives
        // no scroll direction.
        SnapSmoothScroller scroller = new SnapSmoothScroller(null, recyclerView.getContext(), 1);
        View last = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
        assertEquals(0, scroller.calculateDxToMakeVisible(last, SnapSmoothScroller.SNAP_TO_START));
        assertEquals(0, scroller.calculateDyToMakeVisible(last, SnapSmoothScroller.SNAP_TO_START));
        scroller.setTargetPosition(20);
        layoutManager.startSmoothScroll(scroller);
        assertNull(scroller.computeScrollVectorForPosition(20));
    }
}
