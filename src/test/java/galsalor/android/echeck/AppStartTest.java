package galsalor.android.echeck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import galsalor.android.echeck.activity.ECheckAndroidActivity;
import galsalor.android.echeck.activity.ParametreActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartOpensParameters() {
        ECheckAndroidActivity main = Robolectric.buildActivity(ECheckAndroidActivity.class).setup().get();
        TextView version = main.findViewById(R.id.mainTvView);
        assertTrue(version.getText().toString().startsWith("v"));
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ParametreActivity.class.getName(), next.getComponent().getClassName());
    }
}
