/*
 * Shows a shop's details screen: it binds the layout, fetches the shop's data on a worker thread
 * and renders it on the main thread once the data arrives. onCreateView wires the views, builds
 * the static handler h and then calls getShopSource1. That method requests the shop JSON through
 * WebCache, parses it into a ShopBean, parallel image-category lists and a promotion list, and
 * posts a Message whose arg1 tells the handler what happened. On a successful parse (arg1 4), the
 * handler fills the text views, the WebView, the live-image strip and the promotion list. seth
 * then stretches the promotion list to its full content height.
 */
package frament;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import bean.Imagetype;
import bean.ShopBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.bravivan.app.R;
import com.bravivan.app.ReportShop;
import com.bravivan.app.ShopGoodListActivity;
import com.bravivan.app.ShopimgActivity;
import com.bravivan.app.ShopmapActivity;

import data.CxAdapter;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Util;

import myview.MyListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.WebCache;

/**
 * 商家信息
 */
public class FramentMerchant extends Fragment {
	private View view;
	private TextView phoneTv;
	private TextView tv_addr, tv_time, tv_notic, report;
	private WebView tv_det;
	private MyListView lv;
	private Context context;
	/**
	 * Static, so it is overwritten by whichever instance last ran initview.
	 */
	public static LinearLayout llay_order;
	MyApp app = null;

	private DBOpenHelper helper;
	private SQLiteDatabase db;
	private Cursor cursor = null;
	/**
	 * Static and reassigned on each onCreateView; the worker thread posts to whatever handler h
	 * holds when it finishes.
	 */
	public static Handler h;
	private String instroInfo = "";
	/**
	 * Promotion rows shown by ca; replaced by msg.obj when the response carries "cx".
	 */
	List<Map<String, Object>> listcx = new ArrayList<Map<String, Object>>();
	/**
	 * imgid, ilistcx and cxImage are filled together in the worker, so the same index refers to
	 * the same image category in all three.
	 */
	List<String> imgid;
	private CxAdapter ca;
	List<Imagetype> ilistcx;
	Imagetype imagetype;
	private ArrayList<ArrayList<String>> cxImage = new ArrayList<ArrayList<String>>();
	public ImageLoader imageLoader;
	public ScrollView scrollview;

	private RelativeLayout rl;
	LinearLayout ztshow;
	TextView zttextflag;

	ShopBean shopBean;

	private LinearLayout llshopaddr;
	/**
	 * Stays "0.0" until a successful fetch overwrites it, so the map screen gets these defaults if
	 * opened before then.
	 */
	private String shoplat = "0.0";
	private String shoplng = "0.0";
	String shopid;
	private String shopname;
	private String shopaddress;

	/**
	 * initview runs first because it needs view. getShopSource1 runs last so that h exists before
	 * the worker thread can post to it.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("商家sssssssssssssssssss", getClass().getName().toString());
		view = inflater.inflate(R.layout.frament_merchant, null);

		initview();
		app = (MyApp) getActivity().getApplicationContext();
		shopid = getActivity().getIntent().getStringExtra("shopId");

		// 创建数据库
		helper = new DBOpenHelper(getActivity());
		db = helper.getWritableDatabase();
		context = getActivity();

		// An app colour of "1" swaps the address and time icons for their blue variants.
		if (app.getAppcolor().equals("1")) {
			((ImageView) view.findViewById(R.id.iv_addr))
					.setImageResource(R.drawable.blue_address);
			((ImageView) view.findViewById(R.id.iv_time))
					.setImageResource(R.drawable.blueopenshop);
		}
		ztshow = (LinearLayout) view.findViewById(R.id.ztshow);
		zttextflag = (TextView) view.findViewById(R.id.zttextflag);

		// 为handler赋值
		h = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The response may arrive after the fragment has been detached or its activity is
				// closing, so the UI update is skipped then.
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}

				// arg1 codes: 1 carries the server's error text in obj, 2 means a null "msg" or a
				// JSON parse failure, and 4 means shopBean and the image lists are ready.
				switch (msg.arg1) {

				case 0:
					break;
				case 1:// 从服务器请求的错误信息
					ToastUtil.showToastByThread(getContext(), msg.obj.toString());
					break;

				case 2:// 返回msg为null或解析出错
					break;

				case 4:
					// 显示现场图片的layout
					final LinearLayout llayout = (LinearLayout) view
							.findViewById(R.id.commshop);
					final TextView tv_no = (TextView) view
							.findViewById(R.id.tv_noinfo);

					// 清除所有view
					llayout.removeAllViews();

					// Configures and initialises the shared ImageLoader before any displayImage
					// call in the loop below.
					ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
							context).threadPriority(Thread.NORM_PRIORITY - 2)
							.denyCacheImageMultipleSizesInMemory()
							.diskCacheFileNameGenerator(new Md5FileNameGenerator())
							.tasksProcessingOrder(QueueProcessingType.LIFO)
							.build();
					ImageLoader.getInstance().init(config);
					imageLoader = ImageLoader.getInstance();

					if (ilistcx.size() > 0) {
						tv_no.setVisibility(View.GONE);
						llayout.setVisibility(View.VISIBLE);
						// 循环创建view
						for (int i = 0; i < ilistcx.size(); i++) {
							final Imagetype imageType = ilistcx.get(i);

							final View tempview = View.inflate(getActivity(),
									R.layout.liveimg, null);
							// Both the tag and the id hold the loop index; the click handler reads
							// the id back to pick the matching imgid entry.
							tempview.setTag(i);
							tempview.setId(i);
							final TextView tv = (TextView) tempview
									.findViewById(R.id.name);
							tv.setText(imageType.getName());
							final TextView tvcount = (TextView) tempview.findViewById(R.id.count);
							tvcount.setText(imageType.getCount());
							final ImageView iv = (ImageView) tempview
									.findViewById(R.id.imageView1);
							String path = imageType.getImg();
							// Server image paths are relative, so the configured web base is
							// prepended.
							imageLoader.displayImage(
									app.getWebConfig() + path, iv);
							llayout.addView(tempview, i);

							final int finalI = i;
							tempview.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (Util.isFastDoubleClick()) {
										return;
									}
									Intent intent = new Intent(getActivity(),
											ShopimgActivity.class);
									intent.putExtra("shopid", shopid);
									intent.putExtra("name", imageType.getName());
									// 按当前view的id取对应的imgid
									intent.putExtra("imgid", imgid.get(tempview.getId()));
									// 传入图片列表
									intent.putStringArrayListExtra(
											"image",
											cxImage.get(finalI));
									startActivity(intent);
								}
							});
						}
					} else {
						tv_no.setVisibility(View.VISIBLE);
						llayout.setVisibility(View.GONE);
					}

					// Set here rather than in initview so that shopname has been filled by the
					// fetch before a click can use it.
					report.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (Util.isFastDoubleClick()) {
								return;
							}
							Intent intent = new Intent(getActivity(), ReportShop.class);
							intent.putExtra("shopid", shopid);
							intent.putExtra("name", shopname);
							startActivity(intent);
						}
					});

					// The pickup banner appears only when the shop's flag is on; its colour comes
					// from the static colour string in ShopGoodListActivity.
					if (shopBean.getIs_show_ztimg()) {
						ztshow.setVisibility(View.VISIBLE);
						zttextflag.setBackgroundColor(Color.parseColor(ShopGoodListActivity.color));
					}
					ImageLoaderConfiguration config1 = new ImageLoaderConfiguration.Builder(
							context).threadPriority(Thread.NORM_PRIORITY - 2)
							.denyCacheImageMultipleSizesInMemory()
							.diskCacheFileNameGenerator(new Md5FileNameGenerator())
							.tasksProcessingOrder(QueueProcessingType.LIFO)
							.build();
					ImageLoader.getInstance().init(config1);
					imageLoader = ImageLoader.getInstance();
					tv_addr.setText(shopBean.getaddress());
					tv_time.setText(context.getString(R.string.business_time)
							+ shopBean.getstarttime());
					tv_notic.setText(shopBean.getNotic());
					// 设置商家电话
					phoneTv.setText(shopBean.getPhone());

					tv_det.getSettings().setDefaultTextEncodingName("UTF-8");
					// The appended CSS caps embedded images at the WebView's size so that rich
					// shop descriptions don't overflow sideways.
					String data = shopBean.getIntr_info()
							+ "<style>img{max-width:100%;max-height:100%}</style>";
					tv_det.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
					tv_det.setWebViewClient(new WebViewClient());

					// obj is null when the response has no "cx", and the previous listcx is kept.
					if (msg.obj != null) {
						listcx = (List<Map<String, Object>>) msg.obj;
					}
					if (listcx != null) {
						ca.setData(listcx);
						// Called after setData so the measured height covers the new rows.
						seth(lv);
					}
					break;
				default:
					break;
				}

			}
		};

		// An empty number shows a toast; otherwise the dialer opens.
		phoneTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = phoneTv.getText().toString();
				if (phone.equals("")) {
					ToastUtil.showToastByThread(
							context,
							context.getString(R.string.phone_num_not_null));
				} else {
					callPhone(phone);

				}
			}
		});
		getShopSource1();
		return view;
	}

	private void callPhone(String phone) {
		// ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
		// needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (db != null) {
			db.close();
		}
	}

	/**
	 * 初始化界面
	 */
	private void initview() {
		llay_order = (LinearLayout) view.findViewById(R.id.llay_order);
		phoneTv = (TextView) view.findViewById(R.id.tv_phone);
		tv_addr = (TextView) view.findViewById(R.id.mer_addr);
		tv_time = (TextView) view.findViewById(R.id.mer_time);
		tv_notic = (TextView) view.findViewById(R.id.mer_notic);
		tv_det = (WebView) view.findViewById(R.id.mer_det);
		lv = (MyListView) view.findViewById(R.id.mer_lv);
		rl = (RelativeLayout) view.findViewById(R.id.rl);
		report = (TextView) view.findViewById(R.id.peport);
		llshopaddr = (LinearLayout) view.findViewById(R.id.ll_shopaddre);
		// The adapter wraps the initially empty listcx; the handler later hands it rows through
		// setData.
		ca = new CxAdapter(getActivity(), listcx);
		lv.setAdapter(ca);

		// Reads the fields the worker thread sets, so before the fetch completes it passes "0.0"
		// coordinates and a null name and address.
		llshopaddr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShopmapActivity.class);
				intent.putExtra("shoplat", shoplat);
				intent.putExtra("shoplng", shoplng);
				intent.putExtra("shopname", shopname);
				intent.putExtra("shopaddress", shopaddress);
				startActivity(intent);
			}
		});
	}

	/**
	 * Lets a list nested in a ScrollView show every row. It measures each item unconstrained (spec
	 * 0 is UNSPECIFIED) and adds the dividers between them. For example, 3 rows of 40px with a 2px
	 * divider give 120 + 2·2 = 124px.
	 */
	public static void seth(ListView lv) {
		if (lv == null)
			return;
		ListAdapter ap = lv.getAdapter();
		if (ap == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < ap.getCount(); i++) {
			View itemview = ap.getView(i, null, lv);
			itemview.measure(0, 0);
			height += itemview.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		height += lv.getDividerHeight() * (ap.getCount() - 1);
		params.height = height;
		lv.setLayoutParams(params);
	}

	/**
	 * 获取店铺信息
	 * 
	 * @return
	 */
	public boolean getShopSource1() {
		// The network request runs off the main thread; results return only through h.
		new Thread() {
			public void run() {
				super.run();
				Message message = new Message();
				// Credentials come from the "userInfo" preferences and default to empty strings
				// when absent.
				SharedPreferences settings = context.getSharedPreferences("userInfo",
						Context.MODE_PRIVATE);
				String uid = settings.getString("uid", "");
				String pwd = settings.getString("pass", "");
				// The request URL carries the shop id, the user's uid and encoded password, and
				// the device's current location.
				String url = app.getWebConfig()
						+ "/index.php?ctrl=app&action=newshopinfo&shopid=" + shopid
						+ "&ios=marketos&datatype=json&uid=" + uid + "&pwd=" + Uri.encode(pwd)
						+ "&lat=" + app.getLat() + "&lng=" + app.getLng();
				String str = WebCache.getInstance().getValue(url, app);
				// url中含有密码，不写入日志
				Log.e("str---------ddddddsss", str);
				try {
					JSONObject obj = new JSONObject(str);
					// The server flags failure with the string "true" in "error", and its "msg"
					// holds the text to toast.
					if (obj.getString("error").equals("true")) {
						message.obj = obj.getString("msg");
						message.arg1 = 1;
						h.sendMessage(message);
					} else {
						if (obj.isNull("msg")) {
							message.arg1 = 2;
							h.sendMessage(message);
						} else {
							JSONObject msg = obj.getJSONObject("msg");
							JSONObject info = msg.getJSONObject("shopinfo");
							// These fields are written on the worker thread and read later by the
							// address click listener.
							shoplat = info.getString("lat");
							shoplng = info.getString("lng");
							shopaddress = info.getString("address");
							shopBean = new ShopBean();
							shopBean.setShopImg(info.getString("shopimg"));
							shopBean.setShopName(info.getString("shopname"));
							shopBean.setPoint(info.getString("point"));
							shopBean.setLimitCost(info.getString("limitcost"));
							shopBean.setpscost(info.getString("baidupscost"));
							shopBean.setaddress(info.getString("address"));
							shopBean.setstarttime(info.getString("starttime"));
							shopBean.setIntr_info(info.getString("intr_info"));
							shopBean.setCanps(info.getString("canps"));
							shopBean.setPhone(info.getString("phone"));
							shopBean.setIs_show_ztimg(info.getString("is_ziti"));

							// 设置为1 默认
							shopBean.setZtimg("1");
							// Kept in its own field because the report click sends it to
							// ReportShop.
							shopname = info.getString("shopname");
							// notice_info is optional; when it is absent, the notice is left unset
							// instead of failing the whole parse.
							try {
								instroInfo = info.getString("notice_info");
								shopBean.setNotic(instroInfo);
							} catch (Exception e) {
								// notice_info 可能不存在，忽略
							}

							JSONArray array = msg.getJSONArray("shopRealInfo");
							ilistcx = new ArrayList<Imagetype>();
							imgid = new ArrayList<String>();
							// Cleared here because cxImage is reused across fetches, while ilistcx
							// and imgid get fresh lists.
							cxImage.clear();

							for (int i = 0; i < array.length(); i++) {
								ArrayList<String> imageList = new ArrayList<String>();
								imagetype = new Imagetype();
								imagetype.setName(array.getJSONObject(i).getString(
										"name"));
								imagetype.setCount(array.getJSONObject(i).getString("imgcount"));
								JSONArray tmp = array.getJSONObject(i).getJSONArray(
										"imglist");

								for (int j = 0; j < tmp.length(); j++) {
									imageList.add(tmp.getJSONObject(j).getString(
											"img"));
								}

								// 此处直接差第一张，记录第一张图片的id
								if (tmp.length() > 0) {
									// 每次循环传入cxImage，与ilistcx下标保持一致
									cxImage.add(imageList);
									imagetype.setImg(tmp.getJSONObject(0).getString("img"));
									imgid.add(tmp.getJSONObject(0).getString("id"));
									ilistcx.add(imagetype);
								}

							}

							// "cx" is optional; without it obj stays null and the handler keeps
							// its current promotion list.
							if (!msg.isNull("cx")) {
								JSONArray cxs = msg.getJSONArray("cx");
								List<Map<String, Object>> cxlist = new ArrayList<Map<String, Object>>();
								for (int i = 0; i < cxs.length(); i++) {
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("name", cxs.getJSONObject(i).getString("name"));
									map.put("logo", cxs.getJSONObject(i).getString("logo"));
									cxlist.add(map);
									Log.i("listcx", "" + cxlist);
								}
								message.obj = cxlist;
							}
							
							// Sent only after shopBean and every list are filled, since the
							// handler reads them all under code 4.
							message.arg1 = 4;
							h.sendMessage(message);
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
					message.arg1 = 2;
					h.sendMessage(message);
				}
			};

			public synchronized void start() {
				super.start();
			};

		}.start();
		// Returns at once, before the fetch finishes; callers learn the outcome only through the
		// handler.
		return false;
	}

}
