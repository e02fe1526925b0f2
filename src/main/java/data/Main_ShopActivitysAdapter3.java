/*
 * Lists ShopdetActivityBean entries as rows with an icon, a name and a background strip whose
 * colour follows the bean's status. Images come from the drawable resource ids returned by
 * getMigurl2 and are set synchronously, not fetched by URL. Rows are recycled through the MyHolder
 * tag. Each bind resets the name, the icon and the background, so a recycled row keeps nothing
 * from the position it showed before.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ShopdetActivityBean;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravivan.app.R;

import java.util.List;

import myapp.MyApp;

public class Main_ShopActivitysAdapter3 extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ShopdetActivityBean> activityBeans;
	private MyApp m;
	private ImageLoader loader;

	public List<ShopdetActivityBean> getActivityBeans() {
		return activityBeans;
	}

	public void setActivityBeans(List<ShopdetActivityBean> activityBeans) {
		this.activityBeans = activityBeans;
	}

	public Main_ShopActivitysAdapter3(Context context,
									  List<ShopdetActivityBean> activityBeans) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.activityBeans = activityBeans;
		// The application context must be a MyApp, or this cast throws.
		m=(MyApp)context.getApplicationContext();
		loader = m.getInstance();
	}

	@Override
	public int getCount() {
		// The list must be non-null, because there is no null guard here, unlike in
		// Main_ShopActivitysAdapter2.
		return activityBeans.size();
	}

	@Override
	public Object getItem(int position) {

		return activityBeans.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MyHolder holder;
		if (convertView == null) {
			holder = new MyHolder();
			convertView = inflater.inflate(R.layout.item_main_shopactivity4,
					null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.ll_subtract = (LinearLayout) convertView.findViewById(R.id.ll_subtract);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}

		// 填充内容
		holder.name.setText(activityBeans.get(position).getName());
		// getMigurl2 yields a resource id rather than a URL, so no image loader is involved in
		// this row.
		holder.img.setImageResource(activityBeans.get(position).getMigurl2());
		// The "1".equals order tolerates a null status, which takes the white branch. Because both
		// branches set a colour, a recycled row never keeps the background of a status "1" row.
		if ("1".equals(activityBeans.get(position).getStatus())){
			holder.ll_subtract.setBackgroundColor(0xffffe2e2);
		}else {
			holder.ll_subtract.setBackgroundColor(0xffffffff);
		}

		return convertView;
	}

	public static class MyHolder {
		ImageView img;
		TextView name;
		LinearLayout ll_subtract;

	}

}
