/*
 * Adapts a list of Fresh news items into rows with title, title picture, a popular badge, and
 * either a relative time or a click count. The public isShow flag picks between those two for
 * every row.
 */
package com.galvivan.feiyu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivan.feiyu.R;
import com.galvivan.feiyu.model.Fresh;
import com.galvivan.feiyu.tool.GlobalParams;
import com.galvivan.feiyu.tool.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FreshAdapter extends BaseAdapter {
	private List<Fresh> data;
	/**
	 * true shows each item's creation time; false shows its click count.
	 */
	public boolean isShow;
	private Context context;

	public FreshAdapter(List<Fresh> data, Context context) {
		this.data = data;
		this.context = context;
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
		View view = LayoutInflater.from(context).inflate(R.layout.fresh_item, null);
		ImageView im = (ImageView) view.findViewById(R.id.fresh_item_image);
		TextView tv = (TextView) view.findViewById(R.id.fresh_item_text);
		TextView timeTextView = (TextView) view.findViewById(R.id.time_textView);
		Fresh item = data.get(position);
		tv.setText(item.getNews_title());
		String picUrl = item.getNews_titlepic();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(picUrl, im, GlobalParams.newsOptions);
		ImageView po = (ImageView) view.findViewById(R.id.ispop_imageView);
		// The badge is made visible only for the exact value "1"; otherwise it keeps its layout
		// default.
		if (item.getNews_ispop() != null) {
			if (item.getNews_ispop().equals("1")) {

				po.setVisibility(View.VISIBLE);
			}
		}
		if (isShow) {
			timeTextView.setText(StringUtils.friendly_time(item.getNews_ctime()));
		} else {

			// A null click count or the text "null" is rewritten to "0" on the item itself, so the
			// row reads "0 点击".
			if (item.getNews_click() == null) {
				item.setNews_click("0");
			} else if (item.getNews_click().equals("null")) {
				item.setNews_click("0");
			}
			timeTextView.setText(item.getNews_click() + " 点击");
		}
		return view;
	}
}
