package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenUrlListener implements DialogInterface.OnClickListener {
  final Activity activity;

  OpenUrlListener(Activity a) {this.activity = a;}
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // Opens the app URL from AppLinks, then dismisses the dialog explicitly.
    this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppLinks.appUrl(activity))));
    dialog.dismiss();
  }
}
