/*
 * start opens an AudioRecord at the minimum buffer size and runs a worker thread that appends each
 * read to the raw PCM file until the recording flag drops. stop clears that flag and joins the
 * thread so every read is written first. It then releases the recorder, rounds the elapsed time up
 * to whole seconds, and wraps the raw bytes in a 44-byte WAV header. start must run before stop,
 * and getSeconds reports what the last stop computed.
 */
package com.example.adapter;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.example.util.ProjectTool;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone as 16-bit mono PCM into AudioFileFunc's raw file, and turns it into a WAV
 * file when it stops.
 */
public class AudioRecorder {

	private AudioRecord audioRecord;
	/**
	 * volatile so the worker thread sees the false written by stop and leaves its loop.
	 */
	private volatile boolean recording;
	private Thread thread;
	private long startTime;
	private int seconds;

	public void start() {
		int bufferSize = AudioRecord.getMinBufferSize(AudioFileFunc.AUDIO_SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(AudioFileFunc.AUDIO_INPUT, AudioFileFunc.AUDIO_SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		audioRecord.startRecording();
		recording = true;
		startTime = System.currentTimeMillis();
		final byte[] buffer = new byte[bufferSize];
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					FileOutputStream out = new FileOutputStream(AudioFileFunc.getRawFilePath());
					while (recording) {
						int read = audioRecord.read(buffer, 0, buffer.length);
						if (read > 0) {
							out.write(buffer, 0, read);
						}
					}
					out.close();
				} catch (IOException e) {
					recording = false;
				}
			}
		});
		thread.start();
	}

	/** Stops recording and writes the WAV file; returns its path. */
	public String stop() throws IOException, InterruptedException {
		recording = false;
		thread.join();
		audioRecord.stop();
		audioRecord.release();
		// Adding 999 before dividing rounds up: 1200 ms gives 2199 / 1000 = 2 seconds, and 3000 ms
		// gives 3; the max turns an instant tap (999 / 1000 = 0) into 1.
		seconds = (int) Math.max(1, (System.currentTimeMillis() - startTime + 999) / 1000);
		String wavPath = AudioFileFunc.getWavFilePath();
		writeWav(AudioFileFunc.getRawFilePath(), wavPath);
		return wavPath;
	}

	/** The length of the last recording, at least one second. */
	public int getSeconds() {
		return seconds;
	}

	private static void writeWav(String rawPath, String wavPath) throws IOException {
		FileInputStream in = new FileInputStream(rawPath);
		// The raw file's length is the PCM data size used in both size fields below.
		int dataLength = (int) in.getChannel().size();
		int rate = AudioFileFunc.AUDIO_SAMPLE_RATE;
		DataOutputStream out = new DataOutputStream(new FileOutputStream(wavPath));
		// WAV fields are little-endian while DataOutputStream writes big-endian, hence each
		// reverseBytes.
		out.writeBytes("RIFF");
		// The RIFF size counts everything after these first 8 bytes: the 36 remaining header bytes
		// plus the data.
		out.writeInt(Integer.reverseBytes(36 + dataLength));
		out.writeBytes("WAVEfmt ");
		// A 16-byte fmt chunk follows, then format 1 for PCM and 1 channel.
		out.writeInt(Integer.reverseBytes(16));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeInt(Integer.reverseBytes(rate));
		// Byte rate is rate × 2 bytes per 16-bit mono sample (a rate of 16000 would give 32000);
		// block align is 2 and bits per sample 16.
		out.writeInt(Integer.reverseBytes(rate * 2));
		out.writeShort(Short.reverseBytes((short) 2));
		out.writeShort(Short.reverseBytes((short) 16));
		out.writeBytes("data");
		out.writeInt(Integer.reverseBytes(dataLength));
		ProjectTool.copy(in, out);
		in.close();
		out.close();
	}
}
