/*
 * Each message row gets its own listener, but the static current points at the one playing, so a
 * tap first stops any playback. A tap on the message already playing only stops it; a tap on
 * another starts that one. Playing swaps the icon for an animation and records the message id in
 * ChatActivity.playMsgId. Stopping, by tap or completion, restores the still icon, releases the
 * player, clears both statics and refreshes the adapter.
 */
package com.example.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import base.lingtouhu.com.lslmpro.R;

import com.example.chat.ChatActivity;
import com.example.entity.ChatMsgEntity;

/**
 * Plays a voice message on a tap and animates its icon; a second tap, or the end, stops it. One
 * voice plays at a time.
 */
public class VoicePlayClickListener implements View.OnClickListener {

	public static boolean isPlaying = false;
	private static VoicePlayClickListener current;

	private final ChatMsgEntity message;
	private final ImageView voiceIconView;
	private final MessageAdapter adapter;
	private final Activity activity;
	private MediaPlayer mediaPlayer;

	public VoicePlayClickListener(ChatMsgEntity message, ImageView v, MessageAdapter adapter, Activity activity) {
		this.message = message;
		this.voiceIconView = v;
		this.adapter = adapter;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (current != null) {
			// Messages are matched by id, so a rebuilt listener for the same message still counts
			// as the same.
			boolean same = current.message.getId() == message.getId();
			current.stopPlayVoice();
			if (same) {
				return;
			}
		}
		playVoice();
	}

	private void playVoice() {
		try {
			mediaPlayer = new MediaPlayer();
			// For a voice message, context holds the audio file path; a failure here only shows a
			// toast and marks nothing as playing.
			mediaPlayer.setDataSource(message.getContext());
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					stopPlayVoice();
				}
			});
			mediaPlayer.start();
		} catch (Exception e) {
			Toast.makeText(activity, "语音无法播放", Toast.LENGTH_SHORT).show();
			return;
		}
		isPlaying = true;
		current = this;
		((ChatActivity) activity).playMsgId = message.getId();
		voiceIconView.setImageResource("RECEIVE".equals(message.getDirect()) ? R.drawable.voice_from_icon : R.drawable.voice_to_icon);
		((AnimationDrawable) voiceIconView.getDrawable()).start();
	}

	public void stopPlayVoice() {
		voiceIconView.setImageResource("RECEIVE".equals(message.getDirect()) ? R.drawable.chatfrom_voice_playing : R.drawable.chatto_voice_playing);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isPlaying = false;
		current = null;
		((ChatActivity) activity).playMsgId = null;
		adapter.notifyDataSetChanged();
	}
}
