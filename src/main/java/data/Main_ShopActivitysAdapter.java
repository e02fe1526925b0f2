/*
 * Binds a list of ShopdetActivityBean entries to rows that show an image and a name. Each image is
 * loaded by URL through the application's shared ImageLoader. getView inflates a row only when no
 * recycled view is offered, and caches its two child views in a MyHolder tag so recycled rows skip
 * findViewById. setActivityBeans swaps the list without refreshing the view, so callers must call
 * notifyDataSetChanged themselves.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.ShopdetActivityBean;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravivan.app.R;

import java.util.List;

import myapp.MyApp;

public class Main_ShopActivitysAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ShopdetActivityBean> activityBeans;
	private MyApp m;

	public List<ShopdetActivityBean> getActivityBeans() {
		return activityBeans;
	}

	public void setActivityBeans(List<ShopdetActivityBean> activityBeans) {
		this.activityBeans = activityBeans;
	}

	public Main_ShopActivitysAdapter(Context context,
			List<ShopdetActivityBean> activityBeans) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.activityBeans = activityBeans;
		// The application context must be a MyApp; any other type makes this cast throw
		// ClassCastException.
		m=(MyApp)context.getApplicationContext();
	}

	@Override
	public int getCount() {
		// The list must be non-null from construction on, because a null list throws here.
		return activityBeans.size();
	}

	@Override
	public Object getItem(int position) {

		return activityBeans.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Row ids are plain positions, so an item's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MyHolder holder;
		if (convertView == null) {
			holder = new MyHolder();
			convertView = inflater.inflate(R.layout.item_main_shopactivity,
					null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}

		// 填充内容
		ImageLoader loader = m.imageLoader;
		// getMigurl is passed unchanged, without the web-config prefix that
		// Main_ShopActivitysAdapter2 adds to relative paths.
		loader.displayImage(activityBeans.get(position).getMigurl(), holder.img, MyApp.getDefaultOptions());

		holder.name.setText(activityBeans.get(position).getName());
		return convertView;
	}

	public static class MyHolder {
		ImageView img;
		TextView name;

	}

}
