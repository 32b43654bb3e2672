/*
 * Builds and shows a cancelable dialog that invites the user to share the app. Its message is read
 * from a raw text resource. Cancel does nothing, and the positive button hands off to
 * ShareClickListener. A "/tweetUsScreen" page view is logged after the dialog is shown.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.AlertDialog;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.res.ResourceRaw;
import com.galvotro.apps.res.ResourceStrings;

public final class TweetUsDialog
    extends DialogBase
{
  /**
   * Reads the resource line by line and adds '\n' after each line, so CRLF line endings become
   * plain '\n' and any non-empty result ends with a newline. An IOException at any point gives an
   * empty message instead.
   */
  private static CharSequence readRawResource(Activity context, int res) {
    BufferedReader buffreader = null;
    StringBuilder text = new StringBuilder();

    try {
      buffreader = new BufferedReader(new InputStreamReader(context
          .getResources().openRawResource(res)));
      String line;

      while ((line = buffreader.readLine()) != null) {
        text.append(line).append('\n');
      }
    } catch (IOException e) {
      return "";

    } finally {
      closeQuietly(buffreader);
    }
    return text;
  }

  static void showTweetDialog(Activity activity, final GoogleAnalyticsTracker tracker) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(ResourceStrings.tweetUsTitle);
    builder.setCancelable(true);
    builder.setNegativeButton(ResourceStrings.cancel, new NoOpClickListener());

    builder.setPositiveButton(ResourceStrings.tweetUsButton, new ShareClickListener(activity, tracker));

    builder.setMessage(readRawResource(activity, ResourceRaw.tweetUsMessage));

    AlertDialog alert = builder.create();
    alert.show();
    tracker.trackPageView("/tweetUsScreen");
  }

  private static void closeQuietly(Closeable closeable) {
    try {
      if (closeable != null)
        closeable.close();
    } catch (IOException e) {
    }
  }
}
