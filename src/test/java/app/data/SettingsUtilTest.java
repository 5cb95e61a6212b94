/*
 * Tests for SettingsUtil's parsing and lookup helpers and for two small stores beside it. One
 * system property key and the two batch flags are shared static state, so each test runs with them
 * reset by clear. Refusals are checked by exact message through assertRefused. The batch test
 * traces ScheduleEntry through hour grouping and its size and count limits.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.measurement.internal.c_2;
import com.google.android.material.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import internal.TimedEntry;

@RunWith(RobolectricTestRunner.class)
public class SettingsUtilTest {

    private static final String KEY = "echeck.test.long";
    /**
     * The flag values are saved once so clear can put them back after the batch test changes them.
     */
    private static final Integer SIZE = ConfigFlags.maxBatchSize.value, COUNT = ConfigFlags.maxBatchCount.value;

    /**
     * Runs after every test so a property or flag set by one test cannot change the result of
     * another.
     */
    @After
    public void clear() {
        System.clearProperty(KEY);
        ConfigFlags.maxBatchSize.value = SIZE;
        ConfigFlags.maxBatchCount.value = COUNT;
    }

    /**
     * Passes only when the call throws one of the two exception types with exactly this message;
     * fail throws an AssertionError, which this catch does not take, so a call that does not throw
     * still fails the test.
     */
    private static void assertRefused(String message, Runnable call) {
        try {
            call.run();
            fail(message);
        } catch (IllegalStateException | IllegalArgumentException e) {
            assertEquals(message, e.getMessage());
        }
    }

    /**
     * Every refusal here uses default 0 and range 0..10, so the message is the property prefix
     * plus the given reason.
     */
    private static void assertLongRefused(String value, String message) {
        System.setProperty(KEY, value);
        assertRefused("System property '" + KEY + "' " + message,
                () -> SettingsUtil.getSystemLong(KEY, 0, 0, 10));
    }

    @Test
    public void systemPropertiesParseWithinRangeOrAreRefused() {
        // With the property unset the default 7 comes back.
        assertEquals(7, SettingsUtil.getSystemLong(KEY, 7, 0, 10));
        System.setProperty(KEY, "-42");
        assertEquals(-42, SettingsUtil.getSystemLong(KEY, 0, -100, 100));
        System.setProperty(KEY, "-9223372036854775808");
        // The smallest long parses exactly, as long as the range includes it.
        assertEquals(Long.MIN_VALUE, SettingsUtil.getSystemLong(KEY, 0, Long.MIN_VALUE, 0));
        // One past Long.MAX_VALUE, an empty string, a lone minus and trailing letters are all
        // refused as unrecognized rather than clamped or cut short.
        for (String bad : new String[] { "9223372036854775808", "", "-", "4x2" }) {
            assertLongRefused(bad, "has unrecognized value '" + bad + "'");
        }
        // 11 parses but lies outside 0..10, so the range message is given instead.
        assertLongRefused("11", "should be in range 0..10, but is '11'");

        // Mask bit 8 lifts the maximum, bit 4 raises the minimum to 1.
        System.setProperty(KEY, "5");
        assertEquals(5, SettingsUtil.getSystemIntDefault(KEY, 1, 0, 3, 8, null));
        System.setProperty(KEY, "0");
        // Mask 12 is 8 + 4, so the maximum 3 is lifted to Long.MAX_VALUE and the minimum 0 is
        // raised to 1; 0 is then out of range.
        assertRefused("System property '" + KEY + "' should be in range 1..9223372036854775807, but is '0'",
                () -> SettingsUtil.getSystemLongDefault(KEY, 1, 0, 3, 12, null));
    }

    @Test
    public void matchingRadixAndCharRules() {
        // keys and values are parallel arrays; the last key has no value because values is one
        // shorter.
        String[] keys = { "a", null, "b", "c" };
        String[] values = { "1", "2", "3" };
        // A null key matches the null entry at index 1, giving "2"; "b" at index 2 gives "3"; "c"
        // at index 3 has no value and gives null.
        assertEquals("2", SettingsUtil.findMatchingValue(null, keys, values));
        assertEquals("3", SettingsUtil.findMatchingValue("b", keys, values));
        assertNull(SettingsUtil.findMatchingValue("c", keys, values));
        // 36 is the top of 2..36 and passes unchanged; 37 is refused.
        assertEquals(36, SettingsUtil.checkRadix(36));
        assertRefused("radix 37 was not in valid range 2..36", () -> SettingsUtil.checkRadix(37));
        assertTrue(SettingsUtil.charEquals('a', 'A', true));
        assertTrue(SettingsUtil.charEquals('\u0130', 'i', true));
    }

    @Test
    public void themeColorsBundlesAndToolbarTitle() {
        Context context = RuntimeEnvironment.getApplication();
        // The app theme must be set for theme attributes such as colorSecondary to resolve.
        context.setTheme(galsalor.android.echeck.R.style.AppTheme);
        int accent = SettingsUtil.resolveAttrColor(new View(context), R.attr.colorSecondary);
        assertEquals(accent, SettingsUtil.resolveIntAttr(context, R.attr.colorSecondary, 3));
        // The theme leaves android.R.attr.text unset, so the fallback 3 is returned.
        assertEquals(3, SettingsUtil.resolveIntAttr(context, android.R.attr.text, 3));
        // Halfway between white and black each channel is 127.5, which lands on 0x7F, while alpha
        // stays 0xFF.
        assertEquals(0xFF7F7F7F, SettingsUtil.applyAlpha(Color.WHITE, Color.BLACK, 0.5f));

        Bundle bundle = new Bundle();
        // Both puts use the key "value"; a long is read back as a Long.
        SettingsUtil.putBundleValue(bundle, 7L);
        assertEquals(Long.valueOf(7), SettingsUtil.getBundleValue(bundle, "value", Long.class, null));
        SettingsUtil.putBundleValue(bundle, 3);
        // The int 3 is stored as the string "3", so reading it as a CharSequence succeeds.
        assertEquals("3", SettingsUtil.getBundleValue(bundle, "value", CharSequence.class, null));
        // A missing key gives the supplied default.
        assertEquals("d", SettingsUtil.getBundleValue(bundle, "other", String.class, "d"));
        // Asking for a Long where a String is stored is refused with a message naming both types.
        assertRefused("Invalid conditional user property field type. 'value' expected [java.lang.Long] but was [java.lang.String]",
                () -> SettingsUtil.getBundleValue(bundle, "value", Long.class, null));

        Toolbar toolbar = new Toolbar(context);
        toolbar.setTitle("Titre");
        // Only a title view showing the requested text is found; other text gives null.
        assertEquals("Titre", SettingsUtil.findTitleView(toolbar, "Titre").getText().toString());
        assertNull(SettingsUtil.findTitleView(toolbar, "Autre"));
    }

    @Test
    public void batchGroupsEntriesByHourAndStopsAtLimits() {
        // The lambda sets a size limit of 100 and a count limit of 3.
        ScheduleEntry batch = new ScheduleEntry(() -> {
            ConfigFlags.maxBatchSize.value = 100;
            ConfigFlags.maxBatchCount.value = 3;
        });
        // 3,600,000 ms is one hour, so hour is the start of hour 5; hour + 3,599,999 is its last
        // millisecond and hour + 3,600,000 starts the next hour.
        long hour = 3_600_000L * 5;
        assertTrue(batch.addIfAllowed(1, new TimedEntry(hour, 40)));
        assertFalse(batch.addIfAllowed(2, new TimedEntry(hour + 3_600_000L, 1)));
        // 40 + 60 would reach the limit of 100, so the entry is refused and not recorded; 40 + 59
        // = 99 then fits.
        assertFalse(batch.addIfAllowed(3, new TimedEntry(hour + 10, 60)));
        assertTrue(batch.addIfAllowed(4, new TimedEntry(hour + 3_599_999L, 59)));
        // The fifth entry has size 0 yet returns false; it is still recorded, as the third entry,
        // which meets the count limit of 3.
        assertFalse(batch.addIfAllowed(5, new TimedEntry(hour + 20, 0)));
        assertEquals(Arrays.asList(1L, 4L, 5L), batch.maxission);
        assertEquals(99, batch.accumulated);

        // A negative size limit refuses even an entry of size 0.
        ScheduleEntry refusing = new ScheduleEntry(() -> ConfigFlags.maxBatchSize.value = -5);
        assertFalse(refusing.addIfAllowed(1, new TimedEntry(hour, 0)));
    }

    @Test
    public void prefStringCacheKeepsWhatItReadsAndWrites() {
        // PrefStringCache keeps one value under key "k" of the store: null before any write, the
        // written value afterwards, and the same value seen by a second cache over that store.
        c_2 store = new c_2(RuntimeEnvironment.getApplication());
        PrefStringCache cache = new PrefStringCache(store, "k");
        assertNull(cache.getCachedValue());
        cache.setCachedValue("v1");
        assertEquals("v1", cache.getCachedValue());
        assertEquals("v1", new PrefStringCache(store, "k").getCachedValue());
    }
}
