/*
 * Stand-in for the system's media store, which Robolectric lacks: it keeps the rows inserted into
 * it, row n under content://media/external/images/media/n, and answers a query on such a URI with
 * the asked columns of that row. Not in the manifest; a run puts it in place with
 * Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
	private final List<ContentValues> rows = new ArrayList<ContentValues>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		rows.add(new ContentValues(values));
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		ContentValues row = rows.get((int) ContentUris.parseId(uri) - 1);
		// Selection, arguments and sort order are ignored here, and a null projection fails,
		// whereas the system media store returns all columns.
		MatrixCursor cursor = new MatrixCursor(projection);
		Object[] values = new Object[projection.length];
		for (int i = 0; i < projection.length; i++) {
			values[i] = row.get(projection[i]);
		}
		cursor.addRow(values);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Removes nothing and reports zero rows, unlike the system media store, which deletes the
		// matching rows.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
