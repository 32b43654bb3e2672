/*
 * Records acceptance of the licence on a button press by writing true under the "eula.accepted.4"
 * preference key; commit writes it synchronously before onClick returns.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class EulaAcceptListener implements android.content.DialogInterface.OnClickListener {

    final SharedPreferences preferences;

    EulaAcceptListener(SharedPreferences prefs) {
        super();
        preferences = prefs;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        preferences.edit().putBoolean("eula.accepted.4", true).commit();
    }
}
