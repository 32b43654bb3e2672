/*
 * Shows a cancelable information dialog whose message is the text of a raw resource and whose
 * single positive button only closes it. Unlike the sharing dialogs it takes no tracker and logs
 * no analytics.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.AlertDialog;

import com.galvotro.apps.R;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

public final class InfoDialog {

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Reads the resource line by line, adding a newline after every line; if an IOException occurs
     * the text read so far is dropped and the empty string is shown instead, and the reader is
     * closed on both paths.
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

    static void showInfoDialog(Activity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.info_dialog_title);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.close, new InfoDismissClickListener());
        builder.setMessage(readRawResource(activity, R.raw.info));

        builder.create().show();
    }
}
