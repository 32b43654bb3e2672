/*
 * Stateless helpers that activities call with their own store, tracker and label, plus one piece
 * of shared state. That state is a weakly keyed map from activity to the alert dialogs shown
 * through show(), which dismissDialogs empties. Stored settings read by getSetting drive the
 * theme, the upgrade block, the sale notice and the visit HTML. Backups pass the database file
 * through a cipher and Base64 into a folder on external storage, and migration looks for its
 * source file in that same folder. Most user-facing steps also log an analytics event under the
 * caller's category and label.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.MimeTypeMap;

import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

/**
 * Static helpers that every screen uses: screen set-up, settings, dialogs, the premium check,
 * backup and migration, start-up tasks, attachments, navigation and the options menus.
 */
final class AppLinks {

    /** Dialogs shown through AppLinks, per activity, for dismissDialogs. */
    private static final Map<Activity, List<Dialog>> shownDialogs = new WeakHashMap<Activity, List<Dialog>>();

    /**
     * Each dialog built by these helpers goes through here, so that dismissDialogs can later close
     * it. The list for an activity is created on that activity's first dialog.
     */
    private static void show(Activity activity, AlertDialog.Builder builder) {
        AlertDialog dialog = builder.create();
        dialog.show();
        List<Dialog> dialogs = shownDialogs.get(activity);
        if (dialogs == null) {
            dialogs = new ArrayList<Dialog>();
            shownDialogs.put(activity, dialogs);
        }
        dialogs.add(dialog);
    }

    /**
     * Builds <external storage>/<appFolder>/<backupFolder>, with both names taken from string
     * resources; writeBackup and migrateAgain share it.
     */
    private static File backupFolder(Context context) {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + context.getString(R.string.appFolder) + File.separator + context.getString(R.string.backupFolder));
    }

    /**
     * Appends each line with a trailing newline. A read error discards any partial text and
     * returns "".
     */
    private static String readRaw(Activity activity, int resId) {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getResources().openRawResource(resId)))) {
            String line;
            while ((line = reader.readLine()) != null)
                text.append(line).append('\n');
        } catch (IOException e) {
            return "";
        }
        return text.toString();
    }

    /**
     * Only COLOR_THEME is consulted: LIGHT or DARK picks a Holo theme, and any other value,
     * including a missing row, leaves the manifest theme. This must run before setContentView to
     * take effect.
     */
    static void initScreen(Activity activity, String screen, PatientStore store, GoogleAnalyticsTracker tracker, String label) {
        String theme = getSetting("COLOR_THEME", activity, store);
        if ("LIGHT".equals(theme))
            activity.setTheme(android.R.style.Theme_Holo_Light);
        else if ("DARK".equals(theme))
            activity.setTheme(android.R.style.Theme_Holo);
    }

    static void finishScreenSetup(Activity activity, GoogleAnalyticsTracker tracker, String category, PatientStore store, String label) {
        tracker.trackEvent(category, "ScreenReady", label, 0);
    }

    /**
     * Each argument is released only when non-null, so screens without an ad view pass null.
     */
    static void release(PatientStore store, GoogleAnalyticsTracker tracker, AdView adView) {
        if (store != null)
            store.close();
        if (tracker != null)
            tracker.stop();
        if (adView != null)
            adView.destroy();
    }

    /**
     * Returns prop_value from the first row for the name. It returns "" when the cursor is null or
     * empty, so comparisons against constants fail for unset settings.
     */
    static String getSetting(String name, Activity activity, PatientStore store) {
        Cursor c = store.getPropertyByName(name);
        String value = "";
        if (c != null) {
            if (c.moveToFirst())
                value = c.getString(c.getColumnIndexOrThrow("prop_value"));
            c.close();
        }
        return value;
    }

    /**
     * Replaces each key literally, in the map's iteration order. A value that contains another key
     * may therefore be replaced again by a later entry.
     */
    static String fillTemplate(String template, Map<String, String> values, Activity activity, PatientStore store) {
        String text = template;
        for (Map.Entry<String, String> entry : values.entrySet())
            text = text.replace(entry.getKey(), entry.getValue());
        return text;
    }

    /**
     * Local time, formatted with Locale.US so the digits stay ASCII on any device locale.
     */
    static String getCurrentTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Date part only, in the same yyyy-MM-dd form that AdvSearch compares visit dates against.
     */
    static String toDbDate(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    static String deviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " SDK " + Build.VERSION.SDK_INT;
    }

    /**
     * Returns the full stack trace as text.
     */
    static String describeError(Throwable t) {
        return Log.getStackTraceString(t);
    }

    static void showMessage(Activity activity, int titleRes, int msgRes) {
        showMessage(activity, titleRes, activity.getString(msgRes));
    }

    /**
     * A cancelable dialog with a single OK button, registered through show so dismissDialogs can
     * close it.
     */
    static void showMessage(Activity activity, int titleRes, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(titleRes);
        builder.setCancelable(true);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.ok, new NoOpOkListener());
        show(activity, builder);
    }

    /**
     * Adds the error code on its own line below the message. The email button's listener receives
     * the code, category and label, so a report can carry them.
     */
    static void showError(Activity activity, int titleRes, int msgRes, String category, GoogleAnalyticsTracker tracker, String errorCode, String label) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(titleRes);
        builder.setCancelable(true);
        builder.setMessage(activity.getString(msgRes) + "\n\n" + activity.getString(R.string.errorCodeLine, errorCode));
        builder.setPositiveButton(R.string.errorEmailButton, new EmailErrorListener(activity, category, tracker, errorCode, label));
        builder.setNegativeButton(R.string.close, new NoOpCloseListener());
        show(activity, builder);
    }

    /**
     * The list is removed before dismissing, so a second call finds nothing and later dialogs
     * start a new list.
     */
    static void dismissDialogs(Activity activity) {
        List<Dialog> dialogs = shownDialogs.remove(activity);
        if (dialogs != null)
            for (Dialog dialog : dialogs)
                dialog.dismiss();
    }

    /**
     * Returns false with no dialog unless premium is true and the APP_AVAILABLITY_SALE setting
     * equals APP_AVAILABLE. In that case it shows the upgrade dialog, logs Blocked:<screen> and
     * returns true. For example, premium true with APP_AVAILABLE blocks the action, while premium
     * false never does.
     */
    static boolean isActionBlocked(Activity activity, String screen, PatientStore store, GoogleAnalyticsTracker tracker, String label, boolean premium) {
        if (!premium || !"APP_AVAILABLE".equals(getSetting("APP_AVAILABLITY_SALE", activity, store)))
            return false;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.upgradeTitle);
        builder.setCancelable(true);
        builder.setMessage(R.string.upgradeMessage);
        builder.setPositiveButton(R.string.upgradeBuy, new UpgradeBoughtListener(tracker, screen, label, activity));
        builder.setNegativeButton(R.string.cancel, new UpgradeCancelListener(tracker, screen, label, activity));
        show(activity, builder);
        tracker.trackEvent("Upgrade", "Blocked:" + screen, label, 0);
        return true;
    }

    /** Copies from over to in place, not as a new file, so connections already open on to see the new data. */
    static void copyFile(File from, File to) throws IOException {
        try (InputStream input = new FileInputStream(from); OutputStream output = new FileOutputStream(to)) {
            // Copies in 1 KB chunks until read returns -1. FileOutputStream truncates to before
            // the first write.
            byte[] data = new byte[1024];
            int read;
            while ((read = input.read(data)) >= 0)
                output.write(data, 0, read);
        }
    }

    /**
     * Writes Base64(cipher(database file)) to the backup file fhdb16, the form that
     * RestoreClickListener and MigrateDataListener read back.
     */
    static void writeBackup(Activity activity, String category, GoogleAnalyticsTracker tracker, String label) {
        // Writability is checked before any file work, and error 1006 is both shown and logged.
        if (!Environment.getExternalStorageDirectory().canWrite()) {
            showError(activity, R.string.backupErrorTitle, R.string.sdCardNotWritable, category, tracker,
                    "1006 -Backup- SD Card not writable", label);
            tracker.trackEvent(category, "1006 -Backup- SD Card not writable", label, 0);
            return;
        }
        File folder = backupFolder(activity);
        // If the folder can't be created, opening the output file throws, and the catch below
        // reports it.
        folder.mkdirs();
        try {
            Cipher cipher = new CipherFactory(ReportRanges.encodedKeyBytes, "", "").createCipher();
            // Encryption happens while reading, through CipherInputStream, and Base64 while
            // writing, so the backup file holds text.
            try (InputStream input = new CipherInputStream(new FileInputStream(activity.getDatabasePath("pms")), cipher);
                 OutputStream output = new Base64OutputStream(new FileOutputStream(new File(folder, "fhdb16")), Base64.DEFAULT)) {
                byte[] data = new byte[1024];
                int read;
                while ((read = input.read(data)) >= 0)
                    output.write(data, 0, read);
            }
        } catch (Throwable t) {
            // Any failure, including cipher set-up, shows error 1097, logs the message and the
            // device details, and skips the success message.
            showError(activity, R.string.backupErrorTitle, R.string.backupFailed, category, tracker, "1097 -Backup exception", label);
            tracker.trackEvent(category, "ERR:Backup:" + t.getMessage(), label, 0);
            tracker.trackEvent(category, "ERR:Backup:" + deviceInfo(), label, 0);
            return;
        }
        // Reached only after both streams closed without an exception.
        showMessage(activity, R.string.backupSuccessTitle, R.string.backupSuccessMessage);
        tracker.trackEvent(category, "BackupSuccess", label, 0);
    }

    /**
     * Offers to migrate into the pms database when the source file exists in the backup folder.
     * Otherwise it shows the path it checked and offers Try again. Each branch logs which case
     * happened.
     */
    static void migrateAgain(Activity activity, String category, PatientStore store, GoogleAnalyticsTracker tracker, String label) {
        File source = new File(backupFolder(activity), activity.getString(R.string.migrateSourceFile));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.migrateTitle);
        builder.setCancelable(true);
        if (source.exists()) {
            builder.setMessage(R.string.migrateMessage);
            builder.setPositiveButton(R.string.yes, new MigrateDataListener(source, activity.getDatabasePath("pms"), activity,
                    category, tracker, label, store));
            builder.setNegativeButton(R.string.migrateSkip, new NoOpSkipListener());
            tracker.trackEvent(category, "MigrateOffered", label, 0);
        } else {
            // The absolute path tells the user exactly where the file is expected.
            builder.setMessage(activity.getString(R.string.migrateNotFound, source.getAbsolutePath()));
            builder.setPositiveButton(R.string.migrateTryAgain, new MigrateRetryListener(activity, store, tracker, label));
            builder.setNegativeButton(R.string.cancel, new NoOpCancelListener());
            tracker.trackEvent(category, "MigrateFileMissing", label, 0);
        }
        show(activity, builder);
    }

    /**
     * The EULA dialog shows on each call until eula.accepted.4 is true, and refusing or cancelling
     * goes to listeners that receive the activity. The availability check and the first-start
     * migration still run in this call, so their dialogs open over the EULA.
     */
    static void runStartupTasks(Activity activity, String screen, PatientStore store, GoogleAnalyticsTracker tracker, String label) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        if (!prefs.getBoolean("eula.accepted.4", false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.eulaTitle);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.eulaAccept, new EulaAcceptListener(prefs));
            builder.setNegativeButton(R.string.eulaRefuse, new CloseActivityListener(activity));
            builder.setOnCancelListener(new CloseActivityOnCancelListener(activity));
            // readRaw yields "" on a read error, so the dialog would then show no text.
            builder.setMessage(readRaw(activity, R.raw.eula));
            show(activity, builder);
            tracker.trackPageView(screen + "/eula");
        }
        MarketAvailabilityChecker.checkAvailability(activity, store, tracker, label);
        // The first start offers the migration, or says the file is missing with Try again.
        if (!prefs.getBoolean("migration.offered", false)) {
            // The flag is saved before the offer, so the offer happens on one start only, whatever
            // the user answers.
            prefs.edit().putBoolean("migration.offered", true).commit();
            migrateAgain(activity, "Migr-First Attempt", store, tracker, label);
        }
    }

    /** Counts launches and keeps the first launch time ("dateLaunch") in the "apprater" preferences. */
    static void recordLaunch(Activity activity, String screen, GoogleAnalyticsTracker tracker, String label) {
        SharedPreferences prefs = activity.getSharedPreferences("apprater", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // A missing count reads as 0, so the first launch records 1.
        long count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", count);
        // dateLaunch is written only while it is unset, so later launches keep the first time.
        if (prefs.getLong("dateLaunch", 0) == 0)
            editor.putLong("dateLaunch", System.currentTimeMillis());
        editor.commit();
        tracker.trackEvent(screen, "Launch:" + count, label, 0);
    }

    /** Due while the full edition is on sale and three days have passed since dateLaunch. */
    static boolean shouldShowNotice(Activity activity, String screen, PatientStore store, GoogleAnalyticsTracker tracker, String label) {
        long dateLaunch = activity.getSharedPreferences("apprater", 0).getLong("dateLaunch", 0);
        boolean due = "APP_AVAILABLE".equals(getSetting("APP_AVAILABLITY_SALE", activity, store))
                && System.currentTimeMillis() >= dateLaunch + 3 * 24 * 60 * 60 * 1000L;
        if (due)
            tracker.trackEvent(screen, "NoticeDue", label, 0);
        return due;
    }

    /**
     * Returns the manifest versionName. If the package lookup fails, it logs the message and
     * returns "".
     */
    static String getVersion(Activity activity, String screen, GoogleAnalyticsTracker tracker, String label) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            tracker.trackEvent(screen, "ERR:Version:" + e.getMessage(), label, 0);
            return "";
        }
    }

    static void openLink(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.moreAppsUrl))));
    }

    /**
     * The market URL string resource with this package name appended.
     */
    static String appUrl(Context context) {
        return context.getString(R.string.marketUrl) + context.getPackageName();
    }

    /**
     * The shareText resource, filled with the app title and appUrl.
     */
    static String getShareText(Context context) {
        return context.getString(R.string.shareText, context.getString(R.string.app_title), appUrl(context));
    }

    /**
     * A file URI gives its path directly, and a content URI is looked up through the MediaStore
     * DATA column. Any other scheme, a null cursor or an empty result yields null.
     */
    static String getPathFromUri(Activity activity, Uri uri) {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        if (!"content".equals(uri.getScheme()))
            return null;
        Cursor c = activity.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
        if (c == null)
            return null;
        try {
            return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)) : null;
        } finally {
            // The finally block closes the cursor even when getColumnIndexOrThrow throws.
            c.close();
        }
    }

    /** Returns the copy's path; when the copy fails, says so and returns the original path. */
    static String copyAttachment(String path, Long pid, Long vid, Activity activity, String category, GoogleAnalyticsTracker tracker, String label) {
        File source = new File(path);
        // The target folder is
        // <storage>/<appFolder>/<dataFolder>/<patientPrefix><pid>/<visitPrefix><vid>/<attachments>.
        // For example, pid 7 and vid 3 give .../<patientPrefix>7/<visitPrefix>3/<attachments>.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + activity.getString(R.string.appFolder) + File.separator + activity.getString(R.string.dataFolderName)
                + File.separator + activity.getString(R.string.patientFolderPrefix) + pid + File.separator
                + activity.getString(R.string.visitFolderPrefix) + vid + File.separator
                + activity.getString(R.string.attachmentsFolderName));
        folder.mkdirs();
        // The copy keeps the source file name, so a file of that name already in the visit's
        // folder is overwritten.
        File copy = new File(folder, source.getName());
        try (InputStream input = new FileInputStream(source); OutputStream output = new FileOutputStream(copy)) {
            byte[] data = new byte[4096];
            int read;
            while ((read = input.read(data)) >= 0)
                output.write(data, 0, read);
        } catch (IOException e) {
            showError(activity, R.string.fileAddErrorTitle, R.string.fileAddErrorMessage, category, tracker, "FA3047 - File Copy Error", label);
            tracker.trackEvent(category, "ERR:FileCopy:" + e.getMessage(), label, 0);
            // Falls back to the source path after showing error FA3047.
            return path;
        }
        tracker.trackEvent(category, "FileCopied", label, 0);
        return copy.getAbsolutePath();
    }

    /** Request code 1 is FileAttacher's code for a picked file. */
    static void pickImage(FileAttacher attacher) {
        attacher.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
    }

    static boolean isCameraAvailable(Activity activity) {
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * True when at least one activity resolves the intent with the default category.
     */
    static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * Views the file with the type derived from its extension. When no app handles it,
     * ActivityNotFoundException is caught and a message names the file.
     */
    static void openFile(File file, Activity activity, String category, GoogleAnalyticsTracker tracker, String label) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeTypeOf(file));
        try {
            activity.startActivity(intent);
            tracker.trackEvent(category, "OpenFile", label, 0);
        } catch (ActivityNotFoundException e) {
            showMessage(activity, R.string.noViewerTitle, activity.getString(R.string.noViewerMessage, file.getName()));
            tracker.trackEvent(category, "ERR:OpenFile:" + mimeTypeOf(file), label, 0);
        }
    }

    static boolean isImageFile(File file) {
        String mimeType = mimeTypeOf(file);
        return mimeType != null && mimeType.startsWith("image/");
    }

    /** The MIME type for the file name's extension, or null when unknown. */
    static String mimeTypeOf(File file) {
        String name = file.getName();
        // lastIndexOf takes the last extension: "scan.final.PDF" gives "pdf". The lowercasing lets
        // "a.JPG" resolve like "a.jpg". A name with no dot returns null before any lookup.
        int dot = name.lastIndexOf('.');
        if (dot < 0)
            return null;
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
    }

    /** Decodes the image at the largest power-of-two downsampling that keeps it at least w by h. */
    static Bitmap loadThumbnail(String path, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles while the next halving still meets both limits. For example, 4000x3000 with
        // w=h=500 tries 2000x1500 (fits), then 1000x750 (fits), then 500x375 (too short), so
        // sampleSize is 4 and the result is about 1000x750.
        while (options.outWidth / (sampleSize * 2) >= w && options.outHeight / (sampleSize * 2) >= h)
            sampleSize *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Opens PatientHistory for the patient, passed as "_pid"; showVisitDetails adds "_vid" and
     * opens FileAttacher.
     */
    static void openPatient(Activity activity, Long pid) {
        activity.startActivity(new Intent(activity, PatientHistory.class).putExtra("_pid", pid));
    }

    static void showVisitDetails(Activity activity, Long pid, Long vid) {
        activity.startActivity(new Intent(activity, FileAttacher.class).putExtra("_pid", pid).putExtra("_vid", vid));
    }

    static void openForPatient(Activity activity, String screen, Long pid, GoogleAnalyticsTracker tracker, String label) {
        tracker.trackEvent(screen, "OpenPatientDetails", label, 0);
        activity.startActivity(new Intent(activity, PatientAdd.class).putExtra("_pid", pid));
    }

    /**
     * Closes the history screen's open dialog, if any.
     */
    static void prepareVisitEdit(PatientHistory history) {
        if (history.dialog != null)
            history.dialog.dismiss();
    }

    /**
     * Logs Saved under the page before finishing the activity.
     */
    static void closeAfterSave(Activity activity, String page, GoogleAnalyticsTracker tracker, String label) {
        tracker.trackEvent(page, "Saved", label, 0);
        activity.finish();
    }

    static void closeScreen(Activity activity) {
        activity.finish();
    }

    /**
     * The value is HTML-encoded and null prints as empty. The name is added as given, and callers
     * here pass fixed labels.
     */
    private static void appendLine(StringBuilder html, String name, String value) {
        html.append("<b>").append(name).append(":</b> ").append(value == null ? "" : TextUtils.htmlEncode(value)).append("<br/>");
    }

    /** The visit as HTML: the clinic letterhead, the visit's fields, then the e-signature. */
    static String visitToHtml(PatientVisit visit, Activity activity, PatientStore store) {
        StringBuilder html = new StringBuilder();
        // Each setting is HTML-encoded, so stored text can't add markup, and unset settings print
        // as empty lines.
        html.append("<h3>").append(TextUtils.htmlEncode(getSetting("HEADING", activity, store))).append("</h3>");
        for (String name : new String[] { "CLINIC_ADDRESS1", "CLINIC_ADDRESS2", "CLINIC_OFFICE_PHONES", "CLINIC_MOBILE_PHONES", "HOURS" })
            html.append(TextUtils.htmlEncode(getSetting(name, activity, store))).append("<br/>");
        html.append("<br/>");
        appendLine(html, "Date", visit.date);
        appendLine(html, "Appointment", visit.apptDate);
        appendLine(html, "Details", visit.details);
        appendLine(html, "Medication", visit.meds);
        appendLine(html, "Last balance", visit.lastBalance);
        appendLine(html, "Fees", visit.fees);
        appendLine(html, "Payment", visit.payment);
        appendLine(html, "Balance", visit.currentBalance);
        appendLine(html, "Notes", visit.notes);
        appendLine(html, "Attachments", visit.attCount);
        html.append("<br/>").append(TextUtils.htmlEncode(getSetting("ESIGN", activity, store)));
        return html.toString();
    }

    /** Hands the appointment to the calendar app; month is zero-based as Calendar uses it. */
    static void addAppointmentReminder(Activity activity, String category, GoogleAnalyticsTracker tracker, String label, int month, int day,
            int year, int hour, int minute, String name, String phone, String email) {
        // set() leaves the current seconds and milliseconds in place, so the begin time carries
        // them.
        Calendar begin = Calendar.getInstance();
        begin.set(year, month, day, hour, minute);
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin.getTimeInMillis());
        intent.putExtra(CalendarContract.Events.TITLE, activity.getString(R.string.reminderTitle, name));
        intent.putExtra(CalendarContract.Events.DESCRIPTION, name + "\n" + phone + "\n" + email);
        // With no calendar app, the failure is only logged and the user sees nothing.
        try {
            activity.startActivity(intent);
            tracker.trackEvent(category, "AddReminder", label, 0);
        } catch (ActivityNotFoundException e) {
            tracker.trackEvent(category, "ERR:AddReminder:" + e.getMessage(), label, 0);
        }
    }

    /**
     * Handles the menu items common to all screens and returns false for unknown ids, so callers
     * can pass them on. Home clears the activities above PatientManagement and reuses the existing
     * instance instead of starting another.
     */
    static boolean handleMenuItem(Activity activity, MenuItem item) {
        GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
        int id = item.getItemId();
        if (id == R.id.menu_info)
            InfoDialog.showInfoDialog(activity);
        else if (id == R.id.menu_tweet)
            TweetUsDialog.showTweetDialog(activity, tracker);
        else if (id == R.id.menu_facebook)
            FacebookDialog.showFacebookDialog(activity, tracker);
        else if (id == R.id.menu_gplus)
            GPlusDialog.showGPlusDialog(activity, tracker);
        else if (id == R.id.menu_home)
            activity.startActivity(new Intent(activity, PatientManagement.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        else
            return false;
        return true;
    }

    /**
     * Patient-specific items come first, and each is logged as Menu:<title>. Anything else goes to
     * the shared overload, whose items are not logged here.
     */
    static boolean handleMenuItem(Activity activity, MenuItem item, String screen, Long pid, PatientStore store,
            GoogleAnalyticsTracker tracker, String label) {
        int id = item.getItemId();
        if (id == R.id.menu_new_visit)
            activity.startActivity(new Intent(activity, PatientEdit.class).putExtra("_pid", pid));
        else if (id == R.id.menu_history)
            openPatient(activity, pid);
        else if (id == R.id.menu_patient_details)
            openForPatient(activity, screen, pid, tracker, label);
        else if (id == R.id.menu_audio_recorder)
            activity.startActivity(new Intent(activity, AudioRecorder.class));
        else
            return handleMenuItem(activity, item);
        tracker.trackEvent(screen, "Menu:" + item.getTitle(), label, 0);
        return true;
    }
}
