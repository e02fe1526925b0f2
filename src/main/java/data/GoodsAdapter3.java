/*
 * Fills a GridView of goods with one cell per GoodsBean. Each cell shows the image, name, price,
 * sold count and a promotion label, and wires plus and minus buttons that post the cell's position
 * to FramentOrder.h. For goods with specifications, the spec button starts getShopSource on a
 * worker thread. That thread parses the goods JSON into shared lists and posts arg1 18 to
 * messageHandler, which opens a popup of attribute labels and preselects the first in-stock
 * combination. Label clicks and getShopPrice then write the chosen product's index, price and id
 * into fields such as ind, attr1, attr2 and pbid; static members are shared by every instance.
 */
package data;

import Ixlelor.HttpConn;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import bean.GoodsBean;
import bean.ProductBean;
import bean.Shopimg;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.bravivan.app.R;
import frament.FramentOrder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.FlowLayout;

public class GoodsAdapter3 extends BaseAdapter implements OnScrollListener {
	Context context;
	private TextView tv_money;
	/**
	 * Cost string of the product last matched in the popup, set by preselection, label clicks and
	 * getShopPrice.
	 */
	private String price;// 钱
	private PopupWindow mPopupWindow;
	List<GoodsBean> goodsList;
	private GridView mListView;
	private String namess;
	/**
	 * Index into listpro of the currently matched product. It is written by preselection, label
	 * clicks and getShopPrice, and read by the cart button and search; being static, all adapter
	 * instances share it.
	 */
	public static int ind = 0;
	/**
	 * Products of the goods most recently fetched by getShopSource. It is replaced on each fetch
	 * and cleared by the popup's back button. Each attrname joins one value per attribute with a
	 * comma, such as "Red,L", which is the form the popup's matching code builds.
	 */
	public static List<ProductBean> listpro;
	/**
	 * Goods header from the latest fetch, rebuilt by getShopSource.
	 */
	public static GoodsBean bbs;
	List<Shopimg> listimg;
	/**
	 * Selected value of the first attribute row; attr2 holds the second row's value, or an empty
	 * string when there is no second row to choose from.
	 */
	public static String attr1;
	public static String attr2;
	List<Map<String, Object>> listcom;
	List<Map<String, Object>> listattr;
	/**
	 * Value names of the first and second attribute rows from the latest fetch. The handler clears
	 * both after building the labels, so each popup needs a fresh fetch to refill them.
	 */
	List<Map<String, Object>> listdet;
	List<Map<String, Object>> listdet2;
	private LayoutInflater mInflater;
	/**
	 * Labels of each popup row in display order. Tag "1" marks the selected label and "0" the
	 * rest, and getShopPrice reads these tags to find the selection.
	 */
	List<TextView> attrLabels1;
	List<TextView> attrLabels2;
	private TextView old;
	LayoutInflater layoutInflater;
	/**
	 * Status from the caller. "0", "1" and "4" dim images and hide buying controls, while "5"
	 * hides them without dimming; the constructor always replaces this default.
	 */
	private String open = "2";
	MyApp myApp;
	private View popupView;
	/**
	 * Grid position whose spec button was tapped last.
	 */
	private int pos;
	/**
	 * Formats prices with two decimals; for example, 12.5 becomes "12.50".
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * pid takes the attrids of a two-attribute match, and pbid the id of the matched product.
	 */
	String pid;
	String pbid;
	int selectid;
	String have;
	public ImageLoader imageLoader;
	private TextView tv_select_boday;

	/**
	 * Each new adapter re-initializes the global ImageLoader singleton with this configuration. It
	 * uses lower thread priority, one cached size per image in memory, MD5-named disk files, and
	 * last-in-first-out task order so the most recently requested cells load first.
	 */
	public GoodsAdapter3(Context c, List<GoodsBean> ls, GridView mListView,
			TextView tv_select_boday, String open) {
		this.context = c;
		this.goodsList = ls;
		this.mListView = mListView;
		this.tv_select_boday = tv_select_boday;
		this.open = open;
		// The cast requires the application object to be a MyApp, or a ClassCastException is
		// thrown here.
		myApp = (MyApp) c.getApplicationContext();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				c).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config); // 全局初始化此配置
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	/**
	 * getItem returns null and getItemId returns 0 for every position, so callers must index
	 * goodsList themselves.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Only stores the value; Getselectid returns it.
	 */
	public void setSelectedPosition(int position) {

		this.selectid = position;

	}

	public int Getselectid() {

		return this.selectid;

	}

	/**
	 * Binds one grid cell. Visibility is decided in stages, and later stages override earlier
	 * ones: stock and specification first, then the clera status, then a positive cart count, and
	 * last the open status, which hides all buying controls.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated and themed once; recycled rows keep their theme drawables and only
		// get their data rebound.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chain_shopgoods2, null);
			// A popup layout is inflated each time a new row is created, so the popup uses the one
			// from the most recently created row.
			popupView = LayoutInflater.from(context).inflate(
					R.layout.popu_goods, null);
			holder.addbtn = (ImageView) convertView
					.findViewById(R.id.chain_addgdbtn);
			holder.delbtn = (ImageView) convertView
					.findViewById(R.id.chain_delgdbtn);
			holder.im5 = (ImageView) convertView.findViewById(R.id.im_goods);
			holder.goodsname = (TextView) convertView
					.findViewById(R.id.tv_goodname);// 名字
			holder.goodscost = (TextView) convertView
					.findViewById(R.id.tv_goodprice);// 现价
			holder.goodscoust = (TextView) convertView
					.findViewById(R.id.tv_goodscountss);
			holder.goodsout = (TextView) convertView
					.findViewById(R.id.ll_chain_sellout);

			holder.danwei = (TextView) convertView.findViewById(R.id.danwei);
			holder.goodattr = (TextView) convertView.findViewById(R.id.fen);
			holder.xiaoliang = (TextView) convertView
					.findViewById(R.id.tv_goodssellcount);
			holder.spec = (TextView) convertView.findViewById(R.id.bt_guige);

			holder.tv_xiangou = (TextView) convertView.findViewById(R.id.tv_cx);

			holder.ll_sellout = (TextView) convertView
					.findViewById(R.id.ll_chain_sellout);

			convertView.setTag(holder);

			// "_green" and "_yellow" swap the plus, minus, promotion and spec drawables, and any
			// other non-null name keeps the layout's defaults. The default-drawable branch runs
			// only when the stored name is null. The promotion text always takes the stored color,
			// which defaults to #ff6e6e.
			SharedPreferences sp2 = context.getSharedPreferences("colors", Context.MODE_PRIVATE); // 主题颜色
			String color = sp2.getString("color", "#ff6e6e");
			String color2 = sp2.getString("colorName", "");

			holder.tv_xiangou.setTextColor(Color.parseColor(color));

			if (color2 != null) {
				if (color2.equals("_green")) {

					holder.addbtn.setImageResource(R.drawable.jia_green);
					holder.delbtn.setImageResource(R.drawable.jian_green);
					holder.tv_xiangou
							.setBackgroundResource(R.drawable.linered3_green);
					holder.spec.setBackgroundResource(R.drawable.linered2_green);

				} else if (color2.equals("_yellow")) {

					holder.addbtn.setImageResource(R.drawable.jia_yellow);
					holder.delbtn.setImageResource(R.drawable.jian_yellow);

					holder.tv_xiangou
							.setBackgroundResource(R.drawable.linered3_yellow);
					holder.spec
							.setBackgroundResource(R.drawable.linered2_yellow);

				}
			} else {
				holder.addbtn.setImageResource(R.drawable.upbtn);
				holder.delbtn.setImageResource(R.drawable.downbtn);
				holder.tv_xiangou
						.setBackgroundResource(R.drawable.linered3);
				holder.spec.setBackgroundResource(R.drawable.linered2);

			}
		} else {
			holder = (ViewHolder) convertView.getTag();
			// The spec button is shown only by the have_det branch below, so a recycled row must
			// start with it hidden or it would keep the button from an earlier item.
			holder.spec.setVisibility(View.GONE);
		}

		GoodsBean go = goodsList.get(position);
		if (goodsList.get(position).getDis().equals("1")) {

			goodsList.get(position).getcost();
			Float.valueOf(goodsList.get(position).getZc());
		}

		// A null path or "1" loads nothing; any other path goes through the shared loader with the
		// placeholders from getDefaultOptions.
		String path = go.getimg();
		if (path != null) {
			if (!path.equals("1")) {
				imageLoader.displayImage(path, holder.im5, getDefaultOptions());
			}
		}
		holder.goodsname.setText(goodsList.get(position).getname());
		holder.goodscost.setText(myApp.getMoneysign() + df.format(go.getcost()));
		holder.danwei.setText(myApp.getMoneysign());

		// A non-empty unit is shown after a slash, for example "/kg".
		if (!go.getAttr().equals("")) {
			holder.goodattr.setText("/" + go.getAttr());
		} else {
			holder.goodattr.setText("");
		}
		holder.goodscoust.setText(go.getCart());

		// Shows real plus virtual sales; for example, "40" and "60" give 100. If either fails to
		// parse, including a null value, the text shows 999 instead.
		String sellcount = go.getsellcount();
		String virtuasellcount = go.getVirtuasellcount();
		try {
			int t = Integer.valueOf(sellcount) + Integer.valueOf(virtuasellcount);
			holder.xiaoliang.setText(context.getString(R.string.sold) + t + go.getAttr());
		} catch (Exception e) {
			holder.xiaoliang.setText(context.getString(R.string.sold) + "999" + go.getAttr());
		}

		if (!go.getDescgoods().equals("") && go.getDescgoods() != null) {
			go.getDescgoods().equals("null");
		}
		// The plus and minus buttons carry the position as a String, while spec carries it as an
		// Integer. The spec listener casts its tag to Integer, so the two tag types must not be
		// swapped.
		holder.addbtn.setTag(String.valueOf(position));
		holder.delbtn.setTag(String.valueOf(position));
		holder.spec.setTag(position);
		holder.spec.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Remembers which goods opened the popup and its name for the popup title, then
				// starts the fetch. The popup appears only when the fetch posts arg1 18.
				pos = (Integer) v.getTag();
				GoodsBean goodsInfo = goodsList.get(pos);
				namess = goodsInfo.getname();
				getShopSource(goodsInfo.getId());

			}
		});

		// cart and counts must hold integer strings; parseInt throws on anything else, including
		// an empty value.
		int cart = Integer.parseInt(go.getCart());

		// 库存大于0

		if (Integer.parseInt(go.getcounts()) > 0) {
			holder.delbtn.setVisibility(View.VISIBLE);
			holder.goodscoust.setVisibility(View.VISIBLE);
			holder.addbtn.setVisibility(View.VISIBLE);
			holder.goodsout.setVisibility(View.GONE);
			holder.ll_sellout.setVisibility(View.GONE);
			// An empty cart hides the minus button and quantity, leaving only the plus button.
			if (cart <= 0) {
				holder.delbtn.setVisibility(View.GONE);
				holder.goodscoust.setVisibility(View.GONE);

			}

			// Goods with have_det "1" are ordered through the specification popup, so the spec
			// button replaces the plus and minus buttons.
			have = go.getHave_det();
			if (have.equals("1")) {
				holder.addbtn.setVisibility(View.GONE);
				holder.spec.setVisibility(View.VISIBLE);
				holder.delbtn.setVisibility(View.GONE);
				holder.goodscoust.setVisibility(View.GONE);
				Mylog.d("fone", "规格");

				Message msg = new Message();
				msg.arg1 = 40;

			}
			// Sends arg1 31 with the position string in obj and the button's window coordinates
			// under "start". The receiver of FramentOrder.h thus learns both which goods was
			// tapped and where on screen.
			holder.addbtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					int[] start_location = new int[2];

					v.getLocationInWindow(start_location);

					Integer.parseInt(v.getTag().toString().trim());

					Mylog.d("Marinactivity", "添加购物车");
					Message msg = new Message();

					msg.obj = v.getTag().toString().trim();
					msg.arg1 = 31;

					Bundle bundle = new Bundle();
					bundle.putIntArray("start", start_location);
					msg.setData(bundle);
					FramentOrder.h.sendMessage(msg);
				}
			});

			// Sends arg1 32 with the position string in obj and no coordinates.
			holder.delbtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Integer.parseInt(v.getTag().toString().trim());

					Mylog.d("Marinactivity", "del购物车");
					Message msg = new Message();
					msg.obj = v.getTag().toString().trim();
					msg.arg1 = 32;
					FramentOrder.h.sendMessage(msg);
				}
			});

		} else {
			// Out of stock: every buying control is hidden and the sold-out label is shown.
			holder.delbtn.setVisibility(View.GONE);
			holder.goodscoust.setVisibility(View.GONE);
			holder.addbtn.setVisibility(View.GONE);
			holder.ll_sellout.setVisibility(View.VISIBLE);
			holder.spec.setVisibility(View.GONE);

		}

		// A null clera counts as "1"; statuses "0", "1" and "4" hide the minus button and
		// quantity.
		String clera;
		if (goodsList.get(position).getClera() != null) {
			clera = goodsList.get(position).getClera();
		} else {
			clera = "1";
		}
		if ("0".equals(clera) || "1".equals(clera) || "4".equals(clera)) {

			holder.delbtn.setVisibility(View.GONE);
			holder.goodscoust.setVisibility(View.GONE);

		}

		// This runs after the checks above, so any goods with a positive cart count shows the
		// minus button and quantity again, even when stock, have_det or clera hid them. Only the
		// open checks below can hide them afterwards.
		if (Integer.valueOf(goodsList.get(position).getCart()) > 0) {
			holder.delbtn.setVisibility(View.VISIBLE);
			holder.goodscoust.setVisibility(View.VISIBLE);
		}

		if ("4".equals(open)) {
			holder.im5.setAlpha((float) 0.5);
			holder.addbtn.setVisibility(View.GONE);
			holder.spec.setVisibility(View.GONE);
			holder.goodscoust.setVisibility(View.GONE);
			holder.delbtn.setVisibility(View.GONE);
		}
		if ("0".equals(open) || "1".equals(open)) {
			holder.im5.setAlpha((float) 0.5);
			holder.addbtn.setVisibility(View.GONE);
			holder.spec.setVisibility(View.GONE);
			holder.goodscoust.setVisibility(View.GONE);
			holder.delbtn.setVisibility(View.GONE);
		}
		if ("5".equals(open)) {
			holder.addbtn.setVisibility(View.GONE);
			holder.spec.setVisibility(View.GONE);
			holder.goodscoust.setVisibility(View.GONE);
			holder.delbtn.setVisibility(View.GONE);
		}

		// A dis of "0" removes the tag and its space (GONE); otherwise only is_cx "1" shows it.
		// With cxnum "0", the tag reads the zhekou value plus the no_limit text unless zhekou is
		// "0". Any other cxnum shows cxmsg; INVISIBLE keeps the tag's space in the cell.
		if (!goodsList.get(position).getDis().equals("0")) {

			if (goodsList.get(position).getIs_cx().equals("1")) {
				if (goodsList.get(position).getCxnum().equals("0")) {
					if (!goodsList.get(position).getZhekou().equals("0")) {
						holder.tv_xiangou.setVisibility(View.VISIBLE);
						holder.tv_xiangou.setText(goodsList.get(position)
								.getZhekou() + context.getString(R.string.no_limit));
					} else {
						holder.tv_xiangou.setVisibility(View.INVISIBLE);
					}
				} else {
					holder.tv_xiangou.setText(goodsList.get(position)
							.getCxmsg());
					holder.tv_xiangou.setVisibility(View.VISIBLE);
				}
			} else {
				holder.tv_xiangou.setVisibility(View.INVISIBLE);
			}

		} else {
			holder.tv_xiangou.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches a cell's views so recycled rows skip the lookups. goodsout and ll_sellout both hold
	 * the view with id ll_chain_sellout, so hiding either one hides the same view.
	 */
	public final static class ViewHolder {

		public ImageView addbtn;
		public ImageView delbtn;
		public TextView tv_xiangou;
		public ImageView im5;
		public TextView goodscoust;
		public TextView goodsname;
		public TextView danwei;
		public TextView ll_sellout;
		public TextView goodscost;
		public TextView xiaoliang;
		public TextView goodsout;
		public TextView goodattr;
		public TextView spec;
		public ImageLoader ld;

	}

	/**
	 * Both scroll callbacks are empty, so scrolling changes nothing in the adapter.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Builds a new options object on each call. It shows nopicture for empty or failed URIs and
	 * bg_jiazai while loading, clears the view before loading, caches on disk and in memory,
	 * stretches to the exact view size, and decodes as RGB_565, which uses two bytes per pixel
	 * instead of four.
	 */
	public static DisplayImageOptions getDefaultOptions() {

		DisplayImageOptions options;
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

		builder.showImageForEmptyUri(R.drawable.nopicture);
		builder.showImageOnFail(R.drawable.nopicture);
		builder.showImageOnLoading(R.drawable.bg_jiazai);
		builder.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565);

		options = builder.build();

		return options;
	}

	/**
	 * Created without a Looper argument, so it runs on the Looper of the thread that constructs
	 * the adapter. getShopSource fills the shared lists on its worker thread before posting here,
	 * which lets the popup code read them. Only arg1 18 is acted on.
	 */
	Handler messageHandler = new Handler() {

		// These fields persist between messages and are read by the label click listeners after
		// the handler returns.
		private String colorname;
		private FlowLayout id_flowlayout;
		private FlowLayout id_flowlayout2;

		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 18) {
				// Any open popup is dismissed before a new full-screen, focusable one is shown.
				// The BitmapDrawable background is set so that touches outside the content can
				// dismiss the popup.
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
				mPopupWindow = new PopupWindow(popupView,
						android.view.WindowManager.LayoutParams.MATCH_PARENT,
						android.view.WindowManager.LayoutParams.MATCH_PARENT,
						true);
				mPopupWindow.setTouchable(true);
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable(context
						.getResources()));

				mPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

				final TextView tv_title = (TextView) popupView
						.findViewById(R.id.tv_title);
				final TextView tv_title2 = (TextView) popupView
						.findViewById(R.id.tv_title2);
				final TextView tv_tltie0 = (TextView) popupView
						.findViewById(R.id.tv_tltie0);
				final TextView tv_Cart = (TextView) popupView
						.findViewById(R.id.tv_Cart);
				ImageView tv_back = (ImageView) popupView
						.findViewById(R.id.tv_back);
				final TextView tv_Cart2 = (TextView) popupView
						.findViewById(R.id.tv_Cart2);
				tv_money = (TextView) popupView.findViewById(R.id.tv_money);

				old = (TextView) popupView.findViewById(R.id.old);
				// The old price is drawn struck through.
				old.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				id_flowlayout = (FlowLayout) popupView
						.findViewById(R.id.id_flowlayout);
				id_flowlayout2 = (FlowLayout) popupView
						.findViewById(R.id.id_flowlayout2);
				// Labels from a previous popup are removed, since the same popupView may be shown
				// again.
				id_flowlayout.removeAllViews();
				id_flowlayout2.removeAllViews();

				SharedPreferences sp2 = context.getSharedPreferences("colors",
						Context.MODE_PRIVATE); // 主题颜色
				String color = sp2.getString("color", "#ff6e6e");
				colorname = sp2.getString("colorName", "");

				if (colorname != null) {
					if (colorname.equals("_green")) {

						tv_Cart.setBackgroundResource(R.drawable.line3_green);
					} else if (colorname.equals("_yellow")) {

						tv_Cart.setBackgroundResource(R.drawable.line3_yellow);

					}
				} else {

					tv_Cart.setBackgroundResource(R.drawable.line3);
				}

				mInflater = LayoutInflater.from(context);

				tv_tltie0.setText(namess);

				// listattr stays null until a fetch succeeds; without it, no labels, cart or back
				// handlers are set up.
				if (listattr != null) {
					// 商品有2个属性
					if (listattr.size() == 2) {
						final String str = listattr.get(0).get("name")
								.toString();
						tv_title.setText(str + ":");
						final String str2 = listattr.get(1).get("name")
								.toString();
						tv_title2.setText(str2 + ":");

						tv_title2.setVisibility(View.VISIBLE);
						tv_title.setVisibility(View.VISIBLE);

						id_flowlayout2.setVisibility(View.VISIBLE);
						id_flowlayout.setVisibility(View.VISIBLE);

					}
					// 商品有一个属性

					else if (listattr.size() == 1 && listdet != null) {

						final String str0 = listattr.get(0).get("name")
								.toString();
						tv_title.setText(str0 + ":");
						tv_title2.setVisibility(View.GONE);
						tv_title.setVisibility(View.VISIBLE);

						id_flowlayout.setVisibility(View.VISIBLE);
						id_flowlayout2.setVisibility(View.GONE);

					}

					else if (listattr.size() == 1 && listdet2 != null) {

						final String str0 = listattr.get(0).get("name")
								.toString();
						tv_title2.setText(str0 + ":");
						tv_title.setVisibility(View.GONE);
						tv_title2.setVisibility(View.VISIBLE);
						id_flowlayout2.setVisibility(View.VISIBLE);

						id_flowlayout.setVisibility(View.GONE);

					}

					attrLabels1 = new ArrayList<TextView>();
					attrLabels1.clear();

					boolean isHadOne = false;

					// Each first-row value becomes a grey label tagged "0". Until a default is
					// found, each label is compared with every product whose attrname contains its
					// name. The first such product with stock above zero makes that label the
					// default: it is tagged "1", highlighted, and its name, index, cost and id go
					// to attr1, ind, price and pbid.
					if (listdet != null) {
						for (int j = 0; j < listdet.size(); j++) {

							final TextView tv = (TextView) mInflater.inflate(
									R.layout.search_label_tv, id_flowlayout,
									false);

							tv.setTag("0");
							System.out.println("list1-------------------------"
									+ listdet.toString());
							final String firstName = listdet.get(j).get("name")
									.toString();
							tv.setText(firstName);

							tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							tv.setBackgroundResource(R.drawable.lineguige01);
							tv.setTextColor((context.getResources()
									.getColor(R.color.a666)));

							attrLabels1.add(tv);
							id_flowlayout.addView(tv);

							// 根据商品的库存确定那个可以被点击
							if (!isHadOne) {
								for (ProductBean bean : GoodsAdapter3.listpro) {
									System.out
											.println("list1-------------------------"
													+ firstName);
									if (!isHadOne
											&& bean.getAttrname().contains(firstName)) {

										// stock must be an integer string, or Integer.valueOf
										// throws.
										int stock = Integer.valueOf(bean
												.getStock());
										System.out
												.println("list1-------------------------"
														+ stock);

										if (stock > 0) {

											tv.setTag("1");

											if (colorname != null) {
												if (colorname
														.equals("_green")) {

													tv.setBackgroundResource(R.drawable.lineguige02_green);
												} else if (colorname
														.equals("_yellow")) {

													tv.setBackgroundResource(R.drawable.lineguige02_yellow);
												} else if (colorname
														.equals("_red")) {
													tv.setBackgroundResource(R.drawable.lineguige02);
												} else {

													tv.setBackgroundResource(R.drawable.lineguige02);
												}
											} else {
												tv.setBackgroundResource(R.drawable.lineguige02);
											}
											tv.setTextColor((context
													.getResources()
													.getColor(R.color.white)));

											ProductBean goodsInfo = listpro
													.get(listpro.indexOf(bean));

											attr1 = firstName;
											ind = listpro
													.indexOf(bean);
											price = bean.getCost();
											Log.e("select_firstguige", ""
													+ attr1);
											tv_money.setText(myApp
													.getMoneysign()
													+ goodsInfo.getCost());
											// A cx of "1" shows the old price next to the new one;
											// otherwise the old price is hidden.
											if (goodsInfo.getCx().equals("1")) {
												old.setText(myApp
														.getMoneysign()
														+ goodsInfo
																.getOldcost());
												old.setVisibility(View.VISIBLE);
											} else {
												old.setVisibility(View.GONE);
											}
											pbid = bean.getId();
											// getShopPrice recomputes the price from the tag just
											// set, then search checks ind against listpro.
											getShopPrice();
											search(ind);

											isHadOne = true;
										}

									}

								}
							}

							// 商品库存可以的点击事件
							if (isHadOne) {
								// Listeners are attached only once isHadOne is true, so labels
								// built before the first in-stock match get no click handler.
								tv.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// With a second value chosen, the clicked value must form
										// a product with attr2 in either order, such as "Red,L" or
										// "L,Red", and num keeps the stock of the last such
										// product. No match shows good_not_exit, zero stock shows
										// good_low_stocks, and in both cases the selection stays
										// as it was.
										String clickedName = tv.getText().toString();
										int num = 0;
										boolean isChecked = true;
										if (attr2 != null && !attr2.equals("")) {
											for (ProductBean bean : listpro) {
												Log.e("商品所有值aaaa",
														bean.getAttrname()
																+ attr2);
												if (bean.getAttrname().equals(
														clickedName + ","
																+ attr2)
														|| bean.getAttrname()
																.equals(attr2
																		+ ","
																		+ clickedName)) {
													num = Integer.valueOf(bean
															.getStock());
													isChecked = false;
												}
											}

											if (isChecked) {
												showCustomDialog(
														context,
														context.getString(R.string.good_not_exit));
											} else {
												if (num < 1) {
													showCustomDialog(
															context,context.getString(R.string.good_low_stocks));
												} else {
													// clera resets every first-row label before this one
													// is marked, so after a click only the clicked label
													// carries tag "1".
													flag = 1;

													clera();

													tv.setTag("1");

													if (colorname != null) {
														if (colorname
																.equals("_green")) {

															tv.setBackgroundResource(R.drawable.lineguige02_green);
														} else if (colorname
																.equals("_yellow")) {

															tv.setBackgroundResource(R.drawable.lineguige02_yellow);
														} else if (colorname
																.equals("_red")) {
															tv.setBackgroundResource(R.drawable.lineguige02);
														} else {

															tv.setBackgroundResource(R.drawable.lineguige02);
														}
													} else {
														tv.setBackgroundResource(R.drawable.lineguige02);
													}

													tv.setTextColor((context
															.getResources()
															.getColor(R.color.white)));
													attr1 = tv.getText()
															.toString();

													// Updates ind, price, pbid and the price texts from
													// the product matching attr1 and attr2 in either
													// order.
													for (ProductBean bean : listpro) {
														if (bean.getAttrname()
																.equals(attr1
																		+ ","
																		+ attr2)
																|| bean.getAttrname()
																		.equals(attr2
																				+ ","
																				+ attr1)) {
															ind = listpro
																	.indexOf(bean);
															price = bean
																	.getCost();
															ProductBean goodsInfo = listpro
																	.get(ind);

															tv_money.setText(myApp
																	.getMoneysign()
																	+ goodsInfo
																			.getCost());

															if (goodsInfo
																	.getCx()
																	.equals("1")) {
																old.setText(myApp
																		.getMoneysign()
																		+ goodsInfo
																				.getOldcost());
																old.setVisibility(View.VISIBLE);
															} else {
																old.setVisibility(View.GONE);
															}
															pbid = bean.getId();
														}
													}

													getShopPrice();

												}
											}

										} else {
											// Without a second value, every product whose attrname
											// contains the clicked value updates the display, so
											// the last match in listpro wins.
											flag = 1;

											clera();

											tv.setTag("1");

											if (colorname != null) {

												if (colorname.equals("_green")) {

													tv.setBackgroundResource(R.drawable.lineguige02_green);
												} else if (colorname
														.equals("_yellow")) {

													tv.setBackgroundResource(R.drawable.lineguige02_yellow);
												} else if (colorname
														.equals("_red")) {
													tv.setBackgroundResource(R.drawable.lineguige02);
												} else {

													tv.setBackgroundResource(R.drawable.lineguige02);
												}
											} else {

												tv.setBackgroundResource(R.drawable.lineguige02);
											}
											tv.setTextColor((context
													.getResources().getColor(
															R.color.white)));
											attr1 = tv.getText().toString();
											for (ProductBean bean : listpro) {

												if (bean.getAttrname().contains(
														attr1)) {
													ind = listpro
															.indexOf(bean);
													price = bean.getCost();
													ProductBean goodsInfo = listpro
															.get(ind);

													tv_money.setText(myApp
															.getMoneysign()
															+ goodsInfo
																	.getCost());

													if (goodsInfo.getCx()
															.equals("1")) {
														old.setText(myApp
																.getMoneysign()
																+ goodsInfo
																		.getOldcost());
														old.setVisibility(View.VISIBLE);
													} else {
														old.setVisibility(View.GONE);
													}

													pbid = bean.getId();
												}
											}

											getShopPrice();

										}

									}
								});
							}

						}

						// The value list is consumed here; a later popup relies on the next fetch
						// to refill it.
						listdet.clear();

					} else {
						tv_title.setVisibility(View.GONE);
						id_flowlayout.setVisibility(View.GONE);

					}

					attrLabels2 = new ArrayList<TextView>();
					attrLabels2.clear();
					if (listdet2 != null) {
						boolean isHadTwo = false;
						for (int i = 0; i < listdet2.size(); i++) {
							final TextView b2 = (TextView) mInflater.inflate(
									R.layout.search_label_tv, id_flowlayout,
									false);

							final String secondName = listdet2.get(i).get("name")
									.toString();
							b2.setText(secondName);

							id_flowlayout2.addView(b2);

							b2.setTag("0");
							b2.setText(listdet2.get(i).get("name") + "");

							b2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
							b2.setTextColor((context.getResources()
									.getColor(R.color.a666)));
							attrLabels2.add(b2);
							// 根据商品的库存确定那个可以被点击
							// A second value is preselected only after a first value was. It must
							// form an in-stock product with attr1 in either order, for example
							// "Red,L" or "L,Red".
							if (isHadOne) {
								if (!isHadTwo) {
									for (ProductBean bean : listpro) {
										Log.e("商品所有值",
												bean.getAttrname() + "");
										if (bean.getAttrname().equals(
												attr1 + "," + secondName)
												|| bean.getAttrname().equals(
														secondName + "," + attr1)) {

											int stock = Integer.valueOf(bean
													.getStock());
											Log.e("find_guige", "_____"
													+ secondName + "," + attr1
													+ bean.getStock());

											if (stock > 0) {
												Log.e("find_guige",
														"_____" + secondName + ","
																+ attr1);

												b2.setTag("1");

												if (colorname != null) {
													if (colorname
															.equals("_green")) {

														b2.setBackgroundResource(R.drawable.lineguige02_green);
													} else if (colorname
															.equals("_yellow")) {

														b2.setBackgroundResource(R.drawable.lineguige02_yellow);
													} else if (colorname
															.equals("_red")) {
														b2.setBackgroundResource(R.drawable.lineguige02);
													} else {

														b2.setBackgroundResource(R.drawable.lineguige02);
													}
												} else {
													b2.setBackgroundResource(R.drawable.lineguige02);
												}
												b2.setTextColor((context
														.getResources()
														.getColor(R.color.white)));

												// An app color of "1" overrides the theme with the
												// blueline10 background and green text.
												if (myApp.getAppcolor().equals(
														"1")) {
													b2.setBackgroundResource(R.drawable.blueline10);
													b2.setTextColor(0xff00FF00);
												}

												// getShopPrice runs before attr2 is set, but it
												// reads label tags rather than attr2, and b2 is
												// already in attrLabels2 with tag "1", so the pair
												// is priced.
												getShopPrice();
												attr2 = listdet2.get(i).get(
														"name")
														+ "";
												search(ind);

												isHadTwo = true;
											}
										}
									}
								}
							}

							// 商品库存可以的点击事件
							if (isHadOne) {
								// A click needs attr1 set and some product combining attr1 with
								// the clicked value in either order; otherwise please_select_spec
								// or good_not_exit is shown. Stock is not checked on this path.
								b2.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {

										String clickedName = b2.getText().toString();
										boolean isChecked = true;
										for (ProductBean bean : listpro) {
											Log.e("商品所有值",
													bean.getAttrname() + "");
											if (bean.getAttrname().equals(
													attr1 + "," + clickedName)
													|| bean.getAttrname()
															.equals(clickedName
																	+ ","
																	+ attr1)) {
												isChecked = false;
											}
										}

										if (attr1 != null && !attr1.equals("")) {

											if (isChecked) {
												showCustomDialog(
														context,
														context.getString(R.string.good_not_exit));
											} else {
												attr2 = b2.getText().toString();
												flag = 1;
												clera2();

												b2.setTag("1");

												if (colorname != null) {
													if (colorname
															.equals("_green")) {

														b2.setBackgroundResource(R.drawable.lineguige02_green);
													} else if (colorname
															.equals("_yellow")) {

														b2.setBackgroundResource(R.drawable.lineguige02_yellow);
													} else if (colorname
															.equals("_red")) {
														b2.setBackgroundResource(R.drawable.lineguige02);
													} else {

														b2.setBackgroundResource(R.drawable.lineguige02);
													}
												} else {
													b2.setBackgroundResource(R.drawable.lineguige02);
												}
												b2.setTextColor((context
														.getResources()
														.getColor(R.color.white)));
												if (myApp.getAppcolor().equals(
														"1")) {
													b2.setBackgroundResource(R.drawable.blueline10);
													b2.setTextColor(0xff00FF00);
													b2.setTextSize(
															TypedValue.COMPLEX_UNIT_DIP,
															14);

												}

												for (ProductBean bean : listpro) {
													Log.e("商品所有值",
															bean.getAttrname()
																	+ "");
													if (bean.getAttrname()
															.equals(attr1
																	+ ","
																	+ attr2)
															|| bean.getAttrname()
																	.equals(attr2
																			+ ","
																			+ attr1)) {
														// Each matching product sets pid from its attrids,
														// updates ind and the price texts, and is checked by
														// search.
														pid = bean
																.getAttrids();
														bean.getStock();
														ind = listpro
																.indexOf(bean);
														ProductBean goodsInfo = listpro
																.get(ind);

														tv_money.setText(myApp
																.getMoneysign()
																+ goodsInfo
																		.getCost());

														if (goodsInfo.getCx()
																.equals("1")) {
															old.setText(myApp
																	.getMoneysign()
																	+ goodsInfo
																			.getOldcost());
															old.setVisibility(View.VISIBLE);
														} else {
															old.setVisibility(View.GONE);
														}

														search(ind);
													}
												}

												getShopPrice();
											}
										} else {

											showCustomDialog(
													context,
													context.getString(R.string.please_select_spec));
										}

									}
								});
							}

						}

						// If second-row values exist but none formed an in-stock pair with attr1,
						// isHadOne is reset so the check below shows tv_Cart2. With no first-row
						// default at all, attr2 is emptied.
						if (!isHadTwo && listdet2.size() > 0) {
							tv_Cart.setVisibility(View.GONE);
							tv_Cart2.setVisibility(View.VISIBLE);
							isHadOne = false;
						} else if (!isHadOne) {
							tv_Cart.setVisibility(View.GONE);
							tv_Cart2.setVisibility(View.VISIBLE);
							attr2 = "";
						} else {

							tv_Cart.setVisibility(View.VISIBLE);

							tv_Cart2.setVisibility(View.GONE);

							// An empty second row empties attr2, so first-row clicks take the path
							// that matches by containment.
							if (listdet2.size() < 1) {
								attr2 = "";
							}
						}

						listdet2.clear();

					} else {
						tv_title2.setVisibility(View.GONE);
						id_flowlayout2.setVisibility(View.GONE);

						// Without a second row, attr2 is emptied so first-row clicks match
						// products by containment alone.
						attr2 = "";
					}

					// Final say on the two cart buttons: tv_Cart appears only when a default first
					// value was found and, if second values exist, a default second value too.
					if (!isHadOne) {
						tv_Cart.setVisibility(View.GONE);

						tv_Cart2.setVisibility(View.VISIBLE);
					} else {
						tv_Cart.setVisibility(View.VISIBLE);

						tv_Cart2.setVisibility(View.GONE);
					}

					// Tapping re-checks ind against listpro through search, which alerts when the
					// index is beyond the list size.
					tv_Cart.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标

							v.getLocationInWindow(start_location);

							Message msg = new Message();
							msg.what = pos;
							listpro.get(ind);
							Bundle bundle = new Bundle();
							bundle.putIntArray("popu", start_location);

							search(ind);

							msg.setData(bundle);
							msg.arg1 = 42;
						}

					});
					// Clears the labels and the shared listpro before dismissing. Since listpro is
					// static, every instance sees the empty list until the next fetch.
					tv_back.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							id_flowlayout.removeAllViews();
							id_flowlayout2.removeAllViews();
							listpro.clear();
							mPopupWindow.dismiss();

						}
					});
				}

			}
		}
	};
	/**
	 * Recomputes the displayed price from the label tags, not from attr1 and attr2. Without
	 * second-row labels it matches an attrname equal to the selected first value alone. Otherwise
	 * it joins the first value, a comma and each selected second value, so "Red" plus "L" gives
	 * "Red,L"; only that order is tried. Each match sets ind, price, pbid and the price texts, and
	 * a later match overwrites an earlier one.
	 */
	private void getShopPrice() {
		for (int k = 0; k < attrLabels1.size(); k++) {
			if (attrLabels1.get(k).getTag().equals("1")) {
				String a01 = attrLabels1.get(k).getText().toString();
				if (attrLabels2 == null || attrLabels2.size() == 0) {
					for (ProductBean bean : listpro) {
						if (bean.getAttrname().equals(a01)) {
							ind = listpro.indexOf(bean);
							price = bean.getCost();
							ProductBean goodsInfo = listpro.get(ind);

							tv_money.setText(myApp.getMoneysign()
									+ goodsInfo.getCost());

							if (bean.getCx().equals("1")) {
								old.setText(myApp.getMoneysign()
										+ bean.getOldcost());
								old.setVisibility(View.VISIBLE);
							} else {
								old.setVisibility(View.GONE);
							}
							pbid = bean.getId();
						}
					}
				} else {
					for (int j = 0; j < attrLabels2.size(); j++) {
						if (attrLabels2.get(j).getTag().equals("1")) {
							final String a02 = attrLabels2.get(j).getText()
									.toString();
							a01 = a01 + "," + a02;

							for (ProductBean bean : listpro) {

								if (bean.getAttrname().equals(a01)) {

									ind = listpro.indexOf(bean);
									price = bean.getCost();
									ProductBean goodsInfo = listpro
											.get(ind);

									tv_money.setText(myApp.getMoneysign()
											+ goodsInfo.getCost());

									if (bean.getCx().equals("1")) {

										old.setText(myApp.getMoneysign()
												+ bean.getOldcost());
										old.setVisibility(View.VISIBLE);
									} else {

										old.setVisibility(View.GONE);
									}
									pbid = bean.getId();
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Shows the low_inventory alert when index is greater than the list size and returns early for
	 * an empty list. Otherwise it reads the product at index without changing any state.
	 */
	public void search(int index) {

		if (listpro.size() < index) {

			Util.alertdialog(context, context.getString(R.string.hint_msg),
					context.getString(R.string.low_inventory));
		} else {
			if (listpro.size() == 0) {
				return;
			}

			listpro.get(index).getId();

		}

	}
	/**
	 * Set to 1 whenever a label click changes the selection.
	 */
	int flag = 0;

	/**
	 * Returns every first-row label to the unselected look and tag "0", so the caller can then
	 * mark a single label.
	 */
	private void clera() {

		for (int i = 0; i < attrLabels1.size(); i++) {
			attrLabels1.get(i).setTag("0");

			attrLabels1.get(i).setBackgroundResource(R.drawable.lineguige01);
			attrLabels1.get(i).setTextColor((context.getResources()

			.getColor(R.color.a666)));
			Log.i("lb.size()", attrLabels1.size() + "");
		}

	}

	/**
	 * Same reset for the second row.
	 */
	private void clera2() {
		for (int i = 0; i < attrLabels2.size(); i++) {
			attrLabels2.get(i).setTag("0");
			attrLabels2.get(i).setBackgroundResource(R.drawable.lineguige01);
			attrLabels2.get(i).setTextColor(
					(context.getResources().getColor(R.color.a666)));
		}
	}
	/**
	 * 自定义一个对话框，参数用来输入标题
	 */
	public void showCustomDialog(Context mContext, String title) {
		// 创建自定义样式Dialog
		final Dialog mDialog = new Dialog(mContext, R.style.CustomDialogTheme);

		// 解析自定义布局文件
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View mView = mInflater.inflate(R.layout.layout_dailog1, null);

		// 加入自定义的布局文件
		mDialog.setContentView(mView);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();

		// 获得自定义布局文件中的控件
		TextView mTitle = (TextView) mView.findViewById(R.id.title);
		// The cancel and confirm buttons both just dismiss the dialog, and a touch outside it does
		// too; the dialog only shows the given text as its title.
		TextView mCancel = (TextView) mView.findViewById(R.id.cancel);
		TextView mSure = (TextView) mView.findViewById(R.id.sure);
		mView.findViewById(R.id.content);

		// 设置内容
		mTitle.setText(title);

		// 按钮点击事件
		mCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

	}

	/**
	 * Fetches one goods record on a new thread and returns false at once; results arrive only
	 * through messageHandler. The request is a GET to the configured web root with goodsid,
	 * ios=marketos and datatype=json.
	 */
	public boolean getShopSource(final String goodsid) {

		Thread thread = new Thread() {
			public void run() {
				super.run();
				String resultstr = "";
				Message msg = new Message();
				JSONObject json;
				String str = myApp.getWebConfig() + "/index.php?ctrl=app&action=goodsone&goodsid=" + goodsid + "&ios=marketos"
						+ "&datatype=" + "json";

				resultstr = HttpConn.getStr(str, myApp);
				System.out.println(str);

				// An error of "true" posts arg1 1 with the message text, and a null msg posts arg1
				// 2. A JSONException is printed and nothing is posted, so no popup appears.
				try {
					json = new JSONObject(resultstr);
					String error_info = json.getString("error");
					if (error_info.equals("true")) {
						String error_msg = json.getString("msg");
						msg.obj = error_msg;
						msg.arg1 = 1;
						messageHandler.sendMessage(msg);
					} else {
						if (json.isNull("msg")) {
							msg.arg1 = 2;
							messageHandler.sendMessage(msg);
						} else {
							JSONObject jmsg = json.getJSONObject("msg");

							JSONObject jgoods = jmsg.getJSONObject("goods");
							// bbs, listimg and listpro are replaced with new objects here on the
							// worker thread, before arg1 18 is posted.
							bbs = new GoodsBean();
							listimg = new ArrayList<Shopimg>();
							listimg.clear();
							JSONArray img = jgoods.getJSONArray("img");
							for (int j = 0; j < img.length(); j++) {
								Shopimg sp = new Shopimg();
								sp.setImg(img.getJSONObject(j).getString(
										"imgurl"));

								listimg.add(sp);

							}

							bbs.setname(jgoods.getString("name"));
							bbs.setpoint(jgoods.getString("point"));
							bbs.setShopid(jgoods.getString("shopid"));
							bbs.settypeid(jgoods.getString("typeid"));
							bbs.setsellcount(jgoods.getString("sellcount"));
							bbs.setcounts(jgoods.getString("count"));
							bbs.setContent(jgoods.getString("descgoods"));
							bbs.setStock(jgoods.getString("count"));
							// A non-numeric bagcost or cost throws NumberFormatException, which
							// the JSONException catch below does not handle.
							float bagcost = Float.parseFloat(jgoods.getString("bagcost"));
							bbs.setbagcost(bagcost);
							float cost2 = Float.parseFloat(jgoods.getString("cost"));
							bbs.setcost(cost2);
							bbs.setHave_det(jgoods.getString("have_det"));

							listpro = new ArrayList<ProductBean>();
							listpro.clear();
							JSONArray jpro = jgoods.getJSONArray("product");
							for (int k = 0; k < jpro.length(); k++) {
								ProductBean pb = new ProductBean();
								pb.setId(jpro.getJSONObject(k).getString("id"));
								pb.setAttrname(jpro.getJSONObject(k).getString("attrname"));
								pb.setAttrids(jpro.getJSONObject(k).getString("attrids"));
								pb.setStock(jpro.getJSONObject(k).getString("stock"));
								pb.setCost(jpro.getJSONObject(k).getString("cost"));
								// Every product takes the goods' typeid.
								pb.setTypeid(jgoods.getString("typeid"));

								// oldcost and is_cx are optional. If either is missing, oldcost
								// falls back to cost and cx to "0", so the old price stays hidden.
								try {
									pb.setOldcost(jpro.getJSONObject(k).getString("oldcost"));
									pb.setCx(jpro.getJSONObject(k).getString("is_cx"));
								} catch (Exception e) {
									pb.setOldcost(jpro.getJSONObject(k).getString("cost"));
									pb.setCx("0");
								}
								listpro.add(pb);
							}

							listcom = new ArrayList<Map<String, Object>>();
							listcom.clear();
							JSONArray jcom = jmsg.getJSONArray("comment");
							for (int k = 0; k < jcom.length(); k++) {
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("username", jcom.getJSONObject(k)
										.getString("username"));
								item.put("addtime",
										jcom.getJSONObject(k).getString("addtime"));
								item.put("point",
										jcom.getJSONObject(k).getString("point"));
								item.put("content",
										jcom.getJSONObject(k).getString("content"));

								// A comment map is built for every entry, but entries with empty
								// content are not added.
								if (!jcom.getJSONObject(k).getString("content")
										.equals(""))
									listcom.add(item);
							}
							JSONArray jpro_attr = jgoods
									.getJSONArray("product_attr");
							listattr = new ArrayList<Map<String, Object>>();
							listattr.clear();
							for (int k = 0; k < jpro_attr.length(); k++) {

								Map<String, Object> item = new HashMap<String, Object>();
								item.put("name", jpro_attr.getJSONObject(k)
										.getString("name"));
								listattr.add(item);

							}
							listdet = new ArrayList<Map<String, Object>>();
							listdet.clear();

							// Value names are read only when there are one or two attributes.
							// listdet2 is rebuilt only for two attributes and otherwise keeps
							// whatever list it held before.
							if (jpro_attr.length() == 1) {
								JSONArray jdet = jpro_attr.getJSONObject(0)
										.getJSONArray("det");
								for (int k = 0; k < jdet.length(); k++) {
									Map<String, Object> item = new HashMap<String, Object>();
									item.put("name", jdet.getJSONObject(k)
											.getString("name"));
									listdet.add(item);

								}

							}
							if (jpro_attr.length() == 2) {
								JSONArray jdet = jpro_attr.getJSONObject(0)
										.getJSONArray("det");
								for (int k = 0; k < jdet.length(); k++) {
									Map<String, Object> item = new HashMap<String, Object>();
									item.put("name", jdet.getJSONObject(k)
											.getString("name"));
									listdet.add(item);
								}

								JSONArray jdet2 = jpro_attr.getJSONObject(1)
										.getJSONArray("det");
								listdet2 = new ArrayList<Map<String, Object>>();
								listdet2.clear();
								for (int k = 0; k < jdet2.length(); k++) {
									Map<String, Object> item2 = new HashMap<String, Object>();
									item2.put("name", jdet2.getJSONObject(k)
											.getString("name"));
									listdet2.add(item2);
								}
							}

							// obj carries the raw response; arg1 18 is the only code the handler
							// turns into a popup.
							msg.obj = resultstr;
							msg.arg1 = 18;
							messageHandler.sendMessage(msg);
						}

					}
				} catch (JSONException e) {

					e.printStackTrace();
				}

			}

			// Only delegates to Thread.start.
			@Override
			public synchronized void start() {
				super.start();
			}

		};
		thread.start();
		return false;

	}

}
