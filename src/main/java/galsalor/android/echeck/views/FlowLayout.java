/*
 * Lays out children left to right in rows and wraps to a new row when the next child's width plus
 * margins would pass the width inside the padding. onMeasure applies that rule to size the view
 * from the widest row and the summed row heights. onLayout repeats it on the measured sizes,
 * stores each row in four parallel lists and then places the children. The container's gravity
 * shifts each row horizontally and the whole block vertically, while a child's own gravity aligns
 * it within its row. Children whose height is MATCH_PARENT are re-measured to their row's height.
 */
package galsalor.android.echeck.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import styles.FlowLayoutStyles;

@SuppressWarnings("unused")
public class FlowLayout
    extends ViewGroup
{

    /**
     * setGravity always fills in a missing axis, so both a horizontal and a vertical part are
     * present.
     */
    public int gravity = Gravity.START | Gravity.TOP;

    // Children grouped by line, with each line's height, left offset and width
    public final List<List<View>> lines = new ArrayList<>();

    /**
     * Kept in step with lines, one entry per line; all four lists are cleared and rebuilt on
     * every onLayout.
     */
    public final List<Integer> lineHeights = new ArrayList<>();

    /**
     * The absolute x where each line's first margin box starts: left padding plus the gravity
     * share of the line's free space.
     */
    public final List<Integer> lineOffsets = new ArrayList<>();

    /**
     * The summed margin-box widths of each line's children.
     */
    public final List<Integer> lineWidths = new ArrayList<>();

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        TypedArray ta = context.obtainStyledAttributes(attrs, FlowLayoutStyles.FLOW_LAYOUT, 0, 0);
        try {
            // Index 0 of the styled attributes is the gravity; the -1 default, and also 0, leave
            // the START | TOP default in place.
            int index = ta.getInt(0, -1);
            if (index > 0) {
                setGravity(index);
            }
        } finally {
            ta.recycle();
        }
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // On false, ViewGroup turns the params into this class through generateLayoutParams(p)
        // when a child is added.
        return super.checkLayoutParams(p) && p instanceof LayoutParams;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        if (this.gravity != gravity) {
            // A missing axis is filled with its default; for example setGravity(Gravity.BOTTOM)
            // stores BOTTOM | START.
            if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.START;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.TOP;
            }
            this.gravity = gravity;
            requestLayout();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        lines.clear();
        lineHeights.clear();
        lineOffsets.clear();
        lineWidths.clear();

        // Lines wrap within the padding, as onMeasure counts them; the block ends above the bottom
        // padding.
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // This is the bottom edge of the usable area, not its height. Because contentHeight also
        // starts at the top padding, the two paddings cancel out in the vertical offset.
        final int height = getHeight() - getPaddingBottom();
        
        int lineHeight = 0;
        int lineWidth = 0;
        int parentTop = getPaddingTop();

        List<View> lineViews = new ArrayList<>();
        float horizontalOffsetFactor;
        // This mask drops the layout-direction bit, so START and END reach the switch as LEFT and
        // RIGHT.
        int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        switch (horizontalGravity) {
            case Gravity.LEFT:
                horizontalOffsetFactor = 0.f;
                break;
            case Gravity.CENTER_HORIZONTAL:
                horizontalOffsetFactor = 0.5f;
                break;
            case Gravity.RIGHT:
                horizontalOffsetFactor = 1.f;
                break;
            default:
                horizontalOffsetFactor = 0.f;
                break;
        }

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            final int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            final int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // Uses the same wrap test as onMeasure, so both passes form the same lines from the
            // same measured widths.
            if (lineWidth + childWidth > width) {
                lineHeights.add(lineHeight);
                lines.add(lineViews);
                // With a usable width of 200, a line width of 150 and centred gravity, the line
                // starts 25 pixels right of the left padding.
                lineOffsets.add(getPaddingLeft() + (int) ((width - lineWidth) * horizontalOffsetFactor));
                lineWidths.add(lineWidth);

                parentTop += lineHeight;

                lineViews = new ArrayList<>();
                lineHeight = 0;
                lineWidth = 0;
            }
            
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            lineViews.add(child);
        }
        // The last line never triggers the wrap test, so it is stored here. The result is at least
        // one line, even when there are no children.
        lineHeights.add(lineHeight);
        lines.add(lineViews);

        lineOffsets.add(getPaddingLeft() + (int) ((width - lineWidth) * horizontalOffsetFactor));
        lineWidths.add(lineWidth);

        parentTop += lineHeight;
        
        float verticalOffsetFactor;
        int contentHeight = parentTop;
        int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int verticalOffset;
        switch (verticalGravity) {
            case Gravity.TOP:
                verticalOffsetFactor = 0.f;
                break;
            case Gravity.CENTER_VERTICAL:
                verticalOffsetFactor = 0.5f;
                break;
            case Gravity.BOTTOM:
                verticalOffsetFactor = 1.f;
                break;
            default:
                verticalOffsetFactor = 0.f;
                break;
        }
        // With a height of 300, padding of 10 at top and bottom, and 100 of content: contentHeight
        // is 110 and height is 290, so centring gives (290 - 110) * 0.5 = 90, and the block spans
        // y 100 to 200.
        verticalOffset = (int) ((height - contentHeight) * verticalOffsetFactor);
        

        final int linesCount = lines.size();

        // Restarts from the top padding; the block-wide verticalOffset is added per child instead
        // of here.
        parentTop = getPaddingTop();
        
        for (int i = 0; i < linesCount; i++) {
            lineHeight = lineHeights.get(i);
            lineWidth = lineWidths.get(i);
            lineViews = lines.get(i);
            int parentLeft = lineOffsets.get(i);

            final int viewsCount = lineViews.size();

            for (int j = 0; j < viewsCount; j++) {
                View child = lineViews.get(j);

                if (child.getVisibility() == GONE) {
                    continue;
                }

                final LayoutParams lp = (LayoutParams) child.getLayoutParams();

                // Children matching the parent height are stretched to the line height
                if (lp.height == LayoutParams.MATCH_PARENT) {
                    // A MATCH_PARENT width takes the whole line width, and WRAP_CONTENT may use up
                    // to it.
                    int widthSpec;
                    if (lp.width == LayoutParams.MATCH_PARENT) {
                        widthSpec = MeasureSpec.makeMeasureSpec(lineWidth, MeasureSpec.EXACTLY);
                    } else if (lp.width < 0) {
                        widthSpec = MeasureSpec.makeMeasureSpec(lineWidth, MeasureSpec.AT_MOST);
                    } else {
                        widthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
                    }
                    int heightSpec = MeasureSpec.makeMeasureSpec(
                            lineHeight - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY);
                    child.measure(widthSpec, heightSpec);
                }

                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                int childTopOffset = 0;
                if (Gravity.isVertical(lp.gravity)) {
                    switch (lp.gravity) {
                        case Gravity.CENTER_VERTICAL:
                        case Gravity.CENTER:
                            childTopOffset = (lineHeight - childHeight - lp.topMargin - lp.bottomMargin) / 2;
                            break;
                        case Gravity.BOTTOM:
                            childTopOffset = lineHeight - childHeight - lp.topMargin - lp.bottomMargin;
                            break;
                    }
                }

                child.layout(
                    parentLeft + lp.leftMargin,
                    parentTop + lp.topMargin + childTopOffset + verticalOffset,
                    parentLeft + childWidth + lp.leftMargin,
                    parentTop + childHeight + lp.topMargin + childTopOffset + verticalOffset
                );

                // Moves right past the child's full margin box, the same width that was counted
                // into the line.
                parentLeft += childWidth + lp.leftMargin + lp.rightMargin;
            }
            
            parentTop += lineHeight;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = 0;
        int height = 0;

        int lineWidth = 0;
        int lineHeight = 0;

        int availableWidth = MeasureSpec.getSize(widthMeasureSpec)
            - getPaddingLeft() - getPaddingRight();
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // The accumulated height includes the vertical padding
        height += getPaddingTop() + getPaddingBottom();
        int viewCount = getChildCount();
        
        for (int i = 0; i < viewCount; i++) {
            View child = getChildAt(i);
            boolean lastView = i == viewCount - 1;

            if (child.getVisibility() == GONE) {
                // When the last child is gone, the open line is closed here, because the close at
                // the bottom of the loop is skipped for it.
                if (lastView) {
                    width = Math.max(width, lineWidth);
                    height += lineHeight;
                }
                continue;
            }

            int lineWidthOld = lineWidth;
            // The child.measure call below, with specs built from the layout params, replaces this
            // measurement.
            measureChildWithMargins(child, widthMeasureSpec, lineWidth, heightMeasureSpec,
                height);
            int widthSpec;
            int heightSpec;
            int childWidthSize;
            int childWidthMode;
            int childHeightSize;
            int childHeightMode;

            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            if (lp.width == LayoutParams.MATCH_PARENT) {
                // A MATCH_PARENT child fills the whole inner width minus its own margins, so it
                // always takes a line to itself.
                childWidthSize = availableWidth - lp.leftMargin - lp.rightMargin;
                childWidthMode = MeasureSpec.EXACTLY;
            } else if (lp.width < 0) {
                childWidthSize = availableWidth;
                childWidthMode = MeasureSpec.AT_MOST;
            } else {
                childWidthSize = lp.width;
                childWidthMode = MeasureSpec.EXACTLY;
            }

            // A fixed height is exact. WRAP_CONTENT and MATCH_PARENT are unbounded only when the
            // parent is, and otherwise are capped at the parent's spec size.
            if (lp.height >= 0) {
                childHeightMode = MeasureSpec.EXACTLY;
                childHeightSize = lp.height;
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                childHeightMode = MeasureSpec.UNSPECIFIED;
                childHeightSize = 0;
            } else {
                childHeightMode = MeasureSpec.AT_MOST;
                childHeightSize = availableHeight;
            }

            widthSpec = MeasureSpec.makeMeasureSpec(childWidthSize, childWidthMode);
            heightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, childHeightMode);

            child.measure(widthSpec, heightSpec);

            final int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;

            lineWidth += childWidth;
            // With 100 available and children 60 and 50 wide, the second child brings the line to
            // 110. The 60-wide line is then closed and a new line starts at 50.
            if (lineWidth > availableWidth) {
                width = Math.max(width, lineWidthOld);
                height += lineHeight;

                lineWidth = childWidth;
                lineHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            } else {
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight()
                    + lp.topMargin + lp.bottomMargin);
            }

            if (lastView) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }

        // The widest line plus horizontal padding; under AT_MOST or UNSPECIFIED this content width
        // is used as it is.
        width = getPaddingLeft() + getPaddingRight() + width;

        width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : width;
        // availableHeight is the raw spec size, so an exact height already includes the padding.
        height = heightMode == MeasureSpec.EXACTLY ? availableHeight : height;

        setMeasuredDimension(width, height);
    }

    public static class LayoutParams extends MarginLayoutParams {

        /**
         * -1 means no gravity was set. The constructor taking other params leaves it at -1, and
         * the attribute constructor reads it from index 0 of LAYOUT_PARAMS.
         */
        public int gravity = -1;
        
        public LayoutParams(int width, int height) {
            super(width, height);
        }
        
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray ta = c.obtainStyledAttributes(attrs, FlowLayoutStyles.LAYOUT_PARAMS);
            try {
                gravity = ta.getInt(0, -1);
            }
            finally {
                ta.recycle();
            }
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }
    }
    

}
