// Stand-in for the device's media store (Robolectric has none): a ContentProvider for MediaStore's
// "media" authority that answers image queries from the image files found on external storage.
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
	public static final String AUTHORITY = "media";

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * One row an image file: _id, _display_name, _data, bucket_id, bucket_display_name and
	 * date_added (seconds). A selection "column =?" keeps the rows whose column equals the first
	 * argument; any sort order sorts by date_added, oldest first.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The uri is ignored, so every query lists image files, unlike the platform media store,
		// which answers per table and volume.
		List<File> images = new ArrayList<File>();
		collect(Environment.getExternalStorageDirectory(), images);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (File image : images) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put(Media._ID, (long) image.getPath().hashCode() & 0xffffffffL);
			row.put(Media.DISPLAY_NAME, image.getName());
			row.put(Media.DATA, image.getPath());
			row.put(Media.BUCKET_ID, (long) image.getParent().hashCode() & 0xffffffffL);
			row.put(Media.BUCKET_DISPLAY_NAME, image.getParentFile().getName());
			row.put(Media.DATE_ADDED, image.lastModified() / 1000);
			if (selection == null || String.valueOf(row.get(selection.replace("=?", "").trim())).equals(selectionArgs[0])) {
				rows.add(row);
			}
		}
		if (sortOrder != null) {
			Collections.sort(rows, new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return Long.compare((Long) a.get(Media.DATE_ADDED), (Long) b.get(Media.DATE_ADDED));
				}
			});
		}
		String[] columns = projection != null ? projection : new String[] { Media._ID, Media.DISPLAY_NAME, Media.DATA,
				Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME, Media.DATE_ADDED };
		MatrixCursor cursor = new MatrixCursor(columns);
		for (Map<String, Object> row : rows) {
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				values[i] = row.get(columns[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	private static void collect(File dir, List<File> images) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName().toLowerCase();
			if (file.isDirectory()) {
				collect(file, images);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				images.add(file);
			}
		}
	}

	@Override
	public String getType(Uri uri) {
		return "image/*";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
