// Stand-in for the licensing library's server-managed policy, as the home screen builds it.
package com.google.android.a.a;

import android.content.Context;

public class t {
    final Context context;
    final a_2 obfuscator;

    public t(Context context, a_2 obfuscator) {
        this.context = context;
        this.obfuscator = obfuscator;
    }
}
