/*
 * Shows answered quiz questions, one row each, with the question text, four answer buttons and a
 * result icon. getView inflates a row once, caches its views in a CustomAnswerListHolder kept as
 * the row's tag, and on every call points the holder at the item for the current position.
 * setupView then repaints the row from that item. The correct answer is painted green, and on a
 * wrong answer the chosen button is painted red and the icon switches from the correct drawable to
 * the cross drawable.
 */
package com.cylelin.nedirnedemek.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylelin.nedirnedemek.R;
import com.cylelin.nedirnedemek.model.CustomAnswerListModel;

import java.util.ArrayList;

public class CustomAnswerListAdapter extends ArrayAdapter<CustomAnswerListModel>
{
	private int resourceLayoutID;
	private Context ctx;
	private ArrayList<CustomAnswerListModel> items = new ArrayList<CustomAnswerListModel>();
	
	public CustomAnswerListAdapter(Context _ctx, int _resourceLayoutID, ArrayList<CustomAnswerListModel> _items)
	{
		super(_ctx, _resourceLayoutID, _items);
		this.ctx = _ctx;
		this.resourceLayoutID = _resourceLayoutID;
		// items is the same list handed to ArrayAdapter, so getView's lookups by position see the
		// entries the adapter holds.
		this.items = _items;
	}
	
	/**
	 * Caches the row's views so findViewById runs only when a row is first inflated; item is
	 * replaced on every bind.
	 */
	public static class CustomAnswerListHolder {
		CustomAnswerListModel item;
		Button answerBut1;
		Button answerBut2;
		Button answerBut3;
		Button answerBut4;
		TextView questionText;
		ImageView iconView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// ctx must be an Activity, or this cast fails.
			LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
			convertView = inflater.inflate(this.resourceLayoutID, null);
			CustomAnswerListHolder holder = new CustomAnswerListHolder();
			holder.item = items.get(position);
			holder.questionText = (TextView)convertView.findViewById(R.id.questionText);
			holder.iconView = (ImageView)convertView.findViewById(R.id.iconView);
			holder.answerBut1 = (Button)convertView.findViewById(R.id.answerBut1);
			holder.answerBut2 = (Button)convertView.findViewById(R.id.answerBut2);
			holder.answerBut3 = (Button)convertView.findViewById(R.id.answerBut3);
			holder.answerBut4 = (Button)convertView.findViewById(R.id.answerBut4);
			// Storing the holder as the tag lets the reuse branch below fetch the cached views
			// instead of searching the layout again.
			convertView.setTag(holder);
			setupView(holder);
		}
		else
		{
			CustomAnswerListHolder holder = (CustomAnswerListHolder)convertView.getTag();
			// A recycled row can belong to another position, so the holder is pointed at the
			// current item and the whole row is repainted.
			holder.item = items.get(position);
			setupView(holder);
		}
		return convertView;
	}

	private void setupView(CustomAnswerListHolder holder) {
		// All four buttons are reset to grey first because a recycled row may still carry green or
		// red from the item it showed before.
		holder.answerBut1.setBackgroundColor(Color.parseColor("#C6C6C6"));
		holder.answerBut2.setBackgroundColor(Color.parseColor("#C6C6C6"));
		holder.answerBut3.setBackgroundColor(Color.parseColor("#C6C6C6"));
		holder.answerBut4.setBackgroundColor(Color.parseColor("#C6C6C6"));
		
		int correctAnswer = holder.item.getDogruanswer();
		
		holder.questionText.setText(holder.item.getQuestionText());
		holder.answerBut1.setText(holder.item.getAnswer1());
		// Clearing the transformation method shows each answer exactly as stored, without a
		// transformation such as capitals applied by the button style.
		holder.answerBut1.setTransformationMethod(null);
		holder.answerBut2.setText(holder.item.getAnswer2());
		holder.answerBut2.setTransformationMethod(null);
		holder.answerBut3.setText(holder.item.getAnswer3());
		holder.answerBut3.setTransformationMethod(null);
		holder.answerBut4.setText(holder.item.getAnswer4());
		holder.answerBut4.setTransformationMethod(null);
		// 0 marks a correctly answered question; otherwise it holds the wrongly chosen answer
		if(holder.item.getDogrucevap() == 0)
		{
			// Answered correctly: only the correct button turns green, and a correct-answer value
			// outside 1 to 4 leaves all four grey.
			holder.iconView.setBackgroundResource(R.drawable.correct);
			switch (correctAnswer) {
			case 1 : 
				holder.answerBut1.setBackgroundColor(Color.parseColor("#00FF00"));
				break;
			case 2 : 
				holder.answerBut2.setBackgroundColor(Color.parseColor("#00FF00"));
				break;
			case 3 : 
				holder.answerBut3.setBackgroundColor(Color.parseColor("#00FF00"));
				break;
			case 4 : 
				holder.answerBut4.setBackgroundColor(Color.parseColor("#00FF00"));
				break;
			default:
				break;
			}
		}
		else
		{
			// Answered wrongly: the correct button is painted green first, then the chosen one
			// red, so if both values are equal the red wins. For example, getDogruanswer 3 and
			// getDogrucevap 2 give button 3 green and button 2 red.
			holder.iconView.setBackgroundResource(R.drawable.crossimage);
			switch (correctAnswer) {
				case 1 : 
					holder.answerBut1.setBackgroundColor(Color.parseColor("#00FF00"));
					break;
				case 2 : 
					holder.answerBut2.setBackgroundColor(Color.parseColor("#00FF00"));
					break;
				case 3 : 
					holder.answerBut3.setBackgroundColor(Color.parseColor("#00FF00"));
					break;
				case 4 : 
					holder.answerBut4.setBackgroundColor(Color.parseColor("#00FF00"));
					break;
				default:
					break;
				}
			
			switch (holder.item.getDogrucevap()) {
				case 1 : 
					holder.answerBut1.setBackgroundColor(Color.parseColor("#FF0000"));
					break;
				case 2 : 
					holder.answerBut2.setBackgroundColor(Color.parseColor("#FF0000"));
					break;
				case 3 : 
					holder.answerBut3.setBackgroundColor(Color.parseColor("#FF0000"));
					break;
				case 4 : 
					holder.answerBut4.setBackgroundColor(Color.parseColor("#FF0000"));
					break;
				default:
					break;
			}
		}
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
