/*
 * Saves a bitmap as a JPEG file at quality 90.
 */
package com.example.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {
	/** Writes the picture to path as JPEG. */
	public static void savePhoto(Bitmap bitmap, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			// Write failures are only logged, and the caller is not told.
			MyLog.showOtherLog("savePhoto " + path + ": " + e);
		}
	}
}
