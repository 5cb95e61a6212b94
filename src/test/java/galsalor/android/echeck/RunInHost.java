package galsalor.android.echeck;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import galsalor.android.echeck.activity.ECheckAndroidActivity;

/**
 * The app in its host: boots the application under Robolectric, opens the main screen and prints
 * each screen it leads to with its texts. Run it as the README says, with the server stand-in up.
 */
@RunWith(RobolectricTestRunner.class)
public class RunInHost {

    @Test
    public void run() throws Exception {
        Activity screen = Robolectric.buildActivity(ECheckAndroidActivity.class).setup().get();
        for (int i = 0; screen != null && i < 3; i++) {
            System.out.println("== " + screen.getClass().getSimpleName() + " : " + screen.getTitle());
            print(screen.getWindow().getDecorView());
            Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
            screen = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void print(View v) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            String name = v.getId() == View.NO_ID ? "-" : v.getResources().getResourceEntryName(v.getId());
            System.out.println("   " + name + " = " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
