/*
 * Binds a list of ActivityBean to rows that show a logo, loaded through the app's shared
 * ImageLoader, and a name. It uses the view-holder pattern, so each inflated row looks up its
 * child views only once and recycled rows reuse them.
 */
package com.ixnerio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravivan.app.R;

import java.util.List;

import myapp.MyApp;

public class MerchantActivitysAdapter extends BaseAdapter {
	private List<ActivityBean> beans;
	private ImageLoader loader;
	private MyApp m;
	private LayoutInflater inflater;
	private Context context;

	public MerchantActivitysAdapter(Context context, List<ActivityBean> beans,
			MyApp app) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.beans = beans;
		loader = app.getInstance();

	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder = null;
		if (convertView == null) {
			holder = new MyHolder();
			convertView = inflater.inflate(R.layout.item_shopcx, null);
			holder.activitylogo = (ImageView) convertView
					.findViewById(R.id.im);
			holder.name = (TextView) convertView.findViewById(R.id.tv);

			// The holder stays on the row's tag so that recycled rows skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		// The logo is requested on every bind, so a recycled row is given the image for its new
		// position.
		loader.displayImage(beans.get(position).getLogoUrl(), holder.activitylogo,
				MyApp.getDefaultOptions());

           holder.name.setText((beans.get(position).getName()));
		return convertView;
	}

	public static class MyHolder {

		ImageView activitylogo;
		TextView name;
	}
}
