/*
 * Adapts a flat comment list, one row per comment with no headers. Each row shows author, icon,
 * text, relative time and like count. A like by a logged-in user bumps the shown count, locks the
 * button, notifies the screen callback chosen by isClick and records the comment id in the
 * caller's zanList.
 */
package com.galvivan.feiyu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galvivan.feiyu.Activity.CommentActivity;
import com.galvivan.feiyu.Activity.FreshWebviewActivity;
import com.galvivan.feiyu.R;
import com.galvivan.feiyu.model.Comment;
import com.galvivan.feiyu.tool.CircleImageView;
import com.galvivan.feiyu.tool.GlobalParams;
import com.galvivan.feiyu.tool.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private List<Comment> data;

	private Context context;
	private String user_id;
	private List<String> zanList;
	private FreshWebviewActivity.zanClick iscc;
	private CommentActivity.CommentzanClick zanComment;
	/**
	 * true routes likes to the FreshWebviewActivity callback given to the first constructor; false
	 * routes them to the CommentActivity one.
	 */
	public boolean isClick;
	public ImageButton zanBtn;
	private View.OnClickListener listner;

	public CommentAdapter(List<Comment> data, Context context, List<String> zanList, FreshWebviewActivity.zanClick iscC) {
		this.data = data;
		this.context = context;
		this.zanList = zanList;
		this.iscc = iscC;
	}
	public CommentAdapter(List<Comment> data, Context context, List<String> zanList,
			CommentActivity.CommentzanClick iscC) {
		this.data = data;
		this.context = context;
		this.zanList = zanList;
		this.zanComment = iscC;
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

		// A new row is inflated on each call; convertView is never reused.
		final View view = LayoutInflater.from(context).inflate(R.layout.comment_item, null);

		// Read on each bind, so a change of login shows up in rows drawn afterwards.
		user_id = GlobalParams.user.getUser_id();

		CircleImageView icon = (CircleImageView) view.findViewById(R.id.comment_item_icon);
		TextView name = (TextView) view.findViewById(R.id.comment_item_name);
		TextView content = (TextView) view.findViewById(R.id.comment_item_content);
		TextView time = (TextView) view.findViewById(R.id.comment_item_time);
		final Comment item = data.get(position);
		
		final TextView zanCount = (TextView) view.findViewById(R.id.comment_item_zanNum);
		name.setText(item.getUser_name());
		zanBtn = (ImageButton) view.findViewById(R.id.comment_item_btn);
		zanBtn.setTag(item);
		if (item.getSupport() == null) {
			zanCount.setVisibility(View.INVISIBLE);
		} else if (Integer.parseInt(item.getSupport()) == 0) {
			zanCount.setVisibility(View.INVISIBLE);
		} else {
			zanCount.setText(item.getSupport());
			zanCount.setVisibility(View.VISIBLE);
		}
		listner = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no logged-in user the tap does nothing, the callback included.
				if (user_id != null) {

					int Count;
					if (item.getSupport() == null) {
						Count = 0;
					} else {
						Count = Integer.parseInt(item.getSupport());
					}
					// A null support is taken as 0, so the first like shows 1. Only the label
					// changes; the Comment keeps its old support value.
					Count = Count + 1;
					String countN = Count + "";
					zanCount.setText(countN);
					zanCount.setVisibility(View.VISIBLE);
					v.setSelected(true);
					v.setClickable(false);
					if (isClick) {
						iscc.zanOnclick();
					} else {
						zanComment.zanOnclick();
					}
					// The id is recorded after the callback runs, so the callback cannot yet see
					// this id in zanList.
					zanList.add(item.getComments_id() + "");
				}
			}
		};
		zanBtn.setOnClickListener(listner);

		content.setText(item.getComments_content());
		time.setText(StringUtils.friendly_time(item.getComments_ctime()));

		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(item.getUser_icon(), icon, GlobalParams.options);

		return view;
	}
}
