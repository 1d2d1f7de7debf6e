/*
 * Holds two groups of helpers. The view builders all go through frameParams, which turns a gravity
 * plus x and y into FrameLayout margins, so their views lay out as described only inside a
 * FrameLayout. The file helpers delete trees, copy streams and asset trees, decode and save
 * bitmaps, and read Uri paths and audio durations. copy closes its output stream in every case, so
 * callers hand over ownership of that stream.
 */
package com.video.zombievideo.lib;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.video.zombievideo.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * View builders and file helpers shared by every screen. A builder makes a view of w x h placed at
 * the gravity its name says; x and y are offsets from that place (margins toward the centre for
 * the sides the gravity names, a shift for a centred axis).
 */
public class Util {

	/**
	 * A horizontal gravity of RIGHT puts x in rightMargin, and anything else puts it in
	 * leftMargin. Likewise BOTTOM takes y as bottomMargin, and anything else as topMargin. For a
	 * centred axis the margin is added after centring, so CENTER with y = -270 lifts the view 270
	 * px above the middle.
	 */
	private static FrameLayout.LayoutParams frameParams(int gravity, int x, int y, int w, int h) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
		params.gravity = gravity;
		if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
			params.rightMargin = x;
		} else {
			params.leftMargin = x;
		}
		if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
			params.bottomMargin = y;
		} else {
			params.topMargin = y;
		}
		return params;
	}

	private static ImageView imageView(Context context, int gravity, int x, int y, int w, int h) {
		ImageView view = new ImageView(context);
		view.setLayoutParams(frameParams(gravity, x, y, w, h));
		return view;
	}

	private static FrameLayout layer(Context context, int gravity, int x, int y, int w, int h) {
		FrameLayout layout = new FrameLayout(context);
		layout.setLayoutParams(frameParams(gravity, x, y, w, h));
		return layout;
	}

	private static TextView textView(Context context, int gravity, int x, int y, int w, int h) {
		TextView view = new TextView(context);
		view.setLayoutParams(frameParams(gravity, x, y, w, h));
		return view;
	}

	public static ImageView createImageView(Context context, int x, int y, int w, int h) {
		return imageView(context, Gravity.CENTER, x, y, w, h);
	}

	public static ImageView createImageViewCENTER(Context context, int x, int y, int w, int h) {
		return imageView(context, Gravity.CENTER, x, y, w, h);
	}

	public static ImageView createImageViewBotton(Context context, int x, int y, int w, int h) {
		return imageView(context, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, x, y, w, h);
	}

	public static ImageView createImageViewTOP(Context context, int x, int y, int w, int h) {
		return imageView(context, Gravity.TOP | Gravity.CENTER_HORIZONTAL, x, y, w, h);
	}

	public static ImageView createImageViewLeft(Context context, int x, int y, int w, int h) {
		return imageView(context, Gravity.LEFT | Gravity.CENTER_VERTICAL, x, y, w, h);
	}

	public static ImageView createImageViewRight(Context context, int x, int y, int w, int h) {
		return imageView(context, Gravity.RIGHT | Gravity.CENTER_VERTICAL, x, y, w, h);
	}

	public static ImageView createImageViewLeftTop(Context context, int x, int y, int w, int h) {
		return imageView(context, Gravity.LEFT | Gravity.TOP, x, y, w, h);
	}

	public static ImageView createImageViewRightTop(Context context, int x, int y, int w, int h) {
		return imageView(context, Gravity.RIGHT | Gravity.TOP, x, y, w, h);
	}

	/**
	 * Same placement as createImageViewLeftTop: x and y are the left and top margins from the
	 * top-left corner.
	 */
	public static ImageView createImageViewNOCENTER(Context context, int x, int y, int w, int h) {
		return imageView(context, Gravity.LEFT | Gravity.TOP, x, y, w, h);
	}

	public static FrameLayout createLayerTop(Context context, int x, int y, int w, int h) {
		return layer(context, Gravity.TOP | Gravity.CENTER_HORIZONTAL, x, y, w, h);
	}

	public static FrameLayout createLayerTopLeft(Context context, int x, int y, int w, int h) {
		return layer(context, Gravity.TOP | Gravity.LEFT, x, y, w, h);
	}

	public static FrameLayout createLayerBottom(Context context, int x, int y, int w, int h) {
		return layer(context, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, x, y, w, h);
	}

	/** A FrameLayout to sit in a LinearLayout row, at the row's bottom. */
	public static FrameLayout createLayerBottomLiner(Context context, int x, int y, int w, int h) {
		FrameLayout layout = new FrameLayout(context);
		// These are LinearLayout params, so the layer must go into a LinearLayout. In a horizontal
		// row, BOTTOM aligns it to the row's bottom edge, with x as the gap before it.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
		params.gravity = Gravity.BOTTOM;
		params.leftMargin = x;
		params.bottomMargin = y;
		layout.setLayoutParams(params);
		return layout;
	}

	/** A horizontal LinearLayout placed at the bottom of a FrameLayout. */
	public static LinearLayout createLayerLineroButton(Context context, int x, int y, int w, int h) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		// This one sits in a FrameLayout. x is its distance from the left edge and y its distance
		// from the bottom.
		layout.setLayoutParams(frameParams(Gravity.BOTTOM | Gravity.LEFT, x, y, w, h));
		return layout;
	}

	public static TextView createTextView(Context context, int x, int y, int w, int h) {
		return textView(context, Gravity.LEFT | Gravity.TOP, x, y, w, h);
	}

	public static TextView createTextViewCenter(Context context, int x, int y, int w, int h) {
		return textView(context, Gravity.CENTER, x, y, w, h);
	}

	public static TextView createTextViewCenterTOP(Context context, int x, int y, int w, int h) {
		return textView(context, Gravity.TOP | Gravity.CENTER_HORIZONTAL, x, y, w, h);
	}

	public static boolean checkExitFile(String path) {
		// A null path gives false instead of throwing, and a folder counts as existing just like a
		// file.
		return path != null && new File(path).exists();
	}

	/** Deletes a file, or a folder with all it holds. */
	public static boolean deleteDir(File dir) {
		if (dir == null) {
			return false;
		}
		// listFiles returns null for a plain file or an unreadable folder, so such a path goes
		// straight to delete. The children's results are ignored and only the folder's own delete
		// is returned, which is false if any child survived.
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		return dir.delete();
	}

	/** Copies assets/folder/** into the effects folder, keeping the tree below folder. */
	public static void doCopyAssets(Context context, AssetManager assets, String folder) throws IOException {
		// The asset folder itself maps onto the effects folder, so an asset at folder/x/d1.png is
		// written to getPath_Ani_Theme + "/x/d1.png".
		copyAssetTree(assets, folder, new File(AppUtil.getPath_Ani_Theme(context)));
	}

	private static void copyAssetTree(AssetManager assets, String assetPath, File target) throws IOException {
		String[] children = assets.list(assetPath);
		// An empty listing is taken to mean a file. For a path that is neither a file nor a
		// folder, open then throws IOException and stops the copy partway.
		if (children == null || children.length == 0) {
			target.getParentFile().mkdirs();
			InputStream in = assets.open(assetPath);
			try {
				copy(in, new FileOutputStream(target));
			} finally {
				in.close();
			}
			return;
		}
		target.mkdirs();
		for (String child : children) {
			copyAssetTree(assets, assetPath + "/" + child, new File(target, child));
		}
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			// Reads in 8 KB chunks until read returns -1. The output is closed in finally even
			// when a read or write fails, while the input stays open for the caller to close.
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			out.close();
		}
	}

	/**
	 * Decodes an image scaled so that its longer side is requiredSize: first sampled down by
	 * powers of two while it stays at least that large, then scaled. Null when it can't be read.
	 */
	public static Bitmap decodeAndResizeFile(File file, int requiredSize) {
		if (file == null || !file.exists()) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), bounds);
		int sample = 1;
		// Doubles the sample while halving once more would keep both sides at least requiredSize,
		// so the shorter side decides when to stop. For 4000x3000 and 1000: sample 2 passes (2000
		// and 1500), and 4 fails (750), so the decode yields 2000x1500, which is then scaled to
		// 1000x750.
		while (bounds.outWidth / (sample * 2) >= requiredSize && bounds.outHeight / (sample * 2) >= requiredSize) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap decoded = BitmapFactory.decodeFile(file.getPath(), options);
		if (decoded == null) {
			return null;
		}
		int longer = Math.max(decoded.getWidth(), decoded.getHeight());
		// A zero longer side would divide by zero below, so that bitmap is returned as decoded.
		if (longer == requiredSize || longer == 0) {
			return decoded;
		}
		// Integer division floors each side, and Math.max keeps a very thin image from getting a
		// zero side, which createScaledBitmap rejects.
		Bitmap scaled = Bitmap.createScaledBitmap(decoded,
				Math.max(1, decoded.getWidth() * requiredSize / longer),
				Math.max(1, decoded.getHeight() * requiredSize / longer), true);
		// createScaledBitmap may return the same bitmap when the size is unchanged, and recycling
		// it then would destroy the result.
		if (scaled != decoded) {
			decoded.recycle();
		}
		return scaled;
	}

	/**
	 * The parameters run height before width. The matrix stretches the whole bitmap to exactly
	 * newWidth by newHeight, so the aspect ratio is not kept.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		Matrix matrix = new Matrix();
		matrix.postScale((float) newWidth / bm.getWidth(), (float) newHeight / bm.getHeight());
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}

	/** Writes the bitmap as a JPEG named name into folder, creating the folder. */
	public static boolean savePhotoBitmap(Bitmap bitmap, String folder, String name) {
		File dir = new File(folder);
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			try {
				// Writes at JPEG quality 95. The value of compress is returned after the stream
				// closes in finally, and an IOException from opening or closing the stream becomes
				// false.
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return false;
		}
	}

	public static void recyleBitmap(Bitmap bitmap) {
		// Null and already recycled bitmaps are skipped, so the same bitmap can be passed more
		// than once.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/** The file path behind a file:// Uri, or the DATA column of a content:// one. */
	public static String getPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file Uri is answered from the Uri alone, and any other scheme is looked up through the
		// content resolver.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row is read, and an empty result gives null. The cursor is closed
			// either way.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** The track's length in ms, or 0 when it can't be read. */
	public static long getDurationAudio(Context context, String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return duration == null ? 0 : Long.parseLong(duration);
		} catch (RuntimeException e) {
			return 0;
		} finally {
			// Errors from release are swallowed so they cannot replace the value already being
			// returned.
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}
}
