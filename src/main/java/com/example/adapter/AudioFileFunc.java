/*
 * Builds file paths for audio recordings in one fixed folder on external storage and reports file
 * sizes. Both path getters return an empty string when external storage is not mounted, and
 * otherwise create the folder as a side effect before returning a path inside it. The raw path is
 * the same on every call, while each WAV path gets a new name from the current epoch milliseconds
 * plus a formatted time stamp.
 */
package com.example.adapter;

import android.os.Environment;
import android.text.format.Time;

import java.io.File;

/**
 * 音频文件路径与大小的工具
 */

public class AudioFileFunc {
	public final static int AUDIO_INPUT = 1;

	private static final String AUDIO_RAW_FILENAME = "RawAudio.raw";
	public static final int AUDIO_SAMPLE_RATE = 16000;

	/**
	 * @Description: 判断sdcard是否存在
	 * @return boolean
	 */
	public static boolean isSdcardExit() {
		// Only the exact MEDIA_MOUNTED state counts, so storage mounted read-only is treated as
		// absent.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * @Description: 获取pcm文件的路径
	 * @return String
	 */
	public static String getRawFilePath() {
		// An empty string is the "no storage" result, so callers must check for it before opening
		// the path.
		String mAudioRawPath = "";
		if (isSdcardExit()) {
			String fileBasePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/lxlmPro/voice/";
			File file = new File(fileBasePath);
			// 创建文件夹
			if (!file.exists()) {
				// The result of mkdirs is not checked, so a path is returned even if the folder
				// could not be created.
				file.mkdirs();
			}
			mAudioRawPath = fileBasePath + AUDIO_RAW_FILENAME;
		}
		return mAudioRawPath;
	}

	/**
	 * @Description: 获取pcm数据转为wav格式的文件路径
	 * @return String
	 */
	public static String getWavFilePath() {
		String mAudioWavPath = "";
		if (isSdcardExit()) {
			String AUDIO_WAV_FILENAME = getVoiceFileName(String.valueOf(System.currentTimeMillis()));
			String fileBasePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/lxlmPro/voice/";
			File file = new File(fileBasePath);
			// 创建文件夹
			if (!file.exists()) {
				file.mkdirs();
			}
			mAudioWavPath = fileBasePath + AUDIO_WAV_FILENAME;
		}
		return mAudioWavPath;
	}

	/**
	 * @Description: 取得wav格式音频文件的文件名
	 */
	public static  String getVoiceFileName(String uid) {
		Time t = new Time();
		t.setToNow();
		String  voiceFileName ="";
		// The first 15 characters of Time.toString() are the local date and time down to seconds
		// (yyyyMMddTHHmmss), so uid "1700" gives "1700" + those 15 characters + ".wav".
		voiceFileName =uid + t.toString().substring(0,15) + ".wav";
		return voiceFileName;
	}

	/**
	 * 获取文件大小，文件不存在时返回-1
	 * @param filePath
	 * @return
	 */
	public static long getFileSize(String filePath) {
		File mFile = new File(filePath);
		// Returning -1 keeps a missing file apart from an existing empty one, which gives 0.
		if (!mFile.exists())
			return -1;
		return mFile.length();
	}

}
