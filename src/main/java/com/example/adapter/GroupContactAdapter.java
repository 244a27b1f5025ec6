/*
 * Binds each contact row from a reused or newly inflated view. The avatar comes from the user's
 * file path, or a default picture when the path is null or empty. The box is ticked when any
 * picked user has the same username. picked is the caller's list and is read on every bind, so
 * changes to it show once rows are bound again.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import base.lingtouhu.com.lslmpro.R;

import com.example.entity.EaseUser;

import java.util.List;

/**
 * Contacts to pick for a group: avatar, nickname and the CheckBox chekbox, ticked when the contact
 * is among the picked ones.
 */
public class GroupContactAdapter extends ArrayAdapter<EaseUser> {

	private final int resource;
	private final List<EaseUser> picked;

	public GroupContactAdapter(Context context, int resource, List<EaseUser> users, List<EaseUser> picked) {
		super(context, resource, users);
		this.resource = resource;
		this.picked = picked;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their old contents, so every field below is set on each bind,
		// including unticking the box.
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
		boolean ticked = false;
		for (EaseUser p : picked) {
			// Matching is by username, not object identity; an empty picked list leaves the box
			// unticked.
			ticked |= p.getUsername().equals(user.getUsername());
		}
		((CheckBox) convertView.findViewById(R.id.chekbox)).setChecked(ticked);
		return convertView;
	}
}
