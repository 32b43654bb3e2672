/*
 * Builds and shows a cancelable dialog inviting the user to share the app: its message is the text
 * of a raw resource, the negative button is a GPlusDismissClickListener that only closes it, and
 * the positive button hands off to GPlusShareListener. A "/gPlusUsScreen" page view is logged on
 * every display.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.AlertDialog;

import com.galvotro.apps.R;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

public final class GPlusDialog extends DialogBase {

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Reads the resource line by line and ends every line with a newline; on an IOException
     * whatever was read is discarded and the empty string is returned, and the reader is closed
     * either way.
     */
    private static CharSequence readRawResource(Activity activity, int resId) {
        BufferedReader bufferedReader = null;
        CharSequence s = "";
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(
                    activity.getResources().openRawResource(resId)));
            StringBuilder stringBuilder = new StringBuilder();
            String line;

            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line).append('\n');
            }
            return stringBuilder;
        } catch (IOException e) {
        } finally {
            closeQuietly(bufferedReader);
        }
        return s;
    }

    static void showGPlusDialog(Activity activity,
                                com.google.android.apps.analytics.GoogleAnalyticsTracker tracker) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.gplus_dialog_title);
        builder.setCancelable(true);

        builder.setNegativeButton(R.string.dont_show_again, new GPlusDismissClickListener());
        builder.setPositiveButton(R.string.share_us, new GPlusShareListener(activity, tracker));

        builder.setMessage(readRawResource(activity, R.raw.gplus_us));

        builder.create().show();
        tracker.trackPageView("/gPlusUsScreen");
    }
}
