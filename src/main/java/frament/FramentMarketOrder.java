/*
 * Builds a shop ordering screen: onCreateView inflates the layout, takes the MyApp instance and
 * shop id from the activity, tints several text views and picks cart and pay-button drawables from
 * the stored theme, then starts a background request for the shop's data. initData must run before
 * the other steps, since the request URL depends on the m and shopid it sets.
 */
package frament;

import Ixlelor.HttpConn;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravivan.app.R;

import myapp.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

public class FramentMarketOrder extends Fragment {

	private View view;
	private Context context;
	private MyApp m;
	private TextView notice;
	private LinearLayout ll_two_class;
	private ListView list_one_class;
	private GridView grid_goods;
	private TextView tv_total;
	private TextView ps_cost;
	private TextView tv_gopay;
	private String shopid = "";

	private void initView() {
		notice = (TextView) view.findViewById(R.id.notice);
		list_one_class = (ListView) view.findViewById(R.id.list_one_class);
		grid_goods = (GridView) view.findViewById(R.id.grid_goods);
		ll_two_class = (LinearLayout) view.findViewById(R.id.ll_two_class);
		tv_total = (TextView) view.findViewById(R.id.tv_total);
		TextView order_total1 = (TextView) view.findViewById(R.id.order_total1);
		ps_cost = (TextView) view.findViewById(R.id.ps_cost);
		tv_gopay = (TextView) view.findViewById(R.id.tv_gopay);

		TextView must = (TextView) view.findViewById(R.id.must);
		ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);

		SharedPreferences pref = getActivity().getSharedPreferences("colors",Context.MODE_PRIVATE);
		// The theme color comes from the colors preferences with "#ff6e6e" as default;
		// Color.parseColor throws IllegalArgumentException on a malformed stored value, which
		// would abort onCreateView.
		String color=pref.getString("color", "#ff6e6e");
		String ColorName = pref.getString("colorName", "");
		must.setTextColor(Color.parseColor(color));
		notice.setTextColor(Color.parseColor(color));
		tv_total.setTextColor(Color.parseColor(color));
		order_total1.setTextColor(Color.parseColor(color));
		tv_gopay.setTextColor(Color.parseColor(color));
		// "_green" and "_yellow" swap the cart image and the pay button background; any other
		// stored name, including the default "", keeps the drawables set in the layout.
		if (ColorName!=null) {
			if (ColorName.equals("_green")) {
				imageView1.setImageResource(R.drawable.shopbox_green);
				tv_gopay.setBackgroundResource(R.drawable.line10_green);
			} else if (ColorName.equals("_yellow")) {
				imageView1.setImageResource(R.drawable.shopbox_yellow);
				tv_gopay.setBackgroundResource(R.drawable.line10_yellow);
			}
		} else {
			imageView1.setImageResource(R.drawable.shop_box);
			tv_gopay.setBackgroundResource(R.drawable.line10);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frament_marketorder, null);
		Log.e("Activity:",getClass().getName().toString());
		initData();
		initView();
		getHttpResource();
		return view;
	}

	private void getHttpResource() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Built on the worker thread from m and shopid, both set by initData before this
				// method is called.
				String url=m.getWebConfig()+"/index.php?ctrl=app&action=getshopnew&shopid="+ shopid +"&datatype=json";
				Log.e("getHttpResource--",url);
				String re=HttpConn.getStr(url,m);
				// The reply is only checked for error "true" and a null msg, returning early in
				// either case; malformed JSON is printed and the thread ends.
				try {
					JSONObject object=new JSONObject(re);
					if (object.getString("error").equals("true")) {
						return;
					}
					if (object.isNull("msg")) {
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void initData() {
		context = getActivity();
		m = (MyApp) context.getApplicationContext();
		// Comes from the activity intent's "shopid" extra; when the extra is absent the field
		// becomes null, replacing its "" default.
		shopid = getActivity().getIntent().getStringExtra("shopid");
	}
}
