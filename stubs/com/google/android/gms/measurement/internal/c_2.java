// Stand-in for Play services' measurement storage: p() is its shared preferences file.
package com.google.android.gms.measurement.internal;

import android.content.Context;
import android.content.SharedPreferences;

public class c_2 {
    public final Context context;

    public c_2(Context context) {
        this.context = context;
    }

    public SharedPreferences p() {
        return context.getSharedPreferences("com.google.android.gms.measurement.prefs", Context.MODE_PRIVATE);
    }
}
