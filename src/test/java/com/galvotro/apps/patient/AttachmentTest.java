/*
 * Robolectric tests drive FileAttacher for patient 1, visit 1, checking that a picked file is
 * copied into the visit's attachments folder, is recorded as a visit document in the "test" store,
 * and appears as a grid cell. Helpers each do one step: open starts the activity, attach answers
 * the file picker, documents reads the recorded paths, and menuItem builds the context-menu item a
 * long press would send. Later checks depend on earlier steps: a cell or row exists only after
 * attach has delivered its result. The camera test adds a camera feature, mounted storage and a
 * fake media provider before the capture intent can start.
 */
package com.galvotro.apps.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvotro.apps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Attachments of the sample patient's first visit (FileAttacher with _pid 1, _vid 1). */
@RunWith(RobolectricTestRunner.class)
public class AttachmentTest {
    /**
     * Robolectric's application, used to build intents and to look up the expected strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final File ext = Environment.getExternalStorageDirectory();
    /**
     * The folder FileAttacher copies into; its patient_1 and visit_1 parts match the _pid and _vid
     * extras of 1 that open passes.
     */
    private final File attachments = new File(ext, "PatientRecords/data/patient_1/visit_1/attachments");

    private FileAttacher open() {
        // A Long object makes the Serializable overload of putExtra the match, so each id travels
        // as a boxed Long extra.
        Intent intent = new Intent(context, FileAttacher.class).putExtra("_pid", Long.valueOf(1)).putExtra("_vid", Long.valueOf(1));
        // setup() runs the activity through create, start and resume, so views and click listeners
        // exist before any test presses a button.
        return Robolectric.buildActivity(FileAttacher.class, intent).setup().get();
    }

    /** Presses the file button and answers the picker with a file:// Uri of a file written here. */
    private File attach(FileAttacher a, String name, byte[] content) throws Exception {
        // The source lives in Download, outside the attachments folder, so the copy and the
        // original are separate files.
        File picked = new File(ext, "Download/" + name);
        picked.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(content);
        }
        a.findViewById(R.id.fileButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        // Request code 1 marks a file pick; the camera's capture uses 0.
        assertEquals(1, request.requestCode);
        assertEquals("*/*", ((Intent) request.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        return new File(attachments, name);
    }

    /**
     * Cursor order matters here: tests compare these lists against newest-first expectations.
     */
    private static List<String> documents() {
        PatientStore store = DatabaseOpener.open(RuntimeEnvironment.getApplication(), "test", null, "");
        List<String> paths = new ArrayList<String>();
        Cursor c = store.getVisitDocuments(1L);
        while (c.moveToNext())
            paths.add(c.getString(c.getColumnIndexOrThrow("docuri")));
        c.close();
        store.close();
        return paths;
    }

    /** A context-menu item as the grid raises it for the cell at position. */
    private static MenuItem menuItem(int id, GridView grid, int position) {
        // Each call renders a fresh view for the cell and pairs it with the position and the
        // adapter's item id, as a long press on that cell would.
        final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(
                grid.getAdapter().getView(position, null, grid), position, grid.getAdapter().getItemId(position));
        // Overriding getMenuInfo lets onContextItemSelected find out which cell the item was
        // raised for.
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
    }

    /** The media scanner that Android asks to turn a file:// camera output into a content Uri. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Whatever method is asked for, this returns the same content Uri under EXTRA_STREAM. The
         * camera test registers the provider under MediaStore.AUTHORITY and then expects
         * EXTRA_OUTPUT to be a content Uri.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7"));
            return out;
        }
        /**
         * Returning true reports the provider as loaded; the other operations below return null or
         * 0 because the tests only use call.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static String lastMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void pickedFileIsCopiedListedAndDeletedFromTheGrid() throws Exception {
        FileAttacher a = open();
        // The copy keeps the picked file's name, so attach can return its expected path.
        File copy = attach(a, "lab.pdf", "lab results".getBytes("UTF-8"));

        assertEquals("lab results", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
        assertEquals(List.of(copy.getAbsolutePath()), documents());
        GridView grid = a.findViewById(R.id.attachmentGrid);
        assertEquals(1, grid.getAdapter().getCount());
        // A file that is not an image shows as a text cell whose label starts with a space before
        // the name.
        assertEquals(" lab.pdf", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());

        // Clicking a cell opens the stored copy through ACTION_VIEW rather than the original in
        // Download.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(copy), view.getData());

        // true means the delete item was handled; it removes both the document row and the grid
        // cell.
        assertTrue(a.onContextItemSelected(menuItem(R.id.deleteAttachmentItem, grid, 0)));
        assertEquals(List.of(), documents());
        assertEquals(0, ((GridView) a.findViewById(R.id.attachmentGrid)).getAdapter().getCount());
    }

    /**
     * A 200×200 solid blue bitmap compressed at quality 90 yields real PNG or JPEG bytes that a
     * thumbnail decoder can read.
     */
    private static byte[] image(Bitmap.CompressFormat format) {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 90, out);
        return out.toByteArray();
    }

    /**
     * NATIVE graphics mode makes Bitmap encode and decode real pixels, so the thumbnails carry
     * actual drawables.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pngAndJpegShowAsThumbnailsAlsoInRecycledCellsWithoutAnErrorDialog() throws Exception {
        FileAttacher a = open();
        attach(a, "scan.png", image(Bitmap.CompressFormat.PNG));
        attach(a, "photo.jpg", image(Bitmap.CompressFormat.JPEG));
        attach(a, "lab.pdf", "lab results".getBytes("UTF-8"));
        GridView grid = a.findViewById(R.id.attachmentGrid);
        // Newest first: cell 0 is lab.pdf; a recycled cell of the other kind is handed to each.
        View text = grid.getAdapter().getView(0, null, grid);
        // For i = 1 and 2 (photo.jpg, then scan.png) the text cell is passed in as convertView, so
        // the adapter has to return a new ImageView rather than reuse a view of the wrong kind.
        for (int i = 1; i < 3; i++) {
            View cell = grid.getAdapter().getView(i, text, grid);
            assertTrue(cell instanceof ImageView);
            assertNotNull(((ImageView) cell).getDrawable());
        }
        // The reverse case: an image cell offered as convertView for lab.pdf still yields a
        // TextView.
        View recycled = grid.getAdapter().getView(0, grid.getAdapter().getView(1, null, grid), grid);
        assertEquals(" lab.pdf", ((TextView) recycled).getText().toString());
        // No alert dialog means decoding either image raised no error.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void emailSharePathItemsUseTheChosenCell() throws Exception {
        FileAttacher a = open();
        // The single byte "x" is not a real JPEG; only the name and position matter to the menu
        // items.
        File first = attach(a, "xray.jpg", "x".getBytes("UTF-8"));
        File second = attach(a, "notes.txt", "n".getBytes("UTF-8"));
        GridView grid = a.findViewById(R.id.attachmentGrid);
        // Newest first: cell 0 is notes.txt, cell 1 is xray.jpg.
        assertEquals(List.of(second.getAbsolutePath(), first.getAbsolutePath()), documents());

        a.onContextItemSelected(menuItem(R.id.emailAttachmentItem, grid, 1));
        // Email and share each start a wrapper intent whose EXTRA_INTENT holds the ACTION_SEND
        // intent.
        Intent email = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(context.getString(R.string.emailAttachmentSubject), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Uri.parse("file://" + first.getAbsolutePath()), email.getParcelableExtra(Intent.EXTRA_STREAM));

        a.onContextItemSelected(menuItem(R.id.shareAttachmentItem, grid, 0));
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse("file://" + second.getAbsolutePath()), share.getParcelableExtra(Intent.EXTRA_STREAM));

        a.onContextItemSelected(menuItem(R.id.showAttachmentPathItem, grid, 1));
        assertEquals(context.getString(R.string.filePathMessage, first.getAbsolutePath()), lastMessage());
        // None of the three items removes a document row.
        assertEquals(2, documents().size());
    }

    @Test
    public void cameraMissingShowsMessageAndCapturedPhotoIsAttached() {
        FileAttacher a = open();
        // Without FEATURE_CAMERA, pressing the button shows cameraMissingMessage and starts
        // nothing.
        a.findViewById(R.id.cameraButton).performClick();
        assertEquals(context.getString(R.string.cameraMissingMessage), lastMessage());
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        a.findViewById(R.id.cameraButton).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(0, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals("content", ((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // Before launching the capture, FileAttacher creates an empty file in attachments/photos
        // and saves its path under file_path_key in FileAttacherPrefStore.
        File photo = new File(a.getSharedPreferences("FileAttacherPrefStore", 0).getString("file_path_key", ""));
        assertEquals(new File(attachments, "photos"), photo.getParentFile());
        assertTrue(photo.exists());

        // The result carries no data intent, so the saved path, not the result, identifies the
        // photo.
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // Running the main looper first lets posted work finish before the store is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(photo.getAbsolutePath()), documents());
        // After attaching, the key holds "" rather than being removed, which the null default
        // tells apart.
        assertEquals("", a.getSharedPreferences("FileAttacherPrefStore", 0).getString("file_path_key", null));
    }
}
