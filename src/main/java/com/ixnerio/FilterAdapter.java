/*
 * Backs a list view with a list of FilterBean rows and shows each bean's name in the textView1 of
 * the popup_item layout. The adapter keeps the list it was given rather than a copy, so a caller
 * that changes that list must call notifyDataSetChanged.
 */
package com.ixnerio;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravivan.app.R;

import java.util.List;

public class FilterAdapter extends BaseAdapter {
	private Context context;
	private List<FilterBean> areaBeans;
	private LayoutInflater inflater;

	public FilterAdapter(Context context, List<FilterBean> areaBeans) {
		this.context = context;
		this.areaBeans = areaBeans;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return areaBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return areaBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is also used as the id, so an id follows the slot and not the bean if the
		// list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder myHolder;
		// A recycled row already carries its holder as its tag, so findViewById runs only when a
		// row is first inflated. The tag is set right after inflation, and the else branch depends
		// on that.
		if (convertView == null) {
			myHolder = new MyHolder();
			convertView = inflater.inflate(R.layout.popup_item, null);
			myHolder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			convertView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) convertView.getTag();
		}
		
		myHolder.textView1.setText(areaBeans.get(position).getName());
		Log.e("------------->>>", areaBeans.get(position).getName());
		return convertView;
	}

	public static class MyHolder {
		TextView textView1;
	}

}
