/*
 * Builds each drawer row from its model, reusing recycled row views, and paints one chosen row
 * grey. setSelectedItem records the position and calls notifyDataSetChanged so the visible rows
 * redraw with the new highlight.
 */
package com.cylelin.nedirnedemek.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylelin.nedirnedemek.R;
import com.cylelin.nedirnedemek.model.CustomDrawerListModel;

import java.util.ArrayList;

/**
 * Drawer rows with an icon and a title; the row of the screen shown is highlighted.
 */
public class CustomDrawerListAdapter extends ArrayAdapter<CustomDrawerListModel>
{
	private Context ctx;
	private ArrayList<CustomDrawerListModel> items;
	/**
	 * -1 matches no position, so no row is grey until setSelectedItem is called.
	 */
	private int selectedItem = -1;

	public CustomDrawerListAdapter(Context _ctx, ArrayList<CustomDrawerListModel> _items)
	{
		super(_ctx, R.layout.drawer_list_item, _items);
		this.ctx = _ctx;
		this.items = _items;
	}

	public void setSelectedItem(int position) {
		selectedItem = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The context given to the constructor must be an Activity, or this cast fails.
			LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
			convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.item_icon)).setImageResource(items.get(position).getIcon());
		((TextView) convertView.findViewById(R.id.item_title)).setText(items.get(position).getTitle());
		// Both branches set the colour because a recycled view may still be grey: with row 2
		// selected, a view reused for row 4 is reset to transparent.
		convertView.setBackgroundColor(position == selectedItem ? Color.parseColor("#D6D6D6") : Color.TRANSPARENT);
		return convertView;
	}
}
