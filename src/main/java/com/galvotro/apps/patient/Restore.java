/*
 * Screen that asks the user to confirm a data restore. onCreate sets up the device id, tracker and
 * PatientStore, shows the restore layout and attaches ConfirmRestoreListener to the confirm
 * button. confirmRestore first calls AppLinks.isActionBlocked. When that returns false, it shows a
 * yes/no dialog whose yes button gets a RestoreClickListener carrying the same page name, store,
 * tracker and device id. onDestroy releases the store and tracker through AppLinks.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;

import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.resources.ResourceIds;
import com.galvotro.apps.resources.ResourceLayouts;
import com.galvotro.apps.resources.ResourceMenus;
import com.galvotro.apps.resources.ResourceStrings;

public class Restore extends Activity {

        private GoogleAnalyticsTracker tracker;

        private PatientStore dataHelper;

        private AdView adView;

        /**
         * Replaced in onCreate by the device id, or by "Empty AID" when Settings.Secure returns
         * null.
         */
        protected String     androidId  = "";

        /**
         * get user confirmation for restore.
         */
        protected final void confirmRestore() {

                // Fields are copied into locals so the check and the yes listener receive the same
                // values.
                PatientStore ads = dataHelper;
                GoogleAnalyticsTracker tracker1 = tracker;
                String aId = androidId;
                // The prompt is shown only when isActionBlocked returns false.
                if (!AppLinks.isActionBlocked(this, "/Restore", ads, tracker1, aId, true)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(ResourceStrings.restore_title);
                        builder.setCancelable(true);
                        // The yes listener gets the same page name, store, tracker and id that the
                        // check above used.
                        builder.setPositiveButton(ResourceStrings.yes, new RestoreClickListener(this, "/Restore", ads, tracker1,
                                        aId));
                        builder.setNegativeButton(ResourceStrings.no, new NoOpOkListener());

                        builder.setMessage(ResourceStrings.restore_message);
                        builder.create().show();
                }
        }

        @Override
        public void onCreate(final Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                
                setTitle(ResourceStrings.app_title);
                
                androidId = Secure.getString(getBaseContext().getContentResolver(), Secure.ANDROID_ID);
                if (androidId == null)
                        androidId = "Empty AID";

                tracker = GoogleAnalyticsTracker.getInstance();
                // Started before the store is opened, because DatabaseOpener.open and
                // AppLinks.initScreen both receive the tracker.
                tracker.start(getString(ResourceStrings.analytics_account), this);

                dataHelper = DatabaseOpener.open(this, "/Restore", tracker, this.androidId);
                AppLinks.initScreen(this, "/Restore", dataHelper, tracker, this.androidId);

                // The layout must be in place before the button lookup below, which would
                // otherwise find nothing.
                setContentView(ResourceLayouts.restore);
                tracker.trackPageView("/Restore");

                final Button confirmRestoreButton = (Button) findViewById(ResourceIds.confirm_restore_button);
                confirmRestoreButton.setOnClickListener(new ConfirmRestoreListener(this));

                AppLinks.finishScreenSetup(this, tracker, "Restore", dataHelper, this.androidId);

        }

        @Override
        public boolean onCreateOptionsMenu(final Menu menu) {
                final MenuInflater inflater = getMenuInflater();
                // This screen reuses the home menu, so its items go through the same two-argument
                // AppLinks.handleMenuItem as the home screen.
                inflater.inflate(ResourceMenus.home, menu);
                return true;
        }

        @Override
        protected void onDestroy() {
                super.onDestroy();
                // Releases the store, the tracker and adView held by this screen.
                AppLinks.release(dataHelper, tracker, adView);
        }

        @Override
        public boolean onOptionsItemSelected(final MenuItem item) {
                if (AppLinks.handleMenuItem(this, item))
                        return true;
                return super.onOptionsItemSelected(item);
        }

}
