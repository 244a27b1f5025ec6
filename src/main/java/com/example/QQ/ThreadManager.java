package com.example.QQ;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {
	private static Handler mainHandler;

	/** A Handler on the main thread, for the QQ calls that must run there. */
	public static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}
}
