// Stand-in for the licensing library's callback interface, which the app implements.
package com.google.android.a.a;

public interface m {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
