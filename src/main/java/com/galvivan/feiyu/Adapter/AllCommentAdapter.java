/*
 * Adapts a comment list into rows with two section headers. Row 0 is the "hot" header, and a
 * second "newest" header sits before the first non-hot comment. Each comment row shows the author,
 * icon, text, relative time, a hot badge and a like count. Tapping like raises the shown count,
 * locks the button and records the comment id in the caller's zanList. It then notifies whichever
 * screen callback the chosen constructor supplied.
 */
package com.galvivan.feiyu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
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

/**
 * The like callback to call is picked by isClick: true calls the FreshWebviewActivity callback,
 * false calls the CommentActivity one.
 */
public class AllCommentAdapter extends BaseAdapter {

	private List<Comment> data;

	private Context context;
	private String user_id;
	private List<String> zanList;
	private FreshWebviewActivity.zanClick iscc;
	private CommentActivity.CommentzanClick zanComment;
	public boolean isClick;
	public ImageButton zanBtn;
	private View.OnClickListener listner;

	public AllCommentAdapter(List<Comment> data, Context context, List<String> zanList,
			FreshWebviewActivity.zanClick iscC) {
		this.data = data;
		this.context = context;
		this.zanList = zanList;
		this.iscc = iscC;
	}

	public AllCommentAdapter(List<Comment> data, Context context, List<String> zanList,
			CommentActivity.CommentzanClick iscC) {
		this.data = data;
		this.context = context;
		this.zanList = zanList;
		this.zanComment = iscC;
	}

	@Override
	public int getCount() {
		// Two extra rows, one for each section header.
		return data.size() + 2;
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

		// num ends as the index of the first non-hot comment. It stays 0 when the first comment is
		// not hot, when all are hot, or when data is empty.
		int num = 0;
		for (int i = 0; i < data.size(); i++) {
			Comment comment = data.get(i);
			if (!comment.isHot()) {

				num = i;
				break;
			}
		}

		View view;
		if (position == 0) {
			view = LayoutInflater.from(context).inflate(R.layout.listitem_comment_hot, null);
		} else if (position == num+1) {
			view = LayoutInflater.from(context).inflate(R.layout.listitem_comment_newest, null);
		} else {
			int i = 0;
			// Rows before the second header skip one header row and rows after it skip two. With
			// num 2, rows 1–2 map to comments 0–1 and rows 4–6 to comments 2–4.
			if (position > 0 && position < (num+1)) {
				i = position -1;
			} else {
				i= position -2 ;
			}

			view = LayoutInflater.from(context).inflate(R.layout.comment_item, null);

			// A null user id means no logged-in user. The click handler then skips the like update
			// but still fires the screen callback.
			user_id = GlobalParams.user.getUser_id();

			CircleImageView icon = (CircleImageView) view.findViewById(R.id.comment_item_icon);
			TextView name = (TextView) view.findViewById(R.id.comment_item_name);
			TextView content = (TextView) view.findViewById(R.id.comment_item_content);
			TextView time = (TextView) view.findViewById(R.id.comment_item_time);
			final Comment item = data.get(i);
			ImageView imageView = (ImageView) view.findViewById(R.id.comment_item_hotIm);
			if (!item.isHot()) {
				imageView.setVisibility(View.GONE);
			}

			final TextView zanCount = (TextView) view.findViewById(R.id.comment_item_zanNum);
			if (item.getSupport() == null) {
				zanCount.setVisibility(View.INVISIBLE);
			} else if (Integer.parseInt(item.getSupport()) == 0) {
				zanCount.setVisibility(View.INVISIBLE);
			} else {
				zanCount.setText(item.getSupport());
				zanCount.setVisibility(View.VISIBLE);
			}
			name.setText(item.getUser_name());
			zanBtn = (ImageButton) view.findViewById(R.id.comment_item_btn);
			zanBtn.setTag(item);
			listner = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (user_id != null) {

						int Count;
						if (item.getSupport() == null) {
							Count = 0;
						} else {
							Count = Integer.parseInt(item.getSupport());
						}
						// A null support counts as 0, so the first like shows 1. Only the label
						// changes; the Comment's support value is untouched.
						Count = Count + 1;
						String countN = Count + "";
						zanCount.setText(countN);
						zanCount.setVisibility(View.VISIBLE);
						v.setSelected(true);
						// Selecting and disabling the button allows one like per row as drawn.
						v.setClickable(false);
						zanList.add(item.getComments_id() + "");
					}

					if (isClick) {
						iscc.zanOnclick();

					} else {
						zanComment.zanOnclick();
					}
				}
			};
			zanBtn.setOnClickListener(listner);

			content.setText(item.getComments_content());
			time.setText(StringUtils.friendly_time(item.getComments_ctime()));

			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(item.getUser_icon(), icon, GlobalParams.options);

		}

		return view;
	}
}
