/*
 * Holds the paints, path and colors used to draw a shadow, all tinted from one base color by
 * setShadowColor. The shadow color fades in three steps, from a start alpha of 68, through a
 * middle alpha of 20, to 0. The static color and stop arrays are shared by every renderer.
 */
package app.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public class ShadowRenderer {
    private static final int SHADOW_START_ALPHA = 68;
    private static final int SHADOW_MID_ALPHA = 20;
    private static final int SHADOW_END_ALPHA = 0;

    public final Path shadowPath = new Path();
    public final Paint shadowPaint;
    public final Paint cornerShadowPaint;
    public final Paint edgeShadowPaint;
    public Paint clearPaint;

    public int shadowStartColor;
    public int shadowMidColor;
    public int shadowEndColor;

    /**
     * Static and mutable, so every instance shares the same arrays; nothing in this class writes
     * them, so they hold zeros until set elsewhere.
     */
    public final static int[] threeStopColors = new int[3];
    public final static float[] threeStopPositions = new float[]{0f, .5f, 1f};
    public final static int[] fourStopColors = new int[4];
    /**
     * The repeated 0 stop puts two colors at the very start of a four-stop gradient.
     */
    public final static float[] fourStopPositions = new float[]{0f, 0f, .5f, 1f};

    public ShadowRenderer() {
        clearPaint = new Paint();
        shadowPaint = new Paint();
        // shadowPaint has to exist before this call, because setShadowColor sets its color.
        setShadowColor(Color.BLACK);
        clearPaint.setColor(Color.TRANSPARENT);

        cornerShadowPaint = new Paint(Paint.DITHER_FLAG);
        cornerShadowPaint.setStyle(Paint.Style.FILL);
        // Copies the dither flag and fill style from the corner paint.
        edgeShadowPaint = new Paint(cornerShadowPaint);
    }

    public void setShadowColor(int shadowColor) {
        // Keeps the RGB of shadowColor and replaces only its alpha; for Color.BLACK this gives
        // 0x44000000 to start, 0x14000000 in the middle and 0x00000000 at the end.
        shadowStartColor = ColorUtils.setAlphaComponent(shadowColor, SHADOW_START_ALPHA);
        shadowMidColor = ColorUtils.setAlphaComponent(shadowColor, SHADOW_MID_ALPHA);
        shadowEndColor = ColorUtils.setAlphaComponent(shadowColor, SHADOW_END_ALPHA);
        shadowPaint.setColor(shadowStartColor);
    }
}
