package styles;

/**
 * Attribute sets read by FlowLayout: its own gravity, and the layout gravity of each child.
 */
public final class FlowLayoutStyles {
    public static final int[] FLOW_LAYOUT = { android.R.attr.gravity };

    public static final int[] LAYOUT_PARAMS = { android.R.attr.layout_gravity };
}
