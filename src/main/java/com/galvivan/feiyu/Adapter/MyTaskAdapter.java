/*
 * Builds one row per Task, showing the title, the finish count, the money with "金币/首次" appended,
 * and the experience text with two characters colored green and "积分/次" appended. A new row view is
 * inflated on every call instead of reusing convertView.
 */
package com.galvivan.feiyu.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvivan.feiyu.R;
import com.galvivan.feiyu.model.Task;

import java.util.List;

public class MyTaskAdapter extends BaseAdapter {

	private Context context;
	private List<Task> data;
	
	public MyTaskAdapter(Context context, List<Task> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		
		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is ignored, so each call inflates a fresh row and looks up its four
		// TextViews again.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.mytask_item, null);

		TextView text1 = (TextView) convertView
				.findViewById(R.id.mytask_item_tex1);
		TextView text2 = (TextView) convertView
				.findViewById(R.id.mytask_item_tex2);
		TextView text3 = (TextView) convertView
				.findViewById(R.id.mytask_item_tex3);
		TextView text4 = (TextView) convertView
				.findViewById(R.id.mytask_item_tex4);

		Task task = data.get(position);

		text1.setText(task.getTaskTitle());
	
		String exp = task.getExperience();
		
		text2.setText(task.getFinishShu());
		text4.setText(task.getMoney()+"金币/首次");

		SpannableStringBuilder builder1 = new SpannableStringBuilder(exp);

		ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.GREEN);

		// The span covers indices 7 and 8 (end is exclusive), so exp must have at least 9
		// characters or setSpan throws IndexOutOfBoundsException. With SPAN_EXCLUSIVE_INCLUSIVE,
		// text inserted at the span's end joins it: if exp is exactly 9 characters long, the
		// appended "积分/次" is also colored green.
		builder1.setSpan(greenSpan, 7, 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		text3.setText(builder1.append("积分/次"));

		return convertView;
	}

}
