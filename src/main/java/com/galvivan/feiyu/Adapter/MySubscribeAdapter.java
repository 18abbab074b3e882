/*
 * Binds MySubscribe entries to list rows, each showing a picture loaded through the shared
 * ImageLoader with GlobalParams.newsOptions, a name, an info line and a delete icon. Rows are
 * reused through a ViewHolder stored as the row view's tag. Tapping the delete icon removes the
 * entry from the list the caller passed in and hands its id to the DeleteSubscribe callback.
 */
package com.galvivan.feiyu.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivan.feiyu.Activity.SubscribeActivity;
import com.galvivan.feiyu.R;
import com.galvivan.feiyu.model.MySubscribe;
import com.galvivan.feiyu.tool.GlobalParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MySubscribeAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Stored as passed in, so the removal in the delete handler changes the caller's list too.
	 */
	private List <MySubscribe> list;
	private SubscribeActivity.DeleteSubscribe deleteSubscribe;
	
	public MySubscribeAdapter(Context context, List <MySubscribe> list, SubscribeActivity.DeleteSubscribe deleteSubscribe) {
		super();
		this.context = context;
		this.list = list;
		this.deleteSubscribe=deleteSubscribe;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ViewHolder as its tag, so findViewById runs only when
		// a row is first inflated.
		ViewHolder viewHolder=null;
		if(convertView==null){
			convertView=View.inflate(context, R.layout.listitem_subscibe, null);
			viewHolder=new ViewHolder();
			viewHolder.imageView=(ImageView) convertView.findViewById(R.id.subscribe_imageView);
			viewHolder.titleTextView=(TextView) convertView.findViewById(R.id.title_textView);
			viewHolder.contentTextView=(TextView) convertView.findViewById(R.id.content_textView);
			viewHolder.deleteButton=(ImageView) convertView.findViewById(R.id.delete_button);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		MySubscribe mySubscribe=list.get(position);
		
		ImageLoader imageLoader=ImageLoader.getInstance();
		imageLoader.displayImage(mySubscribe.getPic(), viewHolder.imageView, GlobalParams.newsOptions);
		viewHolder.titleTextView.setText(mySubscribe.getName());
		viewHolder.contentTextView.setText(mySubscribe.getInfo());
		if(mySubscribe.isCanDelete()){
			viewHolder.deleteButton.setVisibility(View.VISIBLE);
		}else {
			// INVISIBLE hides the icon but keeps its space in the layout, unlike GONE.
			viewHolder.deleteButton.setVisibility(View.INVISIBLE);
		}
		// A new listener is set on each bind and replaces the one left from the row's previous
		// position. The id is read before the removal because removing first would shift the later
		// entries down one index.
		viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String book_idString=list.get(position).getId();
				list.remove(position);
				deleteSubscribe.deleteSubscribe(book_idString);
			}
		});
		return convertView;
	}

	class ViewHolder{
		ImageView imageView;
		TextView titleTextView;
		TextView contentTextView;
		ImageView deleteButton;
	}
}
