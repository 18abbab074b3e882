/*
 * Adapts the user's collected-news list for display, drawing each entry as its own row with a
 * title, a picture and a delete button. The same list object is handed to FreshAdapter and kept
 * here, so both classes see the same items. Pressing delete removes that item from the shared list
 * and then passes its news id to the page's refresh callback.
 */
package com.galvivan.feiyu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivan.feiyu.Activity.MyCollectActivity;
import com.galvivan.feiyu.R;
import com.galvivan.feiyu.model.Fresh;
import com.galvivan.feiyu.model.MyCollect;
import com.galvivan.feiyu.tool.GlobalParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的收藏：每行有标题、图片和删除按钮（不同于新闻列表的行），删除时移除该行并通知页面
 */
public class MyCollectAdapter extends FreshAdapter {

	/**
	 * Held here because the row-building code below needs its own references to the context, the
	 * typed list and the page callback.
	 */
	private Context context;
	private List<MyCollect> data;
	private MyCollectActivity.refresh refresh;

	@SuppressWarnings("unchecked")
	public MyCollectAdapter(Context context, List<MyCollect> data,
			MyCollectActivity.refresh refresh) {
		super((List<Fresh>) (List<? extends Fresh>) data, context);
		this.context = context;
		this.data = data;
		this.refresh = refresh;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused, so each row always
		// gets its own listener bound to its own item.
		View view = LayoutInflater.from(context).inflate(R.layout.listitem_mycollect, null);
		final MyCollect item = data.get(position);
		((TextView) view.findViewById(R.id.title_textView)).setText(item.getNews_title());
		ImageLoader.getInstance().displayImage(item.getNews_titlepic(),
				(ImageView) view.findViewById(R.id.icon_imageView), GlobalParams.newsOptions);
		// The listener captures the item object rather than the position, so the right entry is
		// removed even if earlier rows were deleted after this row was drawn.
		view.findViewById(R.id.delete_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				data.remove(item);
				// The id is turned into a string by appending an empty string, so the page
				// callback always receives text whatever type getNews_id returns.
				refresh.delete(item.getNews_id() + "");
			}
		});
		return view;
	}
}
