/*
 * Shows ShopdetActivityBean entries as image-and-name rows in a separate row layout, and resolves
 * image paths itself. The constructor initialises the process-wide Universal Image Loader
 * singleton with its own configuration and keeps that instance in imageLoader. getView recycles
 * rows through the MyHolder tag and then picks an image source from the bean's path. Full URLs go
 * straight to the loader, relative paths get the app's web-config prefix, and empty paths are
 * passed as a null URI.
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

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.bravivan.app.R;

import java.util.List;

import myapp.MyApp;
import myapp.Mylog;

public class Main_ShopActivitysAdapter2 extends BaseAdapter {

	private Context context;
	private List<ShopdetActivityBean> activityBeans;
	private MyApp m;
	public ImageLoader imageLoader;
	public List<ShopdetActivityBean> getActivityBeans() {
		return activityBeans;
	}

	public void setActivityBeans(List<ShopdetActivityBean> activityBeans) {
		this.activityBeans = activityBeans;
	}

	public Main_ShopActivitysAdapter2(Context context,
									  List<ShopdetActivityBean> activityBeans) {
		super();
		this.context = context;
		this.activityBeans = activityBeans;
		m=(MyApp)context.getApplicationContext();

		// Load threads run two steps below normal priority, and only one size of each image is
		// kept in the memory cache. Disk cache files are named by the MD5 of the URI. The newest
		// queued request is served first (LIFO).
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(configuration);
		this.imageLoader = ImageLoader.getInstance();

		// This dereferences activityBeans, so a null list throws here even though getCount
		// tolerates null.
		Mylog.e("xxxx", "dododododod"+activityBeans.size());
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getCount alone never throws for it.
		return activityBeans == null ? 0 : activityBeans.size();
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
			// Passing the parent with attachToRoot false applies the row root's layout params
			// without adding the row; the ListView adds it.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_main_shopactivity2,
					parent,false);

			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			Mylog.e("xxxx", "dododododod"+position);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}

		// 填充内容
		if (activityBeans.get(position).getMigurl().contains("://")){
			imageLoader.displayImage(activityBeans.get(position).getMigurl(), holder.img, MyApp.getDefaultOptions());
		}else {
			if (!activityBeans.get(position).getMigurl().equals("")){
				imageLoader.displayImage(m.getWebConfig() + activityBeans.get(position).getMigurl(), holder.img, MyApp.getDefaultOptions());
			}else {
				imageLoader.displayImage(null, holder.img, MyApp.getDefaultOptions());
			}
		}

		holder.name.setText(activityBeans.get(position).getName());
		return convertView;
	}

	public static class MyHolder {
		ImageView img;
		TextView name;

	}

}
