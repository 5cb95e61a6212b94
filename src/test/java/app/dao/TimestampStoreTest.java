/*
 * Robolectric tests for static helpers on TimestampStore. They check that an editor's hint is
 * taken from the nearest enclosing view that offers one, that a throwable is wrapped as a Kotlin
 * failure result, and two float formulas.
 */
package app.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.widget.WithHint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimestampStoreTest {

    /** A container that offers a hint, as a text input layout does. */
    private static FrameLayout hinted(Context context, String hint) {
        // The local class captures context and hint, so each call builds a container whose getHint
        // answers that string.
        class Hinted extends FrameLayout implements WithHint {
            Hinted() {
                super(context);
            }

            @Override
            public CharSequence getHint() {
                return hint;
            }
        }
        return new Hinted();
    }

    @Test
    public void hintComesFromNearestAncestorOfferingOne() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout outer = hinted(context, "outer");
        FrameLayout inner = hinted(context, "inner");
        FrameLayout plain = new FrameLayout(context);
        EditText edit = new EditText(context);
        outer.addView(inner);
        inner.addView(plain);
        plain.addView(edit);
        InputConnection connection = new BaseInputConnection(edit, true);

        EditorInfo info = new EditorInfo();
        // plain offers no hint, so the search passes it and stops at inner before it reaches
        // outer; the same connection is handed back.
        assertSame(connection, TimestampStore.applyHintText(connection, info, edit));
        assertEquals("inner", info.hintText);

        info.hintText = "own";
        // A hint already set on the EditorInfo is kept, not overwritten.
        TimestampStore.applyHintText(connection, info, edit);
        assertEquals("own", info.hintText);

        EditorInfo noConnection = new EditorInfo();
        // With no connection the call returns null and leaves the hint unset.
        assertNull(TimestampStore.applyHintText(null, noConnection, edit));
        assertNull(noConnection.hintText);
    }

    @Test
    public void failureDistanceAndInterpolation() {
        IllegalStateException cause = new IllegalStateException("x");
        assertSame(cause, ((kotlin.Result.Failure) TimestampStore.toFailure(cause)).exception);
        // From (1,1) to (4,5) the legs are 3 and 4, so the distance is 5.
        assertEquals(5f, TimestampStore.distance(1, 1, 4, 5), 0f);
        assertEquals(12.5f, TimestampStore.lerp(10, 20, 0.25f), 0f);
        // The fraction is not clamped: 10 + 2 × (20 − 10) = 30.
        assertEquals(30f, TimestampStore.lerp(10, 20, 2f), 0f);
    }
}
