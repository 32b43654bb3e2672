/*
 * Records the result of the market availability request in the APP_AVAILABLITY_SALE property of
 * type MARKET through PatientStore.updateProperty. Success stores APP_AVAILABLE, a failure with
 * null or empty content stores CHECK_AGAIN, and a failure that carries content stores
 * APP_NOT_AVAILABLE. A throwable from these updates is caught and sent as a tracker event instead
 * of propagating.
 */
package com.galvotro.apps.patient;

import com.net.http.async.WebResponseHandler;

/**
 *  Called after the check with Market is made
 */
final class MarketCheckCallback extends WebResponseHandler{

		final PatientStore eventLogger;
		final com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;
		final String trackingLabel;
		
		MarketCheckCallback(PatientStore eventLogger, 
								com.google.android.apps.analytics.GoogleAnalyticsTracker tracker,
								String trackingLabel){
			this.eventLogger=eventLogger;
			this.tracker=tracker;
			this.trackingLabel=trackingLabel;
		}
		
		@Override
		public void onSuccess() {
			try{
				eventLogger.updateProperty("APP_AVAILABLITY_SALE","APP_AVAILABLE","MARKET");
			}catch(Throwable t){
				tracker.trackEvent("MktAvail","ERRONSUCCESS:"+t.getMessage(),trackingLabel,0);
			}
		}

		@Override
		public void onFailure(String content) {
			try{
				if(content==null || "".equals(content)){
					eventLogger.updateProperty("APP_AVAILABLITY_SALE","CHECK_AGAIN","MARKET");
					tracker.trackEvent("MktAvail","conent:"+content,trackingLabel,0);
				}else{
					eventLogger.updateProperty("APP_AVAILABLITY_SALE","APP_NOT_AVAILABLE","MARKET");
					tracker.trackEvent("MktAvail","conent not null or empty",trackingLabel,0);
				}
			}catch(Throwable t){
				tracker.trackEvent("MktAvail","ERRONFAIL:"+t.getMessage(),trackingLabel,0);
			}
		}
	};
