// Stand-in for the Crashlytics job that writes the user metadata into the controller's report
// keys.
package k5;

import androidx.fragment.app.k0_2;

public class v_2 implements Runnable {
    public final s_2 controller;
    public final k0_2 data;

    public v_2(s_2 controller, k0_2 data) {
        this.controller = controller;
        this.data = data;
    }

    @Override
    public void run() {
        if (data.m != null) {
            controller.keys.put("userId", data.m);
        }
    }
}
