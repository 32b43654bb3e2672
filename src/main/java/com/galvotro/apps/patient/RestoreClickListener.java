/*
 * Checks first that external storage is writable and then that the backup file exists; each failed
 * check shows its own error and analytics event and stops. Only after both checks pass does it
 * decode. A failure while decoding or while closing streams reports a restore error along with the
 * exception message and device info. Any other Exception in this method, including one from the
 * copy, falls to an outer catch with a general error code.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Base64;
import android.util.Base64InputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.res.ResourceStrings;

/**
 * Restores the "pms" database from the backup file "fhdb16" in the app's external backup folder.
 * The file is Base64-decoded and streamed through the CipherFactory cipher into "pms.restore",
 * which is copied over the database only once the whole file has decoded. Every outcome is
 * reported by dialog and analytics event.
 */
final class RestoreClickListener implements DialogInterface.OnClickListener {
  final String category;
  final Activity activity;
  final PatientStore store;
  final GoogleAnalyticsTracker tracker;
  final String label;

  RestoreClickListener(Activity activity, String category, PatientStore store, GoogleAnalyticsTracker tracker, String label) {
    this.activity = activity;
    this.category = category;
    this.store = store;
    this.tracker = tracker;
    this.label = label;
  }

  public final void onClick(DialogInterface dialog, int which) {
    try {
        File exdir = Environment.getExternalStorageDirectory();
        // The folder path is the storage root, the app folder name and the backup folder name
        // joined by the platform separator, for example "/sdcard" + "/" + appFolder + "/" +
        // backupFolder.
        File backupFolder = new File(exdir.getAbsolutePath() + File.separator
            + activity.getString(ResourceStrings.appFolder) + File.separator
            + activity.getString(ResourceStrings.backupFolder));
        File src = new File(backupFolder, "fhdb16");
        File dst = activity.getDatabasePath("pms");
        // Output goes to a sibling ".restore" file, so the database file is untouched until the
        // copy step.
        File restored = new File(dst.getPath() + ".restore");
        Base64InputStream input;
        CipherOutputStream output;
        // This checks whether the storage root can be written, not the backup folder itself.
        if (exdir.canWrite()) {
          if (src.exists()) {
            input = null;
            output = null;
            try {
              input = new Base64InputStream(new FileInputStream(src), Base64.DEFAULT);
              String key = ReportRanges.encodedKeyBytes;
              CipherFactory cfFile = new CipherFactory(key, "", "");
              Cipher ciFile = cfFile.createCipher();
              FileOutputStream fileOUS = new FileOutputStream(restored);
              output = new CipherOutputStream(fileOUS, ciFile);
              byte[] data = new byte[1024];
              int read = 0;
              // The loop runs until read returns -1 at end of stream, writing each decoded chunk
              // of up to 1024 bytes through the cipher.
              while ((read = input.read(data)) >= 0) {
                output.write(data, 0, read);
              }
            } catch (Throwable throwable) {
              // Catching Throwable means errors as well as exceptions end the restore here; the
              // finally block still closes both streams after this return.
              AppLinks.showError(activity, ResourceStrings.restoreErrorTitle, ResourceStrings.restoreFailed, category,
                  tracker, "1097 -Restore exception", label);
              tracker.trackEvent(category, "ERR:DecRestor:" + throwable.getMessage(), label, 0);
              tracker.trackEvent(category, "ERR:DecRestor:" + AppLinks.deviceInfo(), label, 0);
              return;
            } finally {
              // Closing the CipherOutputStream runs the cipher's final step and writes the last
              // block. A failure here stops the restore before the database file is replaced.
              try {
                if (input != null) {
                  input.close();
                }
                if (output != null) {
                  output.close();
                }
              } catch (Throwable t) {
                AppLinks.showError(activity, ResourceStrings.restoreErrorTitle, ResourceStrings.restoreFailed, category,
                    tracker, "1087 -Restore exception", label);
                tracker.trackEvent(category, "ERR:DecRestor:" + t.getMessage(), label, 0);
                tracker.trackEvent(category, "ERR:DecRestor:" + AppLinks.deviceInfo(), label, 0);
                return;
              }
            }
            // copyFile sits outside the inner try, so an exception from it goes to the outer catch
            // with code 1007. In that case the ".restore" file is not deleted.
            AppLinks.copyFile(restored, dst);
            restored.delete();
            AppLinks.showMessage(activity, ResourceStrings.restoreSuccessTitle, ResourceStrings.restoreSuccessMessage);
            tracker.trackEvent(category, "RestoreSuccess", label, 0);
          } else {
            AppLinks.showError(activity, ResourceStrings.restoreErrorTitle, ResourceStrings.backupNotFound, category,
                tracker, "1005 -Restore - Backup file not found", label);
            tracker.trackEvent(category, "1005 -Restore - Backup file not found", label, 0);
            return;
          }
        } else {
          AppLinks.showError(activity, ResourceStrings.restoreErrorTitle, ResourceStrings.sdCardNotWritable, category,
              tracker, "1006 -Restore- SD Card not writable", label);
          tracker.trackEvent(category, "1006 -Restore- SD Card not writable", label, 0);
          return;
        }

    } catch (Exception e) {
      // Handles exceptions raised outside the decode block, such as from path lookup or copyFile,
      // and reports them as the general 1007 restore error.
      AppLinks.showError(activity, ResourceStrings.restoreErrorTitle, ResourceStrings.restoreFailed, category, tracker,
          "1007 -Restore exception", label);
      tracker.trackEvent(category, "ERR:Restor:" + e.getMessage(), label, 0);
      tracker.trackEvent(category, "ERR:Restor:" + AppLinks.deviceInfo(), label, 0);
    }
  }
}
