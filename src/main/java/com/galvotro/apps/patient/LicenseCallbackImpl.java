package com.galvotro.apps.patient;

/**
 * Receives the licence check's answer and hands it to the home screen's thread.
 */
final class LicenseCallbackImpl implements com.google.android.a.a.m {

    final PatientManagement management;

    LicenseCallbackImpl(PatientManagement management) {
        this.management = management;
    }

    public final void allow(int reason) {
        PatientManagement.postResult(management, true);
    }

    public final void dontAllow(int reason) {
        PatientManagement.postResult(management, false);
    }

    public final void applicationError(int errorCode) {
        PatientManagement.postUpdate(management);
    }
}
