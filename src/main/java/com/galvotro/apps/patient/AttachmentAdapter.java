/*
 * Supplies one 85-by-85 pixel tile per attachment path to an Android adapter view: getCount sizes
 * the view from the path array, and getView turns each path into an image thumbnail, a file-name
 * tile with a media or generic icon, or a text tile for a file that does not exist. A new view is
 * built each time unless a recycled ImageView can take a new thumbnail. A throwable while building
 * a tile is reported through AppLinks.showError and two tracker events, and a text tile is
 * returned in its place.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvotro.apps.res.ColorResources;
import com.galvotro.apps.res.DrawableResources;
import com.galvotro.apps.res.ResourceStrings;

import java.io.File;

public final class AttachmentAdapter extends BaseAdapter{
	/**
	 * Creates every tile and supplies the tile text colour.
	 */
	private Context context;
	/**
	 * Used only as the owner of the error report shown when getView fails.
	 */
	private Activity activity;
	private String[] filePaths;
	/**
	 * Appears only in the error report text.
	 */
	private Long[] rowIds;
	private com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;
	/**
	 * Category and label passed both to AppLinks.showError and to the tracker events sent on
	 * failure.
	 */
	private String trackingCategory;
	private String trackingLabel;
	
	public AttachmentAdapter(Context c, Activity a,String[] filePaths,Long[] rowIds,
			com.google.android.apps.analytics.GoogleAnalyticsTracker tracker,
			String trackingCategory, String trackingLabel) {
		context = c;
		this.filePaths=filePaths;
		this.rowIds=rowIds;
		this.tracker=tracker;
		this.trackingCategory=trackingCategory;
		this.trackingLabel=trackingLabel;
		this.activity=a;
	}
	
	public int getCount() {
		// One tile per path, so an empty array gives an empty view and a null array throws here.
		return filePaths.length;
	}
	
	public Object getItem(int position) {
		return null;
	}
	
	public long getItemId(int position) {
		// The position serves as the id, so an id matches the same file only while the path array
		// is unchanged.
		return position;
	}
	
	// builds an image thumbnail or a file-name tile for each attachment
	public View getView(int position, View convertView, ViewGroup parent) {
		// Fallback tile, built before the try so that the catch has a view to return.
		TextView error = new TextView(context);
		error.setLayoutParams(new AbsListView.LayoutParams(85, 85));
		error.setBackgroundResource(DrawableResources.attachmentBackground);
		error.setPadding(1, 0, 1, 0);
		error.setTextColor(context.getResources().getColor(ColorResources.attachmentText));
		error.setText("ERROR" +position +  "FILE="+filePaths);
		
		TextView notFoundView =null;
		
		try{
			File f = new File(filePaths[position]);
			
			// For an empty path a not-found tile is prepared but normal flow goes on; that tile is
			// returned only if a later step throws.
			if(f.getAbsolutePath() ==null || f.getAbsolutePath().equalsIgnoreCase("")){
				notFoundView = new TextView(context);
				notFoundView.setLayoutParams(new AbsListView.LayoutParams(85, 85));
				notFoundView.setBackgroundResource(DrawableResources.attachmentBackground);
				notFoundView.setPadding(1, 0, 1, 0);
				notFoundView.setTextColor(context.getResources().getColor(ColorResources.attachmentText));
				notFoundView.setText("NOT FOUND AT="+position +  "AND FILE="+f);
			}
			
			View tile;
			// A recycled cell is reused only as an image for an existing image file; any other
			// file gets a new tile, so its kind, icon and missing-file text match this file.
			if (convertView == null || !(convertView instanceof ImageView && f.exists() && AppLinks.isImageFile(f))) {
				if(f.exists()){
					if (AppLinks.isImageFile(f) ) { // images
						ImageView iv = new ImageView(context);
						iv.setLayoutParams(new AbsListView.LayoutParams(85, 85));
						iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
						// CENTER_CROP scales the thumbnail to fill the square cell and crops
						// whatever overflows.
						iv.setImageBitmap(AppLinks.loadThumbnail(f.getAbsolutePath(),185,185));
						tile=iv;
					}else{ // other files
						TextView tv = new TextView(context);
						tv.setLayoutParams(new AbsListView.LayoutParams(85, 85));
						tv.setBackgroundResource(DrawableResources.attachmentBackground);
						tv.setPadding(1, 0, 1, 0);
						// Check if its a video or audio file
						String mimeType =AppLinks.mimeTypeOf(f);
						boolean isMedia =false;
						// A null MIME type counts as non-media; lowercasing lets a capitalised
						// prefix match, so "audio/mpeg" and "VIDEO/mp4" both get the media icon.
						if(mimeType !=null){
							mimeType = mimeType.toLowerCase();
							if(mimeType.startsWith("video") || mimeType.startsWith("audio")){
								isMedia =true;
							}
						}
						if(isMedia){
							tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, DrawableResources.mediaFileIcon);
						}else{
							tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, DrawableResources.otherFileIcon);
						}
						tv.setTextColor(context.getResources().getColor(ColorResources.attachmentText));
						tv.setText(" "+ f.getName());
						tile=tv;
					}
				}else{
					TextView tv = new TextView(context);
					tv.setLayoutParams(new AbsListView.LayoutParams(85, 85));
					tv.setBackgroundResource(DrawableResources.attachmentBackground);
					tv.setPadding(1, 0, 1, 0);
					tv.setTextColor(context.getResources().getColor(ColorResources.attachmentText));
					tv.setText(" FILE DOES NOT EXIST at INDEX ="+position);
					tile=tv;
				}
			} else {
				// The class name is compared exactly, so a subclass of ImageView gets the UNKNOWN
				// text tile instead of being reused.
				String name = convertView.getClass().getName();
				if(name.equalsIgnoreCase("android.widget.TextView") ){
					TextView tv = (TextView)convertView;
					tv.setText(" "+ f.getName());
					tile=tv;
				}else if(name.equalsIgnoreCase("android.widget.ImageView") ){
					ImageView iv = (ImageView)convertView;
					// Only the bitmap changes; the recycled view keeps its size and scale type.
					iv.setImageBitmap(AppLinks.loadThumbnail(f.getAbsolutePath(),185,185));
					tile = iv;
				}else{
					TextView tv = new TextView(context);
					tv.setLayoutParams(new AbsListView.LayoutParams(85, 85));
					tv.setBackgroundResource(DrawableResources.attachmentBackground);
					tv.setPadding(1, 0, 1, 0);
					tv.setTextColor(context.getResources().getColor(ColorResources.attachmentText));
					tv.setText("UNKNOWN"+position + " FILE="+f);
					tile=tv;
				}
			}
			if(tile==null){
				tile =error;
			}
			
			return tile;
		}catch(Throwable t1){
			String errStr = AppLinks.describeError(t1)+"\n POSITION ="+position + "\n Filepaths ="+filePaths +"\n" 
									+" ROWID="+rowIds;
			// Shows the failure to the user through the activity, with the "Attachment Error"
			// prefix, before the tracker events below.
			AppLinks.showError(activity,
					ResourceStrings.errorReportTitle,
					ResourceStrings.errorReportMessage,
					trackingCategory,
					tracker,
					"5000 - Attachment Error :\n\n"+errStr,
					trackingLabel);
			
			// tracker must be non-null here, or this handler itself throws. Two events are sent:
			// the exception message and AppLinks.deviceInfo().
			tracker.trackEvent(trackingCategory,"ERR:FileAtt:"+t1.getMessage(),trackingLabel,0);
			tracker.trackEvent(trackingCategory,"ERR:FileAtt:"+AppLinks.deviceInfo(),trackingLabel,0); 
			
			// The not-found tile is preferred when the path was empty; otherwise the generic error
			// tile is returned.
			if(notFoundView==null){
				return error;
			}
			return notFoundView;
		}
	}
	
}
