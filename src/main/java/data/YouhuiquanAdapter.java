/*
 * Shows coupons (QuanBean items) in rows built from the item_youhuiquan_big layout. Each row shows
 * the amount, the minimum spend and the end date. A "0" or "1" type picks a red or grey style and
 * the button text. The constructor reads a colour and colour name from the "colors"
 * SharedPreferences into static fields. Because the fields are static, every instance shares them
 * and each new adapter overwrites them. Data comes in through the constructor, setList or setData,
 * and changeSelected records a selected position and redraws.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ShopInfoBean;

import com.bravivan.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import myapp.MyApp;

public class YouhuiquanAdapter extends BaseAdapter {
	/**
	 * These are static, so all instances share them. Each constructor replaces them with the
	 * stored values, or with "#ff6e6e" and "" when nothing is stored.
	 */
	public static String color = "#ff6e6e";
	public static String colorName = "";
	private List<ShopInfoBean.MsgBean.QuanBean> listbean;
	private Context c;
	/**
	 * The selected position starts at 0 and changes only through changeSelected.
	 */
	int mSelect = 0; // 选中项
	public SharedPreferences colorPreferences = null;
	public MyApp myApp;

	public YouhuiquanAdapter(Context c, List<ShopInfoBean.MsgBean.QuanBean> listbean, MyApp myApp) {
		this.c = c;
		this.listbean = listbean;
		this.myApp= myApp;
		colorPreferences = c.getSharedPreferences("colors", Context.MODE_PRIVATE);
		color = colorPreferences.getString("color", "#ff6e6e");
		colorName = colorPreferences.getString("colorName", "");
	}

	public List<ShopInfoBean.MsgBean.QuanBean> getList() {
		return listbean;
	}

	public void setList(List<ShopInfoBean.MsgBean.QuanBean> listbean) {
		// Unlike setData, this does not notify the list, so the old rows stay on screen until
		// something else triggers a redraw.
		this.listbean = listbean;
	}

	//供标签选中调用
	public void changeSelected(int positon){ //刷新方法
		// A redraw happens only when the position really changes. For example, with 0 selected,
		// changeSelected(0) does nothing.
		if(positon != mSelect){
			mSelect = positon;
			notifyDataSetChanged();
		}
	}

	//需要更新数据界面调用此方法
	public void setData(List<ShopInfoBean.MsgBean.QuanBean> listbean) {
		this.listbean = listbean;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Unlike the other adapters, a null list is not allowed here; it throws
		// NullPointerException.
		return listbean.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(c).inflate(R.layout.item_youhuiquan_big, null);
			holder.ll_quanbigbg = (LinearLayout) convertView.findViewById(R.id.ll_quanbigbg);
			holder.tv_quancost = (TextView) convertView.findViewById(R.id.tv_quancost);
			holder.tv_quaninfo = (TextView) convertView.findViewById(R.id.tv_quaninfo);
			holder.tv_quantime = (TextView) convertView.findViewById(R.id.tv_quantime);
			holder.line = convertView.findViewById(R.id.line);
			holder.tv_quanbtn = (TextView) convertView.findViewById(R.id.tv_quanbtn);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Log.e("-----"," 优惠券适配器优惠券");

		holder.tv_quancost.setText(myApp.getMoneysign() + " " + listbean.get(position).getCost());
		// The info line puts "满" before the minimum spend and the money name, and "使用" after them.
		holder.tv_quaninfo.setText("满" + listbean.get(position).getLimitcost() + myApp.getMoneyname() + "使用");
		String quantime = listbean.get(position).getEndtime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		// The end time is a string of seconds. Multiplying by 1000L makes the result a long, so
		// 1700000000 does not overflow int. For example, "86400" becomes 86400000 ms, which is
		// 1970.01.02 in UTC, formatted in the device's time zone. Text that is not a number throws
		// NumberFormatException.
		Date date = new Date(Integer.parseInt(quantime) * 1000L);
		String ymd = sdf.format(date);
		holder.tv_quantime.setText("有效期至" + ymd);

		// Type "0" shows "领取" in #ff6e6e with the red background and line. Type "1" shows "已领取" in
		// #999999. Any other type changes nothing, so a reused row keeps the previous item's style
		// and button text.
		if ("0".equals(listbean.get(position).getType())) {
			holder.tv_quanbtn.setText("领取");
			holder.ll_quanbigbg.setBackgroundResource(R.drawable.line_quan_bigred);
			holder.line.setBackgroundResource(R.drawable.icon_line_red_big);
			holder.tv_quancost.setTextColor(Color.parseColor("#ff6e6e"));
			holder.tv_quaninfo.setTextColor(Color.parseColor("#ff6e6e"));
			holder.tv_quantime.setTextColor(Color.parseColor("#ff6e6e"));
			holder.tv_quanbtn.setTextColor(Color.parseColor("#ff6e6e"));
		} else if ("1".equals(listbean.get(position).getType())) {
			holder.tv_quanbtn.setText("已领取");
			holder.ll_quanbigbg.setBackgroundResource(R.drawable.line_quan_bigqianred);
			holder.line.setBackgroundResource(R.drawable.icon_line_white_big);
			holder.tv_quancost.setTextColor(Color.parseColor("#999999"));
			holder.tv_quaninfo.setTextColor(Color.parseColor("#999999"));
			holder.tv_quantime.setTextColor(Color.parseColor("#999999"));
			holder.tv_quanbtn.setTextColor(Color.parseColor("#999999"));
		}
		return convertView;
	}

	/**
	 * Static holder for the six views found at inflation. It is stored in each row's tag for
	 * reuse.
	 */
	public final static class Holder {
		LinearLayout ll_quanbigbg;
		TextView tv_quancost;
		TextView tv_quaninfo;
		TextView tv_quantime;
		View line;
		TextView tv_quanbtn;
	}
	



}
