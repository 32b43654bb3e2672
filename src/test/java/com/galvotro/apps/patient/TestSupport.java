package com.galvotro.apps.patient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What several test classes share: the app's store and database, the main looper, dialog buttons. */
final class TestSupport {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static PatientStore store() {
        return new PRDAP().open(context());
    }

    /** The first row of a query on the app's database, each column as a string; null when none. */
    static List<String> row(String sql, String... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context().getDatabasePath("pms").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery(sql, args)) {
            if (!c.moveToFirst())
                return null;
            List<String> values = new ArrayList<String>();
            for (int i = 0; i < c.getColumnCount(); i++)
                values.add(c.getString(i));
            return values;
        } finally {
            db.close();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }
}
