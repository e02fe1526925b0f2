/*
 * Shows one row per YongjinBean, built from the item_yongjin_mingxi layout, with amounts prefixed
 * by the application's money sign and the buyer name and grade joined on one line. A screen builds
 * the adapter with a list, or later hands a new list to setData. The ListView then calls getCount
 * and getView for each visible position. Row views are reused through a ViewHolder stored in each
 * view's tag, so the five TextView lookups happen only when a row is first inflated.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.YongjinBean;

import com.bravivan.app.R;

import java.util.List;

import myapp.MyApp;

public class YongjinListAdapter extends BaseAdapter {
	//需要在正式界面初始化这几个变量
	private Context context;
	private List<YongjinBean> dataList;
	private Handler handler;
	private MyApp m;
	//跳转意图
	private Intent intent = new Intent();
	private Bundle bundle = new Bundle();
	
	public YongjinListAdapter(Context context, List<YongjinBean> dataList, Handler handler) {
		this.context = context;
		this.dataList = dataList;
		this.handler = handler;
		// The application object is kept so getView can read getMoneysign(). The cast throws
		// ClassCastException unless the app's Application class is MyApp.
		m = (MyApp) context.getApplicationContext();
	}

	//需要更新数据界面调用此方法
	public void setData(List<YongjinBean> dataList){
		this.dataList = dataList;
		// Without notifyDataSetChanged the ListView keeps drawing rows from the old list until
		// some other event makes it refresh.
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows. getItem and getView do not check for null, but the
		// ListView only asks for positions below this count.
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The holder is attached with setTag before its fields are filled. This works because the
		// tag holds a reference to the same object, so the lookups that follow are seen on every
		// later reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_yongjin_mingxi, null);
			convertView.setTag(holder);
			holder.thiscost = (TextView) convertView.findViewById(R.id.tv_this_cost);
			holder.ordernum = (TextView) convertView.findViewById(R.id.tv_order_num);
			holder.makeordertime = (TextView) convertView.findViewById(R.id.tv_makeorder_time);
			holder.makeorderaccount = (TextView) convertView.findViewById(R.id.tv_makeorder_account);
			holder.goodcost = (TextView) convertView.findViewById(R.id.tv_good_cost);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        holder.thiscost.setText(m.getMoneysign() + dataList.get(position).getYjbcost());		
		holder.ordernum.setText(dataList.get(position).getDno());
		holder.makeordertime.setText(dataList.get(position).getAddtime());
		holder.goodcost.setText(m.getMoneysign() + dataList.get(position).getOrdercost());
		
		//设置标签颜色
		String str = dataList.get(position).getBuyername()+dataList.get(position).getGrade();
		// The span covers only the grade part of the joined text. For example, buyer "abc" and
		// grade "VIP" give "abcVIP", and the colour applies from index 3 to 6. Both getters must
		// return non-null strings, because length() is called on them.
		int length1 = dataList.get(position).getBuyername().length();
		int length2 = dataList.get(position).getGrade().length();
		//xml设置颜色
		SpannableStringBuilder style=new SpannableStringBuilder(str);
		// A new SpannableStringBuilder is made on each bind, so a reused row never keeps a span
		// from its earlier item. EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text
		// inserted at either edge.
		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.a999)),length1,length1+length2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.makeorderaccount.setText(style);		
		
		return convertView;
	}

	class ViewHolder {
		private TextView thiscost;
		private TextView ordernum;
		private TextView makeordertime;
		private TextView makeorderaccount;
		private TextView goodcost;
	}

}
