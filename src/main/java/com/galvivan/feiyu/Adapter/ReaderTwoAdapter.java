/*
 * Binds ReaderTwo subscription entries to rows showing a name, two text lines, a round picture and
 * a subscribe button. Is_book equal to "1" marks an entry as subscribed: the button gets the
 * subscribed drawable and the count line shows the info text; otherwise it shows total plus "订阅".
 * A button tap first calls RClick.ReaderOnclick, then, only when GlobalParams.hasLogin is set,
 * marks the entry subscribed, disables the button and adds the entry's id to ReaderList, which the
 * caller owns.
 */
package com.galvivan.feiyu.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galvivan.feiyu.Activity.ReaderTwoActivity;
import com.galvivan.feiyu.R;
import com.galvivan.feiyu.model.ReaderTwo;
import com.galvivan.feiyu.tool.CircleImageView;
import com.galvivan.feiyu.tool.GlobalParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ReaderTwoAdapter extends BaseAdapter {

	private List<ReaderTwo> data;
	private Context context;
	/**
	 * Collects, as strings, the ids of entries subscribed through this adapter. The caller
	 * supplies the list and reads it.
	 */
	private List<String> ReaderList;
	private ReaderTwoActivity.ReadClick RClick;

	public ReaderTwoAdapter(List<ReaderTwo> data, Context context,
			List<String> ReaderList, ReaderTwoActivity.ReadClick RClick) {
		super();
		this.data = data;
		this.context = context;
		this.ReaderList = ReaderList;
		this.RClick = RClick;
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
	public View getView(int position, View view, ViewGroup arg2) {
		final ViewHolder holder;
		if (view == null) {

			view = LayoutInflater.from(context).inflate(R.layout.readertwo_item,
					null);

			holder = new ViewHolder();
			holder.titleTextView = (TextView) view
					.findViewById(R.id.reader_item_title);
			holder.readerNum = (TextView) view
					.findViewById(R.id.reader_item_context);
			holder.im = (CircleImageView) view
					.findViewById(R.id.reader_item_image);
			holder.btnText = (Button) view.findViewById(R.id.reader_item_btn);
			holder.text1 = (TextView) view.findViewById(R.id.reader_item_text1);
			holder.text2 = (TextView) view.findViewById(R.id.reader_item_text2);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final ReaderTwo item = data.get(position);
		
		holder.titleTextView.setText(item.getName());

		holder.text1.setText(item.getTitle());

		// Copied into a final local so the click listener can change this row's button.
		final Button clickBtn = holder.btnText;

		holder.text2.setText(item.getFtitle());
	
		// getIs_book() must not be null here, or equals throws a NullPointerException.
		if (item.getIs_book().equals("1")) {

			holder.btnText.setBackgroundResource(R.drawable.dy_yidingyue);
			holder.readerNum.setText(item.getInfo());
		} else {
			holder.btnText.setBackgroundResource(R.drawable.dy_weidingyue);
			holder.readerNum.setText(item.getTotal() + "订阅");
		}

		// Setting a click listener also makes the button clickable again, which undoes a
		// setClickable(false) left on a recycled row.
		holder.btnText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Runs on every tap before the login check, so the callback fires even when the
				// user is not logged in.
				RClick.ReaderOnclick();

				if (GlobalParams.hasLogin) {

					clickBtn.setBackgroundResource(R.drawable.dy_yidingyue);

					clickBtn.setClickable(false);
					// Concatenating with "" turns the id into a string whatever its type.
					ReaderList.add(item.getId() + "");

					// Updating the model means a later rebind of this position draws the
					// subscribed state.
					item.setIs_book("1");

				}
			}
		});

		String picUrl = item.getPic();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(picUrl, holder.im, GlobalParams.newsOptions);

		return view;
	}

	class ViewHolder {
		TextView titleTextView;// 订阅名
		TextView readerNum;// 订阅的人数
		Button btnText;// 按钮
		CircleImageView im;
		TextView text1;//1介绍
		TextView text2;//2介绍
	}
}
