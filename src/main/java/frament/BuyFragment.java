/*
 * Shows the errand "buy for me" screen: a search button and a grid of purchase categories loaded
 * from the server. getBuyType fetches and parses the category list on a worker thread into
 * buybeans, then posts a Message whose arg1 code the handler reads on the main thread, attaching
 * MyAdapter to the grid on success. Tapping a category or the search button first checks for a
 * stored uid in the "userInfo" preferences: without one LoginActivity opens, otherwise
 * BuyActivity2 opens with type "1" plus the category id and name, or type "0" plus the typed text.
 */
package frament;

import Ixlelor.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import bean.BuyOrSendBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.bravivan.app.BuyActivity2;
import com.bravivan.app.LoginActivity;
import com.bravivan.app.R;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import myview.GridViewForScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xlgridview.XCRoundImageView;

/**
 * 跑腿，帮我买
 */
public class BuyFragment extends Fragment implements View.OnClickListener {
	MyApp app = null;
	public Context mcontext;
	private ImageLoader imageloader;

	private View view;
	private EditText wantbut;
	private TextView buysearch;
	private GridViewForScrollView buytypes;

	private MyAdapter adapter;
	private List<BuyOrSendBean> buybeans;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Log.e("Activity:", getClass().getName().toString());
		view = inflater.inflate(R.layout.fragment_buy, container, false);
		// Kept because getBuyType reads the server address from it and intents and row inflation
		// use it as their context.
		app = ((MyApp) getActivity().getApplicationContext());
		mcontext = getActivity();
		imageloader = ImageLoader.getInstance();

		wantbut = (EditText) view.findViewById(R.id.et_wantbuy);
		buysearch = (TextView) view.findViewById(R.id.tv_buysearch);
		buytypes = (GridViewForScrollView) view.findViewById(R.id.grid_buytypes);

		// The views must be looked up before this point, since initColor and initListener both use
		// buysearch and buytypes.
		initColor();
		initListener();

		// Created before getBuyType starts, because the worker thread clears and fills this same
		// list and MyAdapter later reads it.
		buybeans = new ArrayList<BuyOrSendBean>();
		getBuyType();

		initData();
		return view;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// An answer that comes after the user left the screen has nothing to show or open.
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			// Only codes 1 (server error) and 6 (list loaded) are acted on; the other codes
			// getBuyType sends end here with nothing shown.
			switch (msg.arg1) {
			case 1:// 服务器返回错误
				// msg.obj holds the server's "msg" string, so the special value "nologin" sends
				// the user to login instead of showing it in a dialog.
				if (msg.obj.toString().equals("nologin")) {// 如果cookie失效，自动登录
					Intent intent = new Intent(mcontext, LoginActivity.class);
					startActivity(intent);
				} else
					Util.alertdialog(mcontext, mcontext.getString(R.string.hint_msg),
							msg.obj.toString());
				break;
			case 6:// 获取数据成功
				// Built only after buybeans is filled, so getCount reports the loaded size on the
				// first layout.
				adapter = new MyAdapter();
				buytypes.setAdapter(adapter);
				break;
			}
		}
	};

	private void initColor() {
		SharedPreferences sp = getActivity().getSharedPreferences("colors",
				getActivity().MODE_PRIVATE);

		// Any stored value other than "_green" or "_yellow", including the empty default when
		// nothing is saved, falls through to the plain search drawable.
		String colorName = sp.getString("colorName", "");

		if (colorName != null)// 颜色
		{
			if (colorName.equals("_green"))// 如果是绿色
			{
				buysearch.setBackgroundResource(R.drawable.buy_button_search_green);
			} else if (colorName.equals("_yellow")) {
				buysearch.setBackgroundResource(R.drawable.buy_button_search_yellow);
			} else {
				buysearch.setBackgroundResource(R.drawable.buy_button_search);
			}
		} else {
			buysearch.setBackgroundResource(R.drawable.buy_button_search);
		}
	}

	private void initListener() {
		buysearch.setOnClickListener(this);

		buytypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				SharedPreferences sp = mcontext.getSharedPreferences("userInfo",mcontext.MODE_PRIVATE);
				String uid = sp.getString("uid", "");
				// An empty uid, which is also the default when the key is absent, means no login
				// is stored.
				if (uid.equals("")) {
					Intent intent = new Intent(mcontext, LoginActivity.class);
					startActivity(intent);
				} else {
					// Rows are read straight from buybeans by the clicked position, since
					// MyAdapter.getItem returns null.
					String id = buybeans.get(arg2).getId();
					String name = buybeans.get(arg2).getTitle();

					Intent intent = new Intent(app, BuyActivity2.class);
					intent.putExtra("type", "1");// 判断是从帮我买还是其他地点开来的
					intent.putExtra("goodid", id);// 商品id
					intent.putExtra("goodname", name);// 商品名称
					startActivity(intent);
				}
			}
		});
	}

	// 获取跑腿帮我买模块
	private void getBuyType() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String str = "";
				// Expected reply: {"error": ..., "msg": {"helpbuyinfo": [{imgurl, name,
				// description, id, isnotsee, orderid}, ...]}}.
				String path = app.getWebConfig() + "/index.php?ctrl=app&action=getpaotuiinfo&datatype=json";
				str = HttpConn.getStr(path, app);
				Log.e("获取跑腿帮我买模块", path);
				Log.e("获取跑腿帮我买模块", str);

				Message msg = new Message();
				try {
					JSONObject obj = new JSONObject(str);
					String error = obj.getString("error");
					// The flag is compared as text, so only the exact value "true" counts as a
					// server error; on that path "msg" is read as a string, not as the object used
					// below.
					if (error.equals("true")) {// 服务器处理出错
						msg.obj = obj.getString("msg");
						msg.arg1 = 1;
						handler.sendMessage(msg);
						return;
					}

					JSONObject msgobj = obj.getJSONObject("msg");
					JSONArray arrbuy = msgobj.getJSONArray("helpbuyinfo");// 获取服务器发送过来的json数组
					// On an empty array the old contents of buybeans are left untouched and no
					// adapter is set.
					if (arrbuy.length() == 0) {
						msg.arg1 = 2;
						handler.sendMessage(msg);
					} else {
						// Cleared before refilling so a repeated load replaces rows rather than
						// appending to them.
						buybeans.clear();
						for (int i = 0; i < arrbuy.length(); i++) {
							BuyOrSendBean bean = new BuyOrSendBean();
							bean.setImgurl(arrbuy.getJSONObject(i).getString("imgurl"));
							bean.setTitle(arrbuy.getJSONObject(i).getString("name"));
							bean.setDes(arrbuy.getJSONObject(i).getString("description"));
							bean.setId(arrbuy.getJSONObject(i).getString("id"));
							bean.setIsnotsee(arrbuy.getJSONObject(i).getString("isnotsee"));
							bean.setOrderid(arrbuy.getJSONObject(i).getString("orderid"));
							buybeans.add(bean);
						}
						msg.arg1 = 6;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 3;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Returns a new options object on every call; getView calls it once per row it draws.
	 */
	public static DisplayImageOptions getDefaultOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.defaultshop);
		builder.showImageOnFail(R.drawable.defaultshop);
		builder.showImageOnLoading(R.drawable.loading);
		builder.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565);
		DisplayImageOptions options = builder.build();
		return options;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_buysearch:// 搜索
			SharedPreferences sp = mcontext.getSharedPreferences("userInfo",mcontext.MODE_PRIVATE);
			String uid = sp.getString("uid", "");
			if (uid.equals("")) {
				Intent intent = new Intent(mcontext, LoginActivity.class);
				startActivity(intent);
			} else {
				// The trimmed text may be empty; it is passed on as the goods name either way.
				String help_content = wantbut	.getText().toString().trim();// 求帮助内容

				Intent intent = new Intent(app, BuyActivity2.class);
				// Type "0" marks a free-text request with no goods id, unlike the category tap,
				// which sends "1" with an id.
				intent.putExtra("type", "0");// 判断是从帮我买还是其他地点开来的
				intent.putExtra("goodname", help_content);// 商品名称
				startActivity(intent);
			}
			break;
		}
	}

	private void initData() {
	}

	/**
	 * Rows come only from buybeans; getItem and getItemId return fixed placeholders, so callers
	 * must index buybeans directly.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return buybeans.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder vh;
			// Recycled rows reuse the holder stored in the view's tag, so the lookups and
			// setType(1) run only once per inflated row.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(app, R.layout.item_buytype, null);

				vh.buyimg = (XCRoundImageView) convertView.findViewById(R.id.img_buy);
				vh.buyimg.setType(1);
				vh.title = (TextView) convertView.findViewById(R.id.tv_title);
				vh.des = (TextView) convertView.findViewById(R.id.tv_des);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// Every bound row sets image, title and description, so a recycled view never keeps
			// text from its earlier row.
			imageloader.displayImage(buybeans.get(position).getImgurl(), vh.buyimg,
					getDefaultOptions());
			vh.title.setText(buybeans.get(position).getTitle());
			vh.des.setText(buybeans.get(position).getDes());

			return convertView;
		}
	}

	/**
	 * Caches one row's child views so getView skips findViewById on reuse.
	 */
	private class ViewHolder {
		public XCRoundImageView buyimg;
		public TextView title;
		public TextView des;
	}
}
