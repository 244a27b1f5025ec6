/*
 * Writes info-level log lines under the tag "lslm".
 */
package com.example.util;

import android.util.Log;

public class MyLog {
	public static void showOtherLog(String msg) {
		Log.i("lslm", msg);
	}
}
