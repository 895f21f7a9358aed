/*
 * Lists the available tests, each row showing a title, content and info text on alternating
 * backgrounds. getView inflates a row once, keeps its TextViews in a CustomLectureListViewHolder
 * stored as the row's tag, and on each call points the holder at the item for that position.
 * setupView then fills the text from that item, and the row's background is chosen from
 * listItemBackground by position.
 */
package com.cylelin.nedirnedemek.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cylelin.nedirnedemek.R;
import com.cylelin.nedirnedemek.model.TestModel;

import java.util.ArrayList;

public class CustomTestMainScreenAdapter extends ArrayAdapter<TestModel>
{
	private int resourceLayoutID;
	private Context ctx;
	private ArrayList<TestModel> items = new ArrayList<TestModel>();
	/**
	 * Row backgrounds, cycled through by position.
	 */
	int[] listItemBackground = new int[]{
			R.drawable.fancy_list_background1,
			R.drawable.fancy_list_background2	
			};
	
	public CustomTestMainScreenAdapter(Context _ctx, int _resourceLayoutID, ArrayList<TestModel> _items)
	{
		super(_ctx, _resourceLayoutID, _items);
		this.ctx = _ctx;
		this.resourceLayoutID = _resourceLayoutID;
		this.items = _items;
	}
	
	public static class CustomLectureListViewHolder {
		TestModel item;
		TextView title;
		TextView content;
		TextView info;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// ctx must be an Activity for this cast to succeed.
			LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
			convertView = inflater.inflate(this.resourceLayoutID, null);
			CustomLectureListViewHolder holder = new CustomLectureListViewHolder();
			holder.item = items.get(position);
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.content = (TextView)convertView.findViewById(R.id.content);
			holder.info = (TextView)convertView.findViewById(R.id.info);
			convertView.setTag(holder);
		}
		else
		{
			CustomLectureListViewHolder holder = (CustomLectureListViewHolder)convertView.getTag();
			holder.item = items.get(position);
		}
		// Both branches leave the holder on the tag with the current item, so the text is bound
		// once here for new and recycled rows alike.
		setupView((CustomLectureListViewHolder)convertView.getTag());
		// Alternate row backgrounds
		int listItemBackgroundPosition = position % listItemBackground.length;
		// Position 5 gives 5 % 2 = 1, so fancy_list_background2 is used; it is set on every bind
		// so a recycled row gets the background for its new position.
		convertView.setBackgroundResource(listItemBackground[listItemBackgroundPosition]);
		return convertView;
	}
	
	private void setupView(CustomLectureListViewHolder holder) {
		holder.title.setText(holder.item.getTitle());
	    // The content text is shown with a leading space.
	    holder.content.setText(" " + holder.item.getContent());
	    holder.info.setText(holder.item.getInfo());	   
	}

	/**
	 * Only forwards to ArrayAdapter.
	 */
	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}
	
}
