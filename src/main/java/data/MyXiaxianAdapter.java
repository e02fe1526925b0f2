/*
 * Lists YongjinBean entries, one row each, showing an avatar loaded through the application's
 * shared ImageLoader plus text for the name, the time, the order count, the yj amount and the
 * member count. setData swaps the list and redraws, and a null list shows no rows.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.YongjinBean;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravivan.app.R;

import java.util.List;

import myapp.MyApp;

import myview.MLImageView;

public class MyXiaxianAdapter extends BaseAdapter{
	private Context context;
	private List<YongjinBean> dataList;
	private final ImageLoader imageLoader;
	private MyApp m;
	private Handler handler;
	private Intent intent = new Intent();
	private Bundle bundle = new Bundle();
	public MyXiaxianAdapter(Context context, List<YongjinBean> dataList,Handler handler) {
		super();
		this.context = context;
		this.dataList = dataList;
		this.handler=handler;
		m=(MyApp) context.getApplicationContext();
		// The loader is taken from the application object, so the context must belong to an app
		// whose application class is MyApp, or the cast fails.
		imageLoader = m.getInstance();
	}
	//刷新数据的方法
		public void setData(List<YongjinBean> dataList) {
			this.dataList = dataList;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			// A null list counts as empty, so no row is requested.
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
			ViewHolder holder;
			if(convertView==null){
				holder=new ViewHolder();
				convertView= LayoutInflater.from(context).inflate(R.layout.item_myxiaxian,null);
				// Setting the tag before the lookups works because the holder is filled by
				// reference.
				convertView.setTag(holder);
				holder.imgxxicon=(MLImageView) convertView.findViewById(R.id.img_xx_icon);
				holder.tvxxname=(TextView)convertView.findViewById(R.id.tv_xx_name);
				holder.tvxxtime=(TextView)convertView.findViewById(R.id.tv_xx_time);
				holder.tvxxorder=(TextView)convertView.findViewById(R.id.tv_xx_order);
				holder.tvxxyj=(TextView)convertView.findViewById(R.id.tv_xx_yj);
				holder.tvxxmember=(TextView)convertView.findViewById(R.id.tv_xx_member);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// Every field is rebound on each call, since a recycled view still holds the previous
			// row's values.
			imageLoader.displayImage(dataList.get(position).getXxlogo(), holder.imgxxicon, MyApp.getDefaultOptions());
			holder.tvxxname.setText(dataList.get(position).getXxusername());
			// The time follows the localized label string.
			holder.tvxxtime.setText(context.getString(R.string.time_to_become_distributor)+dataList.get(position).getXxbefxtime());
			holder.tvxxorder.setText(dataList.get(position).getXxordershu());
			holder.tvxxyj.setText(dataList.get(position).getXxyjbcost());
			holder.tvxxmember.setText(dataList.get(position).getXxjuniorcount());
			return convertView;
		}

		class ViewHolder {
			private MLImageView imgxxicon;
			private TextView tvxxname;
			private TextView tvxxtime;
			private TextView tvxxorder;
			private TextView tvxxyj;
			private TextView tvxxmember;
		}
}
