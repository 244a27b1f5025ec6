/*
 * Adapts a list of maps to a list view, one row per map, inflating the given layout and filling
 * one image and three text views from the keys "itemImg", "userName", "time" and "message". The
 * adapter keeps the caller's list itself rather than a copy, so the count and rows follow that
 * list.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import base.lingtouhu.com.lslmpro.R;

import java.util.List;
import java.util.Map;

public class MyConversationAdapter extends BaseAdapter {

	List<Map<String, Object>> mapList;
	// 需要加载的布局文件
	private int res;
	private LayoutInflater layoutInflater;

	public MyConversationAdapter(Context context, int resource,
			List<Map<String, Object>> objects) {
		res = resource;
		mapList = objects;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row skips inflation and only gets its views refilled; inflating with a
			// null parent means the root layout parameters of the row layout are not applied.
			convertView = layoutInflater.inflate(res, null);
		}
		ImageView itemImg = (ImageView) convertView.findViewById(R.id.itemImg);
		TextView toPhoneNum = (TextView) convertView
				.findViewById(R.id.toPhoneNum);
		TextView message = (TextView) convertView.findViewById(R.id.message);
		TextView time = (TextView) convertView.findViewById(R.id.time);

		// Each map must hold "userName", "time" and "message", since a missing one makes toString
		// throw; "itemImg" must be a Bitmap or null.
		Map<String, Object> map = getItem(position);
		itemImg.setImageBitmap((Bitmap) map.get("itemImg"));
		toPhoneNum.setText(map.get("userName").toString());
		time.setText(map.get("time").toString());
		message.setText(map.get("message").toString());
		return convertView;
	}

	@Override
	public int getCount() {

		return mapList.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return mapList.get(position);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0.
		return 0;
	}

}
