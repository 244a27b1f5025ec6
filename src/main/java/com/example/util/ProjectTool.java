package com.example.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Helpers shared by the screens: the loading dialog, messages, files and pictures.
 */
public class ProjectTool {

	private ProgressDialog dialog;

	/** Shows this tool's loading dialog. */
	public void showDialog(Context context) {
		hiddenDialog();
		dialog = ProgressDialog.show(context, null, "正在加载...", true, false);
	}

	public void hiddenDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	public void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/** Makes the grid as tall as all its rows, so that it does not scroll inside its page. */
	public void setListViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int columns = Math.max(1, gridView.getNumColumns());
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i += columns) {
			View item = adapter.getView(i, null, gridView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = height;
		gridView.setLayoutParams(params);
	}

	/** Downloads a picture into a new local file; returns its path, or "" when it fails. */
	public String downloadPic(String url) {
		String path = newFile("img", ".jpg");
		return downloadPicAndSaveByLocalImgPath(url, path) ? path : "";
	}

	/** Downloads a picture over the file at path. */
	public boolean downloadPicAndSaveByLocalImgPath(String url, String path) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(path);
			copy(in, out);
			out.close();
			in.close();
			return true;
		} catch (IOException e) {
			MyLog.showOtherLog("download " + url + ": " + e);
			return false;
		}
	}

	public byte[] getBitmapByte(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	public Bitmap getBitmapFromByte(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** The label of a chat time: the time today, 昨天 and the time yesterday, else the date too. */
	public static String getNewChatTime(long time) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		String pattern;
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd HH:mm";
		} else if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			pattern = "HH:mm";
		} else if (now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) == 1) {
			pattern = "昨天 HH:mm";
		} else {
			pattern = "MM-dd HH:mm";
		}
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/** Writes received bytes to a new file, a picture for "IMAGE" and a WAV for "VOICE"; returns its path. */
	public static String getFileFromBytes(byte[] bytes, String type) {
		String path = "VOICE".equals(type) ? newFile("voice", ".wav") : newFile("img", ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(path);
			out.write(bytes);
			out.close();
		} catch (IOException e) {
			MyLog.showOtherLog("save " + path + ": " + e);
		}
		return path;
	}

	private static String newFile(String folder, String suffix) {
		File dir = new File(Environment.getExternalStorageDirectory(), "lxlmPro/" + folder);
		dir.mkdirs();
		return new File(dir, System.nanoTime() + suffix).getAbsolutePath();
	}

	public byte[] subBytes(byte[] bytes, int start, int length) {
		byte[] part = new byte[length];
		System.arraycopy(bytes, start, part, 0, length);
		return part;
	}

	public byte[] getBytes(String path) {
		try {
			FileInputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			MyLog.showOtherLog("read " + path + ": " + e);
			return null;
		}
	}

	/** Copies the rest of in to out. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int len; (len = in.read(buffer)) > 0;) {
			out.write(buffer, 0, len);
		}
	}

	/** The picture scaled to fit width x height, keeping its shape; null for no picture. */
	public static Bitmap upImageSize(Context context, Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}
}
