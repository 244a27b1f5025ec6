/*
 * Sends each GET asynchronously through one shared OkHttpClient and posts the result to the main
 * looper, so callers may touch views in onSuccess and onFailure. A non-2xx status reaches
 * onFailure as an IOException naming the code.
 */
package com.example.entity;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP GET whose answer reaches the callback on the main thread.
 */
public class OkHttpUtils {

	private static final OkHttpClient client = new OkHttpClient();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static abstract class ResultCallback<T> {
		public abstract void onSuccess(T response);

		public abstract void onFailure(Exception e);
	}

	public static void get(String url, final ResultCallback<String> callback) {
		client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				fail(callback, e);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (!response.isSuccessful()) {
					fail(callback, new IOException("HTTP " + response.code()));
					return;
				}
				// The body is read on OkHttp's thread, since string() does blocking I/O, and only
				// the finished String is posted to the main thread.
				final String body = response.body().string();
				mainHandler.post(new Runnable() {
					public void run() {
						callback.onSuccess(body);
					}
				});
			}
		});
	}

	private static void fail(final ResultCallback<String> callback, final Exception e) {
		mainHandler.post(new Runnable() {
			public void run() {
				callback.onFailure(e);
			}
		});
	}
}
