/*
 * Backs a list of in-shop orders. Each row shows the shop logo, shop name, discount name, time and
 * cost, and unpaid orders also get a delete button. Tapping a row opens InShopOrderParticular with
 * that order's id. The delete button calls deletOrder, which sends the request on a worker thread.
 * On success it removes the order from the caller's list, in place on the main thread, and
 * refreshes the view. Outcomes go to the caller's Handler with arg1 codes 1 for a server error
 * text, 2 for an empty msg, 3 for a parse failure and 5 for success text.
 */
package com.ixnerio;

import Ixlelor.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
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

import org.json.JSONException;
import org.json.JSONObject;

public class InShopOrdersAdapter extends BaseAdapter {

	private List<InShopOrdersBean> beans;
	private ImageLoader loader;
	private LayoutInflater inflater;
	/**
	 * Lets the anonymous Runnable in deletOrder call notifyDataSetChanged on this adapter.
	 */
	private InShopOrdersAdapter adapter;
	/**
	 * Supplied by the caller; this class only sends result messages to it.
	 */
	private Handler h;
	private MyApp m;
	private Context context;

	public InShopOrdersAdapter(Context context,
			List<InShopOrdersBean> beans, MyApp m, Handler h) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.beans = beans;
		loader = m.getInstance();
		this.m = m;
		this.h = h;
		adapter = this;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder = null;
		if (convertView == null) {
			holder = new MyHolder();
			// Theme colors, the blue delete background and the currency sign are applied only when
			// a row is inflated, because they are the same for every row and recycled rows keep
			// them.
			convertView = inflater.inflate(R.layout.item_inshoporder, null);
			holder.addtime = (TextView) convertView.findViewById(R.id.addtime);
			holder.delete = (TextView) convertView.findViewById(R.id.delete);
			holder.huiname = (TextView) convertView.findViewById(R.id.huiname);
			holder.myshopname = (TextView) convertView.findViewById(R.id.myshopname);
			holder.ordercost = (TextView) convertView.findViewById(R.id.ordercost);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.shoplogo = (ImageView) convertView
					.findViewById(R.id.shoplogo);
			if (m.getAppcolor().equals("1")) {
				holder.delete.setBackgroundResource(R.drawable.blueline5);
			}
			SharedPreferences sp = context.getSharedPreferences("colors",
					Context.MODE_PRIVATE);
			String color = sp.getString("color", "#ff6e6e");
			String colorName = sp.getString("colorName", "");
			holder.ordercost.setTextColor(Color.parseColor(color));
			holder.tv_money.setTextColor(Color.parseColor(color));
			holder.tv_money.setText(m.getMoneysign());
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		InShopOrdersBean bean = beans.get(position);
		holder.myshopname.setText(bean.getShopname());
		holder.huiname.setText(bean.getHuiname());
		holder.addtime.setText(bean.getAddtime());
		holder.ordercost.setText(bean.getSjcost());
		// Visibility is set in both branches, because a recycled row may still carry the hidden
		// state of a paid order.
		if (bean.getPaystatus().equals("1")) {
			holder.delete.setVisibility(View.GONE);
		} else {
			holder.delete.setVisibility(View.VISIBLE);
		}
		// The position is stored on the button, so the listener reads the row's current position
		// when clicked.
		holder.delete.setTag(position);
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int pos = (Integer) arg0.getTag();
				deletOrder(beans.get(pos).getId());
			}

		});

		loader.displayImage(bean.getShoplogo(), holder.shoplogo,
				MyApp.getDefaultOptions());

		// The row id carries the position for its click listener; for example, row 3 gets id 3 and
		// opens beans.get(3).
		convertView.setId(position);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int pos = v.getId();
				context.startActivity(new Intent(context, InShopOrderParticular.class).putExtra("orderid", beans.get(pos).getId()));
			}

		});
		return convertView;
	}

	public static class MyHolder {
		ImageView  shoplogo;
		TextView myshopname,addtime, ordercost, delete,tv_money;
		TextView huiname;
	}

	public void deletOrder(final String orderid) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				SharedPreferences sp = context.getSharedPreferences(
						"userInfo", Context.MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				String pwd = sp.getString("pass", "");
				// The password is URL-encoded with Uri.encode; the uid and orderid are appended as
				// they are.
				String path = m.getWebConfig()
						+ "/index.php?ctrl=app&action=delyhorder&orderid="
						+ orderid + "&uid=" + uid + "&pwd=" + Uri.encode(pwd)
						+ "&datatype=json";
				// 日志中不输出密码
				Log.e("deletorderdata------", m.getWebConfig()
						+ "/index.php?ctrl=app&action=delyhorder&orderid="
						+ orderid + "&uid=" + uid + "&datatype=json");
				String data = HttpConn.getStr(path, m);
				try {
					JSONObject jo = new JSONObject(data);
					String error = jo.getString("error");
					if (error.equals("true")) {
						// 出现错误
						Message msg = new Message();
						msg.arg1 = 1;
						msg.obj = jo.getString("msg");
						h.sendMessage(msg);
						return;
					}

					// The list change is posted to the main thread, where adapter data and
					// notifyDataSetChanged belong. The order is matched by id rather than
					// position, and only the first match is removed.
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							for (int i = 0; i < beans.size(); i++) {
								if (orderid.equals(beans.get(i).getId())) {
									beans.remove(i);
									adapter.notifyDataSetChanged();
									break;
								}
							}
						}
					});

					// The removal is already posted at this point, so a success without msg text
					// still drops the row before message 2 is sent.
					if (jo.isNull("msg")) {
						Message msg = new Message();
						msg.arg1 = 2;
						h.sendMessage(msg);
						return;
					}
					Message msg = new Message();
					msg.arg1 = 5;
					msg.obj = jo.getString("msg");
					h.sendMessage(msg);

				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.arg1 = 3;
					h.sendMessage(msg);
				}

			}
		}).start();

	}
}
