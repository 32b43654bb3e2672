/*
 * Dialog button handler that migrates an old data file into the cipher format at a destination
 * path. A failure while decoding or while closing streams dismisses dialogs, shows the migrate
 * error with its own code, and sends the exception message and device info to analytics. A failed
 * copy shows the error without those events. On success the temporary file is deleted, a success
 * message and event follow, dialogs are dismissed and the backup write starts.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Base64;
import android.util.Base64InputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.res.ResourceStrings;

/**
 * Copies source through Base64 decoding and the CipherFactory cipher into a ".migrate" file beside
 * destination, copies that over destination once the whole file has decoded, then continues with
 * writeBackup. A failure returns before destination is touched or the backup is written.
 */
final class MigrateDataListener implements DialogInterface.OnClickListener {
  final File source;
  final File destination;
  final Activity activity;
  final String category;
  final GoogleAnalyticsTracker tracker;
  final String label;
  final PatientStore store;

  MigrateDataListener(File source, File dst, Activity activity, String category, GoogleAnalyticsTracker tracker, String label, PatientStore store) {
    this.source = source;
    this.destination = dst;
    this.activity = activity;
    this.category = category;
    this.tracker = tracker;
    this.label = label;
    this.store = store;
  }

  public final void onClick(DialogInterface dialog, int which) {
    Base64InputStream input = null;
    CipherOutputStream output = null;
    // The temporary file sits beside destination with ".migrate" appended; for example, a
    // destination of ".../db" gives ".../db.migrate".
    File decoded = new File(this.destination.getPath() + ".migrate");
    try {
        input = new Base64InputStream(new FileInputStream(this.source), Base64.DEFAULT);
        String key = ReportRanges.encodedKeyBytes;
        CipherFactory cfFile = new CipherFactory(key, "", "");
        Cipher ciFile = cfFile.createCipher();
        FileOutputStream fileOUS = new FileOutputStream(decoded);
        output = new CipherOutputStream(fileOUS, ciFile);
        byte[] data = new byte[1024];
        int read = 0;
        // read returns -1 only at end of stream, so every decoded chunk of up to 1024 bytes is
        // written; a read of 0 writes nothing and the loop continues.
        while ((read = input.read(data)) >= 0) {
          output.write(data, 0, read);
        }
    } catch (Throwable throwable) {
      AppLinks.dismissDialogs(this.activity);
      AppLinks.showError(this.activity, ResourceStrings.migrateErrorTitle, ResourceStrings.migrateFailed,
          this.category, this.tracker, "1127 -Migrate exception", this.label);
      this.tracker.trackEvent(this.category, "ER:DECMIGRATE27" + throwable.getMessage(), this.label, 0);
      this.tracker.trackEvent(this.category, "ER:DECMIGRATE27" + AppLinks.deviceInfo(), this.label, 0);
      return;
    } finally {
      // Closing the CipherOutputStream runs the cipher's final step and writes its last block. A
      // failure here stops the migration before destination is replaced.
      try {
        if (input != null) {
          input.close();
        }
        if (output != null) {
          output.close();
        }
      } catch (Throwable t) {
        AppLinks.dismissDialogs(this.activity);
        AppLinks.showError(this.activity, ResourceStrings.migrateErrorTitle, ResourceStrings.migrateFailed,
            this.category, this.tracker, "1227 -Migrate exception", this.label);
        this.tracker.trackEvent(this.category, "ER:MIGRATE27" + t.getMessage(), this.label, 0);
        this.tracker.trackEvent(this.category, "ER:MIGRATE27" + AppLinks.deviceInfo(), this.label, 0);
        return;
      }
    }
    try {
      AppLinks.copyFile(decoded, this.destination);
    } catch (IOException e) {
      AppLinks.dismissDialogs(this.activity);
      AppLinks.showError(this.activity, ResourceStrings.migrateErrorTitle, ResourceStrings.migrateFailed,
          this.category, this.tracker, "1227 -Migrate exception", this.label);
      return;
    }
    // The temporary file is deleted only on this path; every earlier return leaves it where it is.
    decoded.delete();

    AppLinks.showMessage(this.activity, ResourceStrings.migrateSuccessTitle, ResourceStrings.migrateSuccessMessage);
    this.tracker.trackEvent(this.category, "MigrateSuccess", this.label, 0);
    AppLinks.dismissDialogs(this.activity);

    // writeBackup comes last, so it runs only after the copy over destination has succeeded.
    AppLinks.writeBackup(this.activity, this.category, this.tracker, this.label);
  }
}
