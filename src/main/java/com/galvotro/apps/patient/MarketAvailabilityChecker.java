package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.SharedPreferences;

import com.net.http.async.WebRequest;
import com.galvotro.apps.res.ResourceStrings;

/**
 * 
 *  Checks with the market whether this app is available for sale.
 */
public final class MarketAvailabilityChecker {
	
	/**
	 * Decides whether a market check is due, stores the time in the "PaikaCheck" preferences, and
	 * starts the request if needed.
	 */
	public static void checkAvailability(
			Activity activity,
			PatientStore eventLogger,
			com.google.android.apps.analytics.GoogleAnalyticsTracker tracker,
			String trackingLabel
			){
		
		//
		// If enough time has passed then check with market on availability
		long MSEC_IN_FEW_WEEKS =30000;
		
		// MSEC_IN_FEW_WEEKS is 30000 ms, which is 30 seconds, so any launch at least 30 s after
		// the stored time triggers a check.
		SharedPreferences paikaPrefs = activity.getSharedPreferences("PaikaCheck", Activity.MODE_PRIVATE);
		SharedPreferences.Editor paikaEditor = paikaPrefs.edit();
		
		
		//  Check 1: Save 1st run date
		Long paikaDate = paikaPrefs.getLong("datePaika", 0);
		boolean doCheck=false;
		
		// A stored value of 0 means no date has been saved yet, so the first run checks at once.
		if(paikaDate.longValue()==0){
			paikaDate=System.currentTimeMillis();
			paikaEditor.putLong("datePaika", paikaDate);
			doCheck=true;
			tracker.trackEvent("MktAvail","First Launch",trackingLabel,0);
		}
		
		//   Check 2: If the interval has passed then check with market
		if(System.currentTimeMillis() >=(paikaDate.longValue() + MSEC_IN_FEW_WEEKS)){
			// Resetting the stored time makes the next check wait another full interval.
			paikaEditor.putLong("datePaika", System.currentTimeMillis());
			doCheck=true;
			  tracker.trackEvent("MktAvail","doCheck",trackingLabel,0);
		}

		// Commit to prefs now
		paikaEditor.commit();
		
		// The preferences are committed before the request, so the new date persists even if the
		// request never completes.
		if(doCheck){
			WebRequest b = new WebRequest();
			b.prepare();
			b.get(activity.getString(ResourceStrings.marketCheckUrlBase) 
								+ activity.getString(ResourceStrings.marketCheckUrlPath), 
								new MarketCheckCallback(eventLogger,tracker,trackingLabel));
		}
		
	}
	
	
}
