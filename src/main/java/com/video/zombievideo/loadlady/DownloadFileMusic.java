/*
 * Runs as an AsyncTask. onPreExecute shows the dialog, and doInBackground creates the app folders
 * and streams url into the music file named name, publishing percent done. onProgressUpdate moves
 * the dialog, and onPostExecute dismisses it, then either hides mark or shows a toast. The strings
 * passed to execute are ignored; url and name come from the constructor.
 */
package com.video.zombievideo.loadlady;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.video.zombievideo.AppUtil;
import com.video.zombievideo.MainDesignActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one server track into the music folder under its name, showing the dialog's
 * progress, then hides the tile's download mark. A failed download leaves no file behind.
 */
public class DownloadFileMusic extends AsyncTask<String, Integer, Boolean> {
	private final MainDesignActivity context;
	private final ImageView mark;
	private final ProgressDialog dialog;
	private final String url;
	private final String name;

	public DownloadFileMusic(MainDesignActivity context, ImageView mark, ProgressDialog dialog, String url, String name) {
		this.context = context;
		this.mark = mark;
		this.dialog = dialog;
		this.url = url;
		this.name = name;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog.show();
	}

	@Override
	protected Boolean doInBackground(String... args) {
		AppUtil.createAllFolderIfNotExit(context);
		File target = new File(AppUtil.get_Path_Music(name));
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				// -1 when the server sends no length; then no progress is published and the dialog
				// bar stays where it is.
				int length = connection.getContentLength();
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buffer = new byte[8192];
					long total = 0;
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
						total += read;
						if (length > 0) {
							// total is a long, so total * 100 cannot overflow for large files;
							// e.g. 4096 of 8192 bytes publishes 50.
							publishProgress((int) (total * 100 / length));
						}
					}
				} finally {
					out.close();
					in.close();
				}
			} finally {
				connection.disconnect();
			}
			return true;
		} catch (Exception e) {
			// Any failure, including an error status thrown by getInputStream, deletes whatever
			// was written, so no partial track remains under that name.
			target.delete();
			return false;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		dialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean done) {
		// An error while dismissing is swallowed so the mark or toast below still runs.
		try {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
		}
		if (done) {
			mark.setVisibility(View.GONE);
		} else {
			Toast.makeText(context, "Can't Connect Internet!", Toast.LENGTH_SHORT).show();
		}
	}
}
