/*
 * Checks that AudioFileFunc's voice paths live under lxlmPro/voice on external storage and go
 * empty when storage is removed, that its size check counts bytes, and that MyConversationAdapter
 * copies a row map into the row's three text views.
 */
package com.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import base.lingtouhu.com.lslmpro.R;

import com.example.adapter.AudioFileFunc;
import com.example.adapter.MyConversationAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioAndRowTest {

	@Test
	public void audioPathsAndSizesFollowTheStorage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String raw = AudioFileFunc.getRawFilePath();
		assertTrue(raw.endsWith("/lxlmPro/voice/RawAudio.raw"));
		// Asking for the path must also have created the voice folder.
		assertTrue(new File(raw).getParentFile().isDirectory());
		String wav = AudioFileFunc.getWavFilePath();
		// The WAV name is a run of digits, then eight digits, a "T" and six digits, ending in
		// .wav.
		assertTrue(wav.matches(".*/lxlmPro/voice/\\d+\\d{8}T\\d{6}\\.wav"));
		// A file that does not exist yet reports size -1, and the three bytes written next report
		// 3.
		assertEquals(-1, AudioFileFunc.getFileSize(wav));
		Files.write(new File(wav).toPath(), new byte[] {1, 2, 3});
		assertEquals(3, AudioFileFunc.getFileSize(wav));
		// Once storage reads as removed, both path getters return an empty string.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals("", AudioFileFunc.getRawFilePath());
		assertEquals("", AudioFileFunc.getWavFilePath());
	}

	@Test
	public void conversationAdapterBindsARow() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userName", "李四");
		map.put("time", "12:30");
		map.put("message", "[图片]");
		List<Map<String, Object>> rows = Arrays.asList(map);
		MyConversationAdapter adapter = new MyConversationAdapter(RuntimeEnvironment.getApplication(), R.layout.chat_listview_item, rows);
		// Passing null as convertView makes the adapter inflate a fresh chat_listview_item row,
		// which the lookups below read.
		View row = adapter.getView(0, null, null);
		assertEquals("李四", ((TextView) row.findViewById(R.id.toPhoneNum)).getText().toString());
		assertEquals("12:30", ((TextView) row.findViewById(R.id.time)).getText().toString());
		assertEquals("[图片]", ((TextView) row.findViewById(R.id.message)).getText().toString());
	}
}
