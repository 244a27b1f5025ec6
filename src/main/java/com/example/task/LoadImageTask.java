/*
 * Decodes a chat picture off the main thread at 160 by 160, then caches it, shows it and makes it
 * open the big-picture screen on a tap. The arguments arrive as one Object array whose slots must
 * hold the types cast below.
 */
package com.example.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.easemob.util.ImageUtils;
import com.example.chat.ShowBigImage;
import com.example.entity.ChatMsgEntity;
import com.example.util.ImageCache;

import java.io.File;

/**
 * Loads a chat picture's thumbnail (or, without one, the full picture scaled down), caches it and
 * shows it; a tap opens the big picture.
 */
public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {
	private String thumbnailPath;
	private ImageView iv;
	private Activity activity;
	private ChatMsgEntity message;

	@Override
	protected Bitmap doInBackground(Object... args) {
		thumbnailPath = (String) args[0];
		String localFullSizePath = (String) args[1];
		iv = (ImageView) args[4];
		activity = (Activity) args[5];
		message = (ChatMsgEntity) args[6];
		// When no thumbnail file exists, the full-size local file is decoded instead.
		String path = new File(thumbnailPath).exists() ? thumbnailPath : localFullSizePath;
		return ImageUtils.decodeScaleImage(path, 160, 160);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// With no bitmap the view keeps its picture and gets no click handler.
		if (bitmap == null) {
			return;
		}
		// The cache key is the thumbnail path even when the full-size file was decoded.
		ImageCache.getInstance().put(thumbnailPath, bitmap);
		iv.setImageBitmap(bitmap);
		iv.setClickable(true);
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(activity, ShowBigImage.class);
				it.putExtra("imgUrl", message.getContext());
				activity.startActivity(it);
			}
		});
	}
}
