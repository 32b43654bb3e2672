// Stand-in for the licensing library's obfuscator, as the home screen builds it: it only keeps
// its inputs (salt, package name, device id).
package com.google.android.a.a;

public class a_2 {
    final String salt;
    final String packageName;
    final String deviceId;

    public a_2(String salt, String packageName, String deviceId) {
        this.salt = salt;
        this.packageName = packageName;
        this.deviceId = deviceId;
    }
}
