// Stand-in for the licensing library's checker. The licence server cannot be reached from here
// and is not rebuilt: every check is refused.
package com.google.android.a.a;

import android.content.Context;

public class i {
    /** The reason code that the refusal carries: the licence is not held. */
    public static final int NOT_LICENSED = 0x0231;

    final Context context;
    final t policy;
    final String publicKey;

    public i(Context context, t policy, String publicKey) {
        this.context = context;
        this.policy = policy;
        this.publicKey = publicKey;
    }

    /** Checks the licence: the answer is always the callback's refusal. */
    public void a(m callback) {
        callback.dontAllow(NOT_LICENSED);
    }

    /** Ends the checker's session. */
    public void a() {
    }
}
