/*
 * Lets the user attach photos, voice recordings, videos and picked files to one patient visit, and
 * then open, delete, email or share them. The buttons set up in onCreate start capture or picking,
 * and each result arrives in onActivityResult by request code. There the content is turned into a
 * path, copied where needed and stored as a visit document row, and then the grid is reloaded.
 * loadAttachments rebuilds the parallel filePaths and attachmentIds arrays from the database on
 * create, on resume and after every change, and the grid click and context-menu handlers read
 * those arrays by position. Between takePhoto and the camera result, the photo path is kept both
 * in a field and in private preferences.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings.Secure;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.res.ResourceIds;
import com.galvotro.apps.res.ResourceLayouts;
import com.galvotro.apps.res.ResourceMenus;
import com.galvotro.apps.res.ResourceStrings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class FileAttacher extends Activity {
	long timeoutMs = 10;
	protected Long patientId;
	protected Long visitId;
	protected PatientStore database;
	/**
	 * Event category for the tracker, also passed to the AppLinks helpers and the adapter.
	 */
	public String category = "File Attach";
	protected String resumeScreenName = "/fileAttacherScreenResume";
	protected String cameraScreenName = "/fileAttacherScreenCamera";
	/**
	 * Shared by the database open, screen init and menu handling so all three report the same
	 * screen.
	 */
	public static String screenName = "/fileAttacherScreen";
	protected String lastError = "";
	protected String androidId = "";
	/**
	 * Parallel arrays filled by loadAttachments; entry i of each comes from the same database row,
	 * so the two always have equal length.
	 */
	String[] filePaths = null;
	Long[] attachmentIds = null;
	
    private AdView adView;
    
	// Analytics
	protected GoogleAnalyticsTracker tracker;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Initialize Analytics and create a Tracker instance
	    androidId = Secure.getString(getBaseContext().getContentResolver(), Secure.ANDROID_ID);
	    // A null id is replaced with a fixed label so the analytics and database calls below
	    // always receive a string.
	    if (androidId == null) {
	    	androidId = "Empty AID";}
	    tracker = GoogleAnalyticsTracker.getInstance();
	    tracker.start(getString(ResourceStrings.analyticsAccountId), this);
		
		// Initialize persistence
		database = DatabaseOpener.open(this, FileAttacher.screenName, tracker, androidId);
		AppLinks.initScreen(this, FileAttacher.screenName, database, tracker, androidId);
		
		setContentView(ResourceLayouts.fileAttacher);
		
		this.setTitle(ResourceStrings.appName);

		// Pull data from last screen
		Bundle extras = getIntent().getExtras();
		// getLong gives 0 for a missing key; with no extras at all, both ids stay null.
		if (extras != null) {
			patientId = extras.getLong("_pid");
	    	visitId = extras.getLong("_vid");
		}
	
		// Camera attachment button
		Button cameraButton = (Button) findViewById(ResourceIds.cameraButton);
		cameraButton.setOnClickListener(new CameraClickListener(this));
		
		// Gallery attachment button
		Button galleryButton = (Button)findViewById(ResourceIds.galleryButton);
		galleryButton.setOnClickListener(new ImageClickListener(this));
		
		// Voice recording
		Button voiceButton = (Button)findViewById(ResourceIds.voiceButton);		
		voiceButton.setOnClickListener(new AudioClickListener(this));
		
		// File attachment button
		Button fileButton = (Button) findViewById(ResourceIds.fileButton);
		fileButton.setOnClickListener(new FileClickListener(this));
		
		// Video attachment button
		Button videoButton = (Button) findViewById(ResourceIds.videoButton);
		videoButton.setOnClickListener(new VideoClickListener(this));

		// Help button
		Button helpButton = (Button)findViewById(ResourceIds.helpButton);
		helpButton.setOnClickListener(new HelpClickListener(this));
		
		// Done button
		Button doneButton = (Button) findViewById(ResourceIds.doneButton);
		doneButton.setOnClickListener(new NextClickListener(this));
		
		// First fill of the grid; onResume reloads it again right after, so at startup it is built
		// twice.
		loadAttachments();
		
    	AppLinks.finishScreenSetup(this, tracker, category, database, androidId);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLinks.release(database, tracker, adView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here picks up changes made while another activity was in front.
		loadAttachments();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request codes: 0 is a photo from takePhoto, 1 a picked file, 2 voice from recordVoice
		// and 3 video from recordVideo. For codes 1 to 3, a missing intent, a missing data URI and
		// an empty resolved path each show the same error with its own code and track the device
		// info. A cancelled result does nothing.
		switch (requestCode) {
		case 2: // Voice recording
			if (resultCode == RESULT_OK) {
				if (intent == null) {
					AppLinks.showError(this, ResourceStrings.voiceAddErrorTitle, ResourceStrings.voiceAddErrorMessage, category, tracker, "FA3054 - Voice Error", androidId);
					tracker.trackEvent(category, "ERR:VoiceAdd:" + AppLinks.deviceInfo(), androidId, 0);
				}
				else {
					Uri voiceUri = intent.getData();
					if (voiceUri == null) {
						AppLinks.showError(this, ResourceStrings.voiceAddErrorTitle, ResourceStrings.voiceAddErrorMessage, category, tracker, "FA3055 - Voice Error", androidId);
						tracker.trackEvent(category, "ERR:VoiceAdd:" + AppLinks.deviceInfo(), androidId, 0);
					}
					else {
						String voicePath = AppLinks.getPathFromUri(this, voiceUri);
						if (voicePath == null || "".equalsIgnoreCase(voicePath)) {
							AppLinks.showError(this, ResourceStrings.voiceAddErrorTitle, ResourceStrings.voiceAddErrorMessage, category, tracker, "FA3056 - Voice Error", androidId);
							tracker.trackEvent(category, "ERR:VoiceAdd:" + AppLinks.deviceInfo(), androidId, 0);
						}
						else {
							// What gets stored is the location copyAttachment returns, not the
							// source path.
							String fileLocation = AppLinks.copyAttachment(voicePath, patientId, visitId, this, category, tracker, androidId);
							database.insertVisitDocument(visitId, fileLocation, "");
							loadAttachments();
						}
					}
				}
			}
			break;
			
		case 1: // File attachment
			if (resultCode == RESULT_OK) {
				if (intent == null) {
					AppLinks.showError(this, ResourceStrings.fileAddErrorTitle, ResourceStrings.fileAddErrorMessage, category, tracker, "FA3044 - File Error", androidId);
					tracker.trackEvent(category, "ERR:FileAdd:" + AppLinks.deviceInfo(), androidId, 0);
				}
				else {
					Uri fileUri = intent.getData();
					if (fileUri == null) {
						AppLinks.showError(this, ResourceStrings.fileAddErrorTitle, ResourceStrings.fileAddErrorMessage, category, tracker, "FA3045 - File Error", androidId);
						tracker.trackEvent(category, "ERR:FileAdd:" + AppLinks.deviceInfo(), androidId, 0);
					}
					else {
						String filePath = AppLinks.getPathFromUri(this, fileUri);
						if (filePath == null || "".equalsIgnoreCase(filePath)) {
							AppLinks.showError(this, ResourceStrings.fileAddErrorTitle, ResourceStrings.fileAddErrorMessage, category, tracker, "FA3046 - File Error", androidId);
							tracker.trackEvent(category, "ERR:FileAdd:" + AppLinks.deviceInfo(), androidId, 0);
						}
						else {
							String fileLocation = AppLinks.copyAttachment(filePath, patientId, visitId, this, category, tracker, androidId);	
							database.insertVisitDocument(visitId, fileLocation, "");
							loadAttachments();
						}
					}
				}
			}
			break;
		
		case 3: // Video recording
			if (resultCode == RESULT_OK) {
				if (intent == null) {
					AppLinks.showError(this, ResourceStrings.videoAddErrorTitle, ResourceStrings.videoAddErrorMessage, category, tracker, "FA3067 - Video Error", androidId);
					tracker.trackEvent(category, "ERR:VideoAdd:" + AppLinks.deviceInfo(), androidId, 0);
				}
				else {
					Uri videoUri = intent.getData();
					if (videoUri == null) {
						AppLinks.showError(this, ResourceStrings.videoAddErrorTitle, ResourceStrings.videoAddErrorMessage, category, tracker, "FA3068 - Video Error", androidId);
						tracker.trackEvent(category, "ERR:VideoAdd:" + AppLinks.deviceInfo(), androidId, 0);
					}
					else {
						String videoPath = AppLinks.getPathFromUri(this, videoUri);
						if (videoPath == null || "".equalsIgnoreCase(videoPath)) {
							AppLinks.showError(this, ResourceStrings.videoAddErrorTitle, ResourceStrings.videoAddErrorMessage, category, tracker, "FA3069 - Video Error", androidId);
							tracker.trackEvent(category, "ERR:VideoAdd:" + AppLinks.deviceInfo(), androidId, 0);
						}
						else {
							String fileLocation = AppLinks.copyAttachment(videoPath, patientId, visitId, this, category, tracker, androidId);
							database.insertVisitDocument(visitId, fileLocation, "");
							loadAttachments();
						}
					}
				}
			}
			break;

		case 0: // Camera photo
			// The camera writes into the file chosen in takePhoto and returns no path, so the path
			// is read back from preferences, falling back to the current field when no key is
			// stored. Preferences keep the path even if this instance was recreated while the
			// camera ran and its field restarted empty.
			SharedPreferences settings = getSharedPreferences("FileAttacherPrefStore", MODE_PRIVATE);
			if (resultCode == RESULT_OK) {
				filePath = settings.getString("file_path_key", filePath); // Retrieve previous value
				if (filePath == null || "".equalsIgnoreCase(filePath)) {
					tracker.trackEvent(category, "ERR:SDCamCap:" + filePath, androidId, 0);
					tracker.trackEvent(category, "ERR:SDCamCap:" + AppLinks.deviceInfo(), androidId, 0);
					// This break skips the clearing below and leaves the stored preference as it
					// is.
					break;
				}
				else {	
					// The photo was written straight into the visit's photo folder, so it is
					// stored without copying.
					database.insertVisitDocument(visitId, filePath, "");
					loadAttachments();
				}
			}
			// Clear out the stored path
			filePath = "";
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("file_path_key", filePath);
			editor.commit();
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(ResourceMenus.fileAttacher, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// handleMenuItem returning true means the item was handled there; otherwise the default
		// handling runs.
		return (AppLinks.handleMenuItem(this, item, FileAttacher.screenName, patientId, database, tracker, androidId))
				? true
						: super.onOptionsItemSelected(item);
	}

	/**
	 * Queries the visit's document rows, copies the docuri and _vidmany columns into the two
	 * arrays, and then gives the grid a new adapter over them. A null cursor or no rows gives
	 * empty arrays and an empty grid.
	 */
	private void loadAttachments() {
		// Load existing attachments
		Cursor vCursor = database.getVisitDocuments(visitId);

		ArrayList<String> filepathList = new ArrayList<String>();
		ArrayList<Long> idList = new ArrayList<Long>();
		if (vCursor != null && vCursor.moveToFirst()) {
			do {
				filepathList.add(vCursor.getString(vCursor.getColumnIndex("docuri")));
				idList.add(vCursor.getLong(vCursor.getColumnIndex("_vidmany")));
			} while (vCursor.moveToNext());
		}
		// The rows are copied into the arrays, so the cursor is closed at once.
		if (vCursor != null)
			vCursor.close();

		filePaths = filepathList.toArray(new String[filepathList.size()]);
		attachmentIds = idList.toArray(new Long[idList.size()]);

		GridView renderGrid = (GridView) findViewById(ResourceIds.attachmentGrid);
		// The grid is the view that opens the attachment context menu; registration is repeated on
		// every reload.
		registerForContextMenu(renderGrid);
		renderGrid.setAdapter(new AttachmentAdapter(this, this, filePaths, attachmentIds, tracker, category, androidId));
		// The click listener calls back into this activity; openAttachment reads filePaths by the
		// clicked position.
		renderGrid.setOnItemClickListener(new AttachItemClickListener(this));
	}
	
	// Path of the photo being captured
	String filePath = "";

	/**
	 * Stops early if there is no camera or the external storage is not mounted. Otherwise it
	 * builds the folder path storage root, app folder, data folder, patient prefix plus id, visit
	 * prefix plus id, attachments, photos. For patientId 12 and visitId 40, the patient and visit
	 * parts end in 12 and 40.
	 */
	protected final void takePhoto() {
		if (!AppLinks.isCameraAvailable(this)) {
			AppLinks.showMessage(this, ResourceStrings.cameraMissingTitle, ResourceStrings.cameraMissingMessage);
			return;
		}
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED))  {    
			new AlertDialog.Builder(this)
			.setMessage(
					"External Storeage (SD Card) is required.\n\nCurrent state: "
					+ state)
					.setCancelable(true).create().show();
			return;
		}

		File photoDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() 
				+ File.separator + getString(ResourceStrings.appFolderName) + File.separator + getString(ResourceStrings.dataFolderName)
				+ File.separator + getString(ResourceStrings.patientFolderPrefix) + patientId + File.separator + getString(ResourceStrings.visitFolderPrefix)
				+ visitId + File.separator + getString(ResourceStrings.attachmentsFolderName)
				+ File.separator + getString(ResourceStrings.photosFolderName));

		photoDir.mkdirs();

		// A random UUID name keeps each photo of the same visit distinct.
		File photo = new File(photoDir,
				UUID.randomUUID() + ".jpg");

		filePath = photo.getAbsolutePath();

		// Save filepath with sharedpreferences
		SharedPreferences settings = getSharedPreferences("FileAttacherPrefStore", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("file_path_key", filePath);
		editor.commit();


		// Creates the empty target file up front; after an IOException the error is shown and
		// tracked, and the method still goes on to launch the camera.
		try {
			if (!photo.exists()) {
				photo.getParentFile().mkdirs();
				photo.createNewFile();
			}
		} catch (IOException e) {
			AppLinks.showError(this, ResourceStrings.sdCameraErrorTitle, ResourceStrings.sdCameraErrorMessage, category, tracker, "3033 - SD Camera Exception", androidId);
			tracker.trackEvent(category, "ERR:SDCamCap:" + filePath, androidId, 0);
			tracker.trackEvent(category, "ERR:SDCamCap:" + AppLinks.deviceInfo(), androidId, 0);
		}

		Uri photoUri = Uri.fromFile(photo);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full image to this file, which is why the result
		// handling ignores the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

		startActivityForResult(intent, 0);
	}

	/**
	 * Shows the user an error communicating with the camera.
	 */
	protected final void showCameraError() {
		AppLinks.showError(this, ResourceStrings.cameraErrorTitle, ResourceStrings.cameraErrorMessage, category, tracker, getString(ResourceStrings.cameraErrorLabel), androidId);
	}

	/**
	 * In MediaStore, a video quality of 0 selects low quality. If no app handles the capture
	 * action, ActivityNotFoundException is tracked twice and the camera-missing message is shown.
	 */
	protected final void recordVideo() {
		if (!AppLinks.isCameraAvailable(this)) {
			AppLinks.showMessage(this, ResourceStrings.cameraMissingTitle, ResourceStrings.cameraMissingMessage);
			return;
		}

		try {
			Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			startActivityForResult(videoIntent, 3);
		}catch (ActivityNotFoundException anfe) {
			tracker.trackEvent(FileAttacher.screenName, "ERR:ANFE:" + AppLinks.deviceInfo(), androidId, 0);
			tracker.trackEvent(FileAttacher.screenName, "ERR:ANFE:" + anfe.getMessage(), androidId, 0);
			AppLinks.showMessage(this, ResourceStrings.cameraMissingTitle, ResourceStrings.cameraMissingMessage);
		}
	}

	/**
	 * Begins the flow for recording voice memos,
	 * after confirming that a voice recorder exists.
	 */
	protected final void recordVoice() {
		// The availability check covers the usual case; the catch below still handles a launch
		// that fails after the check passed.
		boolean isVoiceIntentRegistered = AppLinks.isIntentAvailable(this, new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION));
		if (!isVoiceIntentRegistered) {
			AppLinks.showMessage(this, ResourceStrings.voiceRecorderMissingTitle, ResourceStrings.voiceRecorderMissingMessage);
			return;
		} else {
			try {
				Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);			
				this.startActivityForResult(intent, 2);
			} catch (ActivityNotFoundException anfe) {
				tracker.trackEvent(FileAttacher.screenName, "ERR:ANFE:" + AppLinks.deviceInfo(), androidId, 0);
				tracker.trackEvent(FileAttacher.screenName, "ERR:ANFE:" + anfe.getMessage(), androidId, 0);
				AppLinks.showMessage(this, ResourceStrings.voiceRecorderMissingTitle, ResourceStrings.voiceRecorderMissingMessage);
			}
		}	
	}



	/**
	 * position is the clicked grid cell and is read from the arrays of the latest loadAttachments.
	 */
	protected final void openAttachment(int position) {
		AppLinks.openFile(new File(filePaths[position]), this, category, tracker, androidId);
	}

	/**
	 * Attaching is complete; closes this screen.
	 */
	protected final void finishAttaching() {
		// Opens the patient screen and then finishes, so this screen is not left on the back
		// stack.
		AppLinks.openPatient(this, patientId);
		finish();
	}
	
	
	// ************************************************************************
	// Context menu
	// ************************************************************************
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Inflates the same attachment menu for any registered view, and the grid is the only one
		// registered here.
		super.onCreateContextMenu(menu, view, menuInfo);
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(ResourceMenus.attachmentContext, menu);
			menu.setHeaderTitle(getString(ResourceStrings.attachmentMenuTitle));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;

		AdapterView.AdapterContextMenuInfo info;
		// When the menu info is not an adapter's, the item is reported as not handled.
		try { info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo(); }
		catch (ClassCastException e) { return handled; }

		int id = item.getItemId();
		if(ResourceIds.deleteAttachmentItem == id) { // Delete
			// info.id, the adapter's item id for the pressed cell, is used directly as the
			// position into both arrays.
			long attId = info.id;
			// Deletes the row by its database id, then reloads so the arrays and grid no longer
			// hold it.
			database.deleteVisitDocument(attachmentIds[(int)attId]);
			tracker.trackEvent(this.category, "deleteAttachment", androidId, 0);
			loadAttachments();
			handled = true;
		}
		else if(ResourceIds.emailAttachmentItem == id) { // Email
			long attId = info.id;
			String emailMessage = getString(ResourceStrings.emailAttachmentText);
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{});
			emailIntent.putExtra(
					android.content.Intent.EXTRA_SUBJECT, getString(ResourceStrings.emailAttachmentSubject));
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailMessage);
			emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+filePaths[(int)attId]));
			startActivity(Intent.createChooser(emailIntent, getString(ResourceStrings.emailChooserTitle)));
			tracker.trackEvent(this.category, "sendEmailAttachment", androidId, 0);
			handled = true;
		}
		else if(ResourceIds.shareAttachmentItem == id) { // Share
			long attId = info.id;
			String emailMessage = "Sent from " + getString(ResourceStrings.appName);
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			String type = AppLinks.mimeTypeOf(new File(filePaths[(int)attId]));
			emailIntent.setType(type == null ? "*/*" : type);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailMessage);
			emailIntent.putExtra(android.content.Intent.EXTRA_TITLE, emailMessage);
	        emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://"+filePaths[(int)attId]));
	        startActivity(Intent.createChooser(emailIntent, "Share using:"));
			// Share is tracked under the same event name as email.
			tracker.trackEvent(this.category, "sendEmailAttachment", androidId, 0);
			handled = true;
		}
		else if(ResourceIds.showAttachmentPathItem == id) { // Show path
			long attId = info.id;
			// The path is passed as the format argument of the message string resource.
			AppLinks.showMessage(this, ResourceStrings.filePathTitle, getString(ResourceStrings.filePathMessage, new Object[] {filePaths[(int)attId]}));
			handled = true;
		}
		else { handled = super.onContextItemSelected(item); }
		
		return handled;
	}
}
