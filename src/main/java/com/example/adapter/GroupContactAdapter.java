package com.example.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import base.lingtouhu.com.lslmpro.R;

import com.example.entity.EaseUser;

import java.util.List;

/**
 * Contacts to pick for a group: avatar, nickname and the CheckBox chekbox that the screen ticks.
 */
public class GroupContactAdapter extends ArrayAdapter<EaseUser> {

	private final int resource;

	public GroupContactAdapter(Context context, int resource, List<EaseUser> users) {
		super(context, resource, users);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		EaseUser user = getItem(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		if (user.getAvatar() != null && !user.getAvatar().equals("")) {
			avatar.setImageBitmap(BitmapFactory.decodeFile(user.getAvatar()));
		} else {
			avatar.setImageResource(R.drawable.default_useravatar);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(user.getNick());
		return convertView;
	}
}
