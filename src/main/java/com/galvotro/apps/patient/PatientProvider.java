/*
 * Exposes patient search to other components through a read-only content provider. The pr path
 * returns matching patients with _id, name, phone and imageuri columns. The search suggestion path
 * returns the same rows renamed to SearchManager suggestion columns. Both paths take the search
 * text from the first selection argument, lower-case it and pass it to
 * PatientStore.searchPatients. Insert, update and delete throw UnsupportedOperationException, and
 * a pr item URI yields a null cursor.
 */
package com.galvotro.apps.patient;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class PatientProvider extends ContentProvider {

        /**
         * The authority to be used in Uri matching.
         */
        public static String authority = "com.galvotro.apps.fh.PatientProvider";

        /**
         * The URI matcher to be used in the query method.
         */
        private static final UriMatcher uriMatcher;

        /**
         * Uri pointing to the content provider.
         */
        public final static Uri contentUri = Uri.parse("content://"+ authority +"/pr");

        String logTag = "PatientProvider";

        /**
         * Opened once in onCreate and used by every query.
         */
        private PatientStore dataHelper;

        /*
         * (non-Javadoc)
         * @see
         * android.content.ContentProvider#delete(android.net.Uri,
         * java.lang.String, java.lang.String[])
         */
        @Override
        public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
                // The provider is read-only, so any delete throws.
                throw new UnsupportedOperationException();
        }

        /*
         * (non-Javadoc)
         * @see android.content.ContentProvider#getType(android.net.Uri)
         */
        @Override
        public String getType(final Uri uri) {
                // Codes come from the static block: 0 for the pr list, 1 for a single pr item and
                // 2 for the search suggestion paths. A URI that matches none of them throws.
                String value = null;
                switch (uriMatcher.match(uri)) {
                case 0:
                        value = "vnd.android.cursor.dir/vnd.galvotro.apps.patientregister";
                        break;
                case 1:
                        value = "vnd.android.cursor.item/vnd.galvotro.apps.patientregister";
                        break;
                case 2:
                        // Suggestion rows use the MIME type that SearchManager defines for them.
                        value = SearchManager.SUGGEST_MIME_TYPE;
                        break;
                case 3:
                        value = "vnd.android.cursor.item/vnd.android.search.suggest";
                        break;
                default:
                        throw new IllegalArgumentException("Unknown URL " + uri);
                }
                return value;
        }

        /*
         * (non-Javadoc)
         * @see android.content.ContentProvider#insert(android.net.Uri,
         * android.content.ContentValues)
         */
        @Override
        public Uri insert(final Uri uri, final ContentValues values) {
                throw new UnsupportedOperationException();
        }

        /*
         * (non-Javadoc)
         * @see android.content.ContentProvider#onCreate()
         */
        @Override
        public boolean onCreate() {
                // Opened with a null tracker and a fixed id string. Returning true tells the
                // system the provider started.
                dataHelper = DatabaseOpener.open(getContext(), "PROVIDER", null, "not matter");
                return true;
        }

        /*
         * (non-Javadoc)
         * @see android.content.ContentProvider#query(android.net.Uri,
         * java.lang.String[], java.lang.String, java.lang.String[],
         * java.lang.String)
         */
        @Override
        public Cursor query(final Uri uri, final String[] projection, final String selection,
                        final String[] selectionArgs, final String sortOrder) {

                Cursor c = null;
                switch (uriMatcher.match(uri)) {
                case 0:
                        // The search text comes only from selectionArgs, so a null array is
                        // rejected for this URI.
                        if (selectionArgs == null)
                                throw new IllegalArgumentException("selectionArgs must be provided for the Uri: " + uri);

                        // Only the first element is used, lower-cased in the default locale, for
                        // example SMITH becomes smith.
                        final String query = selectionArgs[0].toLowerCase();

                        // _pid is aliased to _id because cursor adapters look rows up by a column
                        // named _id.
                        final String[] columns = new String[] { "_pid as _id", "name",
                                        "phone", "imageuri" };

                        c = dataHelper.searchPatients(query, columns);
                        break;
                case 1:
                        // Item URIs such as pr/5 match here but return no cursor.
                        c = null;
                        break;
                case 2:
                        if (selectionArgs == null)
                                throw new IllegalArgumentException("selectionArgs must be provided for the Uri: "
                                                + uri);
                        // As on the pr path, the text comes from selectionArgs and not from any
                        // path segment after the suggestion path.
                        final String suggestQuery = selectionArgs[0].toLowerCase();
                        // Each store column is renamed to a suggestion column: name to the first
                        // text line, phone to the second, imageuri to the icon and _pid to the
                        // intent data id. Picking a suggestion therefore carries that patient's
                        // id.
                        final String[] suggestColumns = new String[] { "_pid as _id",
                                        "name as " + SearchManager.SUGGEST_COLUMN_TEXT_1,
                                        "phone as " + SearchManager.SUGGEST_COLUMN_TEXT_2,
                                        "imageuri as " + SearchManager.SUGGEST_COLUMN_ICON_1,
                                        "_pid as " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID };

                        c = dataHelper.searchPatients(suggestQuery, suggestColumns);
                        break;
                case 3:
                        c = null;
                        break;
                default:
                        throw new IllegalArgumentException("Unknown Uri: " + uri);
                }
                return c;
        }

        /*
         * (non-Javadoc)
         * @see android.content.ContentProvider#update(android.net.Uri,
         * android.content.ContentValues, java.lang.String, java.lang.String[])
         */
        @Override
        public int update(final Uri uri, final ContentValues values, final String selection,
                        final String[] selectionArgs) {
                // Updates are not supported and always throw.
                throw new UnsupportedOperationException();
        }

        static {
                // Maps pr to 0, pr followed by a number to 1, and the suggestion query path, with
                // or without one more segment, to 2. For example, search_suggest_query/smi maps to
                // 2. This block and contentUri both read authority during class initialisation, so
                // a later change to authority affects neither of them.
                uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
                uriMatcher.addURI(authority, "pr", 0);
                uriMatcher.addURI(authority, "pr/#", 1);
                uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY, 2);
                uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", 2);
        }
}
