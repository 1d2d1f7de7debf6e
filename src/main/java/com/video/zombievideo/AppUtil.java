/*
 * Builds every local folder path and server address the app uses. The local paths hang off
 * getRoot, which joins external storage to this class's Java package name, and the server
 * addresses hang off AppConst.URL_SEVER. The overloads that take a name only append "/" + name to
 * their folder and create nothing. createAllFolderIfNotExit is what makes the folders, and the
 * effect download runs it before it writes.
 */
package com.video.zombievideo;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders, all under external storage + "/" + the package name, and the content
 * server's addresses.
 */
public class AppUtil {

	private static String getRoot() {
		return Environment.getExternalStorageDirectory().getPath() + "/"
				+ AppUtil.class.getPackage().getName();
	}

	/**
	 * Unlike the other folders, this root uses the context's package name rather than this class's
	 * package, so it sits beside the others only when those two names are equal.
	 */
	public static String getPath_Ani_Theme(Context context) {
		return Environment.getExternalStorageDirectory().getPath() + "/"
				+ context.getPackageName() + "/ani_theme";
	}

	public static String get_Path_Music() {
		return getRoot() + "/music";
	}

	public static String get_Path_Music(String name) {
		return get_Path_Music() + "/" + name;
	}

	public static String getPath_Out_Put() {
		return getRoot() + "/output";
	}

	public static String getPath_Out_Put(String name) {
		return getPath_Out_Put() + "/" + name;
	}

	public static String getPath_Out_Temp() {
		return getRoot() + "/output_temp";
	}

	public static String getPath_Out_Temp(String name) {
		return getPath_Out_Temp() + "/" + name;
	}

	public static String get_Path_Image_Input() {
		return getRoot() + "/input_temp";
	}

	/** The numbered input images, 0.jpg, 1.jpg, ... as ffmpeg reads them. */
	public static String getPrefixInputImage() {
		return get_Path_Image_Input() + "/%d.jpg";
	}

	public static String getPath_DataTemp() {
		return getRoot() + "/data_temp";
	}

	public static void createAllFolderIfNotExit(Context context) {
		String[] folders = { getPath_Ani_Theme(context), get_Path_Music(), getPath_Out_Put(),
				getPath_Out_Temp(), get_Path_Image_Input(), getPath_DataTemp() };
		for (String folder : folders) {
			// mkdirs also creates missing parents. Its false result is ignored, and it also
			// returns false when the folder already exists, so calling this on a set-up device
			// changes nothing.
			new File(folder).mkdirs();
		}
	}

	public static String getURL_SEVER_THEME_PHP() {
		return AppConst.URL_SEVER + "/public_html/android_ads/get_all_effect.php";
	}

	public static String getURL_SEVER_DATA_THEME() {
		return AppConst.URL_SEVER + "/public_html/android_ads/theme";
	}

	public static String getURL_SEVER_MUSIC_PHP() {
		return AppConst.URL_SEVER + "/public_html/android_ads/get_all_music.php";
	}

	public static String getURL_SEVER_MUSIC_DATA(String name) {
		return AppConst.URL_SEVER + "/public_html/android_ads/music/" + name;
	}
}
