/*
 * Adapts a list of Baidu map SDK PoiInfo search results into rows that show each place's name and
 * address. The constructor casts its third argument to MyApp, so callers pass the application
 * object there and the view context as the first argument. getItem and getItemId return null and 0
 * for every position, so click handlers must read the PoiInfo from their own list by position.
 */
package data;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.bravivan.app.R;

import java.util.List;

import myapp.MyApp;
import myapp.Mylog;

public class MapData extends BaseAdapter {
	LayoutInflater lf;
	Context c;
	int showdisticnt;
	List<PoiInfo> ls;
	boolean showdel;
	Handler h;
	MyApp m;
	private ListView mListView;

	public MapData(Context c, List<PoiInfo> ls, Context context,
			ListView mListView) {

		this.m = (MyApp) context;
		this.c = c;
		this.ls = ls;
		this.mListView = mListView;
	}

	@Override
	public int getCount() {
		// The list must be non-null; a null list throws here.
		return ls.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			Mylog.d("当前行数", position + "");
			vh = new ViewHolder();
			// LayoutInflater.from is static, so it runs against c whatever value the lf field
			// holds.
			convertView = lf.from(c).inflate(R.layout.item_baidu_map, null);
			vh.name = (TextView) convertView.findViewById(R.id.name);
			vh.address = (TextView) convertView.findViewById(R.id.address);
			convertView.setTag(vh);

		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// name and address are shown as they are; TextView shows a null value as empty text.
		final PoiInfo poi = ls.get(position);
		vh.name.setText(poi.name);
		vh.address.setText(poi.address);

		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public final class ViewHolder {
		public TextView name;
		public TextView address;

	}

}
