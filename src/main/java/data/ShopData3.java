/*
 * Shows shop rows with a name, an open state, a rating, a sales count, an address, a minimum
 * order, a delivery fee, and delivery-type and pickup images. Each row also holds a nested
 * ListView of the shop's activities. Each ShopBean's tag string records whether that nested list
 * is collapsed ("0") or expanded. Collapsed rows show only the first two activities, and the
 * header click toggles the tag and redraws. Rows whose outrange is "1" are disabled. Images load
 * through the MyApp's imageLoader with the options from getDefaultOptions.
 */
package data;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.ShopBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.bravivan.app.R;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;

import myview.StarView;

import util.ScrollViewAndListView;

public class ShopData3 extends BaseAdapter {

	private DecimalFormat decimalFormat = new DecimalFormat("0");
	MyApp m;
	Context c;
	List<ShopBean> ls;
	int showdisticnt;
	LayoutInflater lf;
	public void setData(List<ShopBean> ls){
		this.ls = ls;
		notifyDataSetChanged();
	}
	/**
	 * The outer list that is resized after an activity list expands or collapses. Only the
	 * six-argument constructor sets it; otherwise it stays null and is skipped.
	 */
	private ListView listView;

	/**
	 * m2 must be the MyApp instance or the cast throws ClassCastException. This constructor does
	 * not keep the listView argument.
	 */
	public ShopData3(Context con, List<ShopBean> listBeans, Context m2, ListView listView, int type) {
		m = (MyApp) m2;
		c = con;
		ls = listBeans;
		showdisticnt = type;
	}
	public ShopData3(Context con, List<ShopBean> listBeans, Context m2, ListView listView, int type,ListView listView2) {
		m = (MyApp) m2;
		c = con;
		ls = listBeans;
		showdisticnt = type;
		// Stores the last argument, listView2, not the fourth one, as the list to resize on
		// toggle.
		this.listView=listView2;
	}

	@Override
	public boolean isEnabled(int position) {
		/*判断item是否可以点击*/
			return !"1".equals(ls.get(position).getOutrange());
	}

	@Override
	public int getCount() {
		if (ls != null) {
			return ls.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return this.ls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {
		final MyHolder holder;
		if (convertView == null) {
			holder = new MyHolder();
			convertView = LayoutInflater.from(c).inflate(R.layout.item_shop4, parent,false);
			holder.ll_lisetView2 = (LinearLayout) convertView.findViewById(R.id.ll_lisetView2);
			holder.shopname = (TextView) convertView.findViewById(R.id.shopname);
			holder.opentype = (TextView) convertView.findViewById(R.id.opentype);
			holder.juli = (TextView) convertView.findViewById(R.id.juli);
			holder.addr = (TextView) convertView.findViewById(R.id.position);
			holder.shopinstro = (TextView) convertView.findViewById(R.id.shopinstro);
			holder.pscost = (TextView) convertView.findViewById(R.id.pscost);
			holder.pscost2 = (TextView) convertView.findViewById(R.id.pscost2);
			holder.llinear = (LinearLayout) convertView.findViewById(R.id.llinear);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.tv_sellcount = (TextView) convertView.findViewById(R.id.tv_sellcount111);
			holder.line = (LinearLayout) convertView.findViewById(R.id.line);
			holder.line2 = convertView.findViewById(R.id.line2);
			holder.out = (TextView) convertView.findViewById(R.id.out);
			holder.xiuxi = (TextView) convertView.findViewById(R.id.xiuxi);
			holder.yuding = (TextView) convertView.findViewById(R.id.yuding);
			holder.ratingBar = (StarView) convertView.findViewById(R.id.ratingBar);
			holder.im_sendtype = (ImageView)convertView.findViewById(R.id.joint);//配送方式图片
			holder.ziti = (ImageView)convertView.findViewById(R.id.ziti);//自提
			holder.im5 = (ImageView) convertView.findViewById(R.id.shopimg);
			holder.main_item_listview = (ListView) convertView.findViewById(R.id.main_item_listview);//活动listview
			holder.activityscount = (TextView) convertView.findViewById(R.id.activityscount);//展示多少个活动
			holder.openicon = (ImageView) convertView.findViewById(R.id.openicon); //展示活动的图标
			holder.ll_activityscount = (LinearLayout) convertView.findViewById(R.id.ll_activityscount);//点击展开活动
			// Built with the activities of the position that first inflates the row, then rebound
			// with the current shop's activities on every bind below.
			holder.adapter=new Main_ShopActivitysAdapter(c,ls.get(i).getActivityBeans());
			holder.forground=convertView.findViewById(R.id.viewceng);
			convertView.setTag(holder);
		} else {
			holder= (MyHolder) convertView.getTag();
		}
		final ShopBean bb = ls.get(i);
		String fc = bb.getPsimg();
		m.imageLoader.displayImage(MyApp.ImgUrl(fc), holder.im_sendtype, getDefaultOptions());
		//判断是不是显示自提
		if(bb.getIs_show_ztimg()){
			Log.i("获取到了自取图片","自取图片为:"+bb.getIs_show_ztimg());
			holder.ziti.setVisibility(View.VISIBLE);
			fc = bb.getZtimg();
			m.imageLoader.displayImage(MyApp.ImgUrl(fc), holder.ziti, getDefaultOptions());
		}else{
			holder.ziti.setVisibility(View.GONE);
		}


//设置活动适配器
		holder.adapter.setActivityBeans(bb.getActivityBeans());
		// Reset on every bind so the nested list redraws with this shop's activities.
		holder.main_item_listview.setAdapter(holder.adapter);



		//初始化listview高度问题
		if(ls.get(i).getTag().equals("0")){
			holder.activityscount.setTextColor(c.getResources().getColor(R.color.a999));
			holder.openicon.setImageDrawable(c.getResources().getDrawable(R.drawable.listbuttondropdown));
			//大于2个活动时只显示前两个
			if(ls.get(i).getActivityBeans().size()>2){
				holder.adapter.setActivityBeans(ls.get(i).getActivityBeans().subList(0,2));
			}
			ScrollViewAndListView.setListViewHeightBasedOnChildren(holder.main_item_listview);
		}else {
			holder.activityscount.setTextColor(c.getResources().getColor(R.color.hearbackground));
			holder.openicon.setImageDrawable(c.getResources().getDrawable(R.drawable.reddown2));
			holder.adapter.setActivityBeans(ls.get(i).getActivityBeans());
			ScrollViewAndListView.setListViewHeightBasedOnChildren(holder.main_item_listview);
		}

		// With no activities, the section and its divider are hidden.
		if(bb.getActivityBeans().size()>0){
			holder.ll_lisetView2.setVisibility(View.VISIBLE);
			holder.line2.setVisibility(View.VISIBLE);
		}else{
			holder.ll_lisetView2.setVisibility(View.GONE);
			holder.line2.setVisibility(View.GONE);
		}



		//活动
		if(bb.getActivityBeans().size()>2){
			Log.i("ll_activityscount",""+bb.getShopName());
			holder.ll_activityscount.setVisibility(View.VISIBLE);
			holder.activityscount.setText(bb.getActivityBeans().size()+"个活动");

		}else{
			holder.ll_activityscount.setVisibility(View.GONE);
		}




		// The position is stored on the header so the click handler reads the shop currently bound
		// to this recycled row.
		holder.ll_activityscount.setTag(i);
		holder.ll_activityscount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the state. A "0" tag expands to all activities and becomes "1";
				// otherwise the list collapses to the first two and the tag becomes "0".
				// subList(0,2) needs at least two entries, which holds because the header is
				// visible only for more than two.
				int tag = (int) v.getTag();
				if(ls.get(tag).getTag().equals("0")){
					holder.adapter.setActivityBeans(ls.get(tag).getActivityBeans());
					holder.adapter.notifyDataSetChanged();
					ScrollViewAndListView.setListViewHeightBasedOnChildren(holder.main_item_listview);

					holder.activityscount.setTextColor(c.getResources().getColor(R.color.hearbackground));
					holder.openicon.setImageDrawable(c.getResources().getDrawable(R.drawable.reddown2));
					ls.get(tag).setTag("1");
				}else{
					holder.activityscount.setTextColor(c.getResources().getColor(R.color.a999));
					holder.openicon.setImageDrawable(c.getResources().getDrawable(R.drawable.listbuttondropdown));
					holder.adapter.setActivityBeans(ls.get(tag).getActivityBeans().subList(0,2));
					holder.adapter.notifyDataSetChanged();
					ScrollViewAndListView.setListViewHeightBasedOnChildren(holder.main_item_listview);
					ls.get(tag).setTag("0");
				}
				// The outer list's height is recalculated too, since the row's height changed.
				if(listView!=null){
					ScrollViewAndListView.setListViewHeightBasedOnChildren(listView);
				}
			}
		});



		holder.shopname.setText(bb.getShopName());
		String openstr = bb.getOpenType();

		// Open types "0" and "1" mean closed and "4" means sleeping. All three show the
		// no-reservation text and hide distance, time, reservation and the divider. Type "3" shows
		// only the reservation start time, and "2" shows distance and arrival time.
		if (openstr.equals("0") || openstr.equals("1") || openstr.equals("4")) {
			if (openstr.equals("0") || openstr.equals("1")) {
				holder.xiuxi.setText(c.getString(R.string.already_close_no_yu));

			}
			if (openstr.equals("4")) {
				holder.xiuxi.setText(c.getString(R.string.sleeping_no_yu));
			}
			holder.xiuxi.setVisibility(View.VISIBLE);
			holder.juli.setVisibility(View.GONE);
			holder.time.setVisibility(View.GONE);
			holder.yuding.setVisibility(View.GONE);
			holder.line.setVisibility(View.GONE);


		} else if (openstr.equals("3")) {
			holder.yuding.setVisibility(View.VISIBLE);
			// An empty start time leaves the reservation text blank rather than showing a bare
			// label.
			if (!bb.getStarttime().equals("")) {
				holder.yuding.setText(c.getString(R.string.yuding) + bb.getstarttime() +c.getString(R.string.start_ps));
			} else {
				holder.yuding.setText("");
			}
			holder.xiuxi.setVisibility(View.GONE);
			holder.line.setVisibility(View.GONE);
			holder.juli.setVisibility(View.GONE);
			holder.time.setVisibility(View.GONE);

		} else if (openstr.equals("2")) {
			holder.yuding.setVisibility(View.GONE);
			holder.xiuxi.setVisibility(View.GONE);
			holder.line.setVisibility(View.VISIBLE);
			holder.juli.setVisibility(View.VISIBLE);
			holder.time.setVisibility(View.VISIBLE);
			holder.juli.setText(bb.getJuLi());
			holder.time.setText(bb.getArrivetime());
		}

		// The stars are display-only. The point string must parse as a float, or parseFloat throws
		// NumberFormatException.
		holder.ratingBar.setClick(false);
		String pointstr = bb.getPoint();
		holder.ratingBar.setCurrentChoose(Float.parseFloat(pointstr));

		holder.tv_sellcount.setText(c.getString(R.string.sold) + bb.getSellcount()+c.getString(R.string.single));
		// Distance text is set for every row, but the open-type branch above decides whether it is
		// visible.
		holder.juli.setText(bb.getJuLi());
		holder.addr.setText(bb .getAddress());

		String pscostvalue = bb.getpscost();
		Log.e("myvalue", pscostvalue + "   myvalue");
		String arrivetime;
		// An empty or literal "null" arrival time shows nothing; otherwise the minutes suffix is
		// appended, so "30" becomes "30" plus the min_send string.
		if (bb.getarrivetime().equals("") || bb.getarrivetime().equals("null")
				|| bb.getarrivetime().equals(null)) {
			arrivetime = "";
		} else {
			arrivetime = bb.getarrivetime() + c.getString(R.string.min_send);
		}

		holder.shopinstro.setText( m.getMoneysign() + bb.getLimitCost());

			// An empty fee means free delivery: the plain fee view is hidden and the free-delivery
			// label is shown instead.
			if (pscostvalue.equals("")) {
				holder.pscost.setVisibility(View.GONE);
				holder.pscost2.setVisibility(View.VISIBLE);
				holder.pscost2.setText(c.getString(R.string.free_distribution_fee));
			} else {
				holder.pscost2.setVisibility(View.GONE);
				holder.pscost.setVisibility(View.VISIBLE);
				holder.pscost.setText( m.getMoneysign()+pscostvalue+c.getString(R.string.distribution_fee));
			}

		// Overwrites the raw arrival time set for open shops with the suffixed or blank text built
		// above.
		holder.time.setText(arrivetime);

		fc = bb.getShopImg();
		m.imageLoader.displayImage(MyApp.ImgUrl(fc), holder.im5, getDefaultOptions());

		return convertView;
	}

	public static class MyHolder {
		TextView tv_sellcount;
		LinearLayout line;
		StarView ratingBar;
		LinearLayout llinear;
		TextView shopname, out, opentype, time, juli, addr, shopinstro,
				pscost, pscost2, xiuxi,yuding;
		ImageView im5,ziti,openicon,im_sendtype;
		ShopBean bb;
		Main_ShopActivitysAdapter adapter;
		ListView main_item_listview;
		TextView activityscount;
		LinearLayout ll_activityscount,ll_lisetView2;
		View forground,line2;
	}



	/**
	 * Builds new options on each call. Empty URIs and failures show the default shop image, and
	 * loading shows a placeholder. resetViewBeforeLoading clears a recycled row's old image.
	 * Images are cached in memory and on disk, stretched to the view size, and decoded as RGB_565
	 * at two bytes per pixel.
	 */
	public static DisplayImageOptions getDefaultOptions() {
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
		b.showImageForEmptyUri(R.drawable.defaultshop);
		b.showImageOnFail(R.drawable.defaultshop);
		b.showImageOnLoading(R.drawable.bg_jiazai);
		b.resetViewBeforeLoading(true);
		b.cacheOnDisk(true);
		b.cacheInMemory(true);
		b.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		b.bitmapConfig(Bitmap.Config.RGB_565);
		DisplayImageOptions options = b.build();
		return options;
	}
}
