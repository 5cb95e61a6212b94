/*
 * Tests, under Robolectric, how FlowLayout measures and places its children. Each case adds tiles
 * of fixed sizes, measures and lays out the layout, then checks the pixel bounds. The cases cover
 * wrapping at the available width, a gone child, gravity inside padding, a child's own gravity
 * within its line, and a match-parent child.
 */
package galsalor.android.echeck.views;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    /**
     * The cast to FlowLayout.LayoutParams in the test only works if the layout turns these
     * parameters into its own when the tile is added.
     */
    private View tile(FlowLayout flow, int width, int height) {
        View tile = new View(flow.getContext());
        // The photo grid adds its tiles with LinearLayout parameters.
        flow.addView(tile, new LinearLayout.LayoutParams(width, height, 1.0f));
        return tile;
    }

    /**
     * All four edges go into one string, so a failed check shows every one of them.
     */
    private static void assertBounds(View v, int left, int top, int right, int bottom) {
        assertEquals(left + "," + top + "," + right + "," + bottom,
                v.getLeft() + "," + v.getTop() + "," + v.getRight() + "," + v.getBottom());
    }

    @Test
    public void childrenWrapOntoNewLines() {
        FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.gravity, "center_horizontal").build());
        View a = tile(flow, 40, 10);
        View b = tile(flow, 40, 20);
        View c = tile(flow, 50, 10);
        // This tile is gone, so it takes no room: none of the sizes or bounds below count it.
        tile(flow, 90, 90).setVisibility(View.GONE);
        View e = tile(flow, 30, 10);
        ((FlowLayout.LayoutParams) a.getLayoutParams()).gravity = Gravity.BOTTOM;

        // At most 100 wide: a and b fill a first line of 80. Adding c would make 130, so c wraps,
        // and c and e fill a second line of 80. Line heights of 20 and 10 give 30.
        flow.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(80, flow.getMeasuredWidth());
        assertEquals(30, flow.getMeasuredHeight());

        flow.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 100, flow.getMeasuredHeight());
        // At exactly 100, each 80-wide line is centred, which leaves 10 on each side. a has bottom
        // gravity, so it sits at the foot of its 20-high line, from 10 to 20.
        assertBounds(a, 10, 10, 50, 20);
        assertBounds(b, 50, 0, 90, 20);
        assertBounds(c, 10, 20, 60, 30);
        assertBounds(e, 60, 20, 90, 30);

        // Within padding: right gravity ends each line at the right padding, bottom gravity the
        // block at the bottom padding.
        flow.setPadding(10, 10, 10, 10);
        flow.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        // The padding leaves 80 by 40. Right gravity ends both lines at 90, so each starts at 10.
        // The 30-high block ends at 50, so it starts at 20.
        flow.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(60, MeasureSpec.EXACTLY));
        assertEquals(100, flow.getMeasuredWidth());
        flow.layout(0, 0, 100, 60);
        assertBounds(b, 50, 20, 90, 40);
        assertBounds(c, 10, 40, 60, 50);

        // A child matching the parent both ways is stretched to its own line's width.
        FlowLayout two = new FlowLayout(RuntimeEnvironment.getApplication(), null);
        View wide = tile(two, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        tile(two, 30, 10);
        two.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        two.layout(0, 0, 100, two.getMeasuredHeight());
        assertEquals(100, wide.getWidth());
    }
}
