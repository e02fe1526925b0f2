/*
 * Binds InShopBean entries to rows inflated from item_inshop. The first time a row is built, its
 * views are looked up once and kept in a MyHolder stored as the view's tag. Recycled rows reuse
 * that holder, so getView only rebinds text, the rest label and the logo. The adapter keeps the
 * caller's list by reference, so later changes to that list show after notifyDataSetChanged.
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

/**
 * 到店买单的店铺列表
 */
public class IxneRioShopsAdapter extends BaseAdapter {

	private List<InShopBean> beans;
	private ImageLoader loader;
	private LayoutInflater inflater;

	public IxneRioShopsAdapter(Context context, List<InShopBean> beans) {
		inflater = LayoutInflater.from(context);
		this.beans = beans;
		// The context's application must be MyApp, or this cast throws ClassCastException. Any
		// Context works otherwise, since only its application context is used.
		loader = ((MyApp) context.getApplicationContext()).getInstance();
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
		// The position doubles as the id, so ids follow the row order and do not follow a shop
		// when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder;
		if (convertView == null) {
			holder = new MyHolder();
			// Inflating with a null parent means the layout attributes on the row's root element
			// are not applied.
			convertView = inflater.inflate(R.layout.item_inshop, null);
			holder.shoplogo = (ImageView) convertView.findViewById(R.id.shoplogo);
			holder.myshopname = (TextView) convertView.findViewById(R.id.myshopname);
			holder.huiname = (TextView) convertView.findViewById(R.id.huiname);
			holder.point = (TextView) convertView.findViewById(R.id.point);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.rest = (TextView) convertView.findViewById(R.id.tv_rest);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		InShopBean bean = beans.get(position);
		holder.myshopname.setText(bean.getShopname());
		holder.huiname.setText(bean.getName());
		holder.point.setText(bean.getPoint());
		holder.address.setText(bean.getAddress());
		holder.distance.setText(bean.getDistance());
		// Both branches are set on every bind, so a recycled row never keeps the previous shop's
		// visibility.
		holder.rest.setVisibility("2".equals(bean.getIs_open()) ? View.GONE : View.VISIBLE);
		// Called on every bind, including recycled rows, so the ImageView is handed the current
		// shop's logo URL each time.
		loader.displayImage(bean.getShoplogo(), holder.shoplogo, MyApp.getDefaultOptions());
		return convertView;
	}

	public static class MyHolder {
		ImageView shoplogo;
		TextView myshopname, huiname, point, address, distance, rest;
	}
}
