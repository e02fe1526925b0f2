/*
 * Shows AMap PoiItem search results as rows holding each item's title and snippet, using the
 * item_baidu_map row layout. Rows are recycled through the ViewHolder tag. getItem and getItemId
 * return null and 0, so callers look items up by position in their own list.
 */
package data;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.bravivan.app.R;

import java.util.List;

import myapp.MyApp;

public class MapData2 extends BaseAdapter {
	LayoutInflater lf;
	Context c;
	int showdisticnt;
	List<PoiItem> ls;
	boolean showdel;
	Handler h;
	MyApp m;

	public MapData2(Context c, List<PoiItem> list) {
		this.c = c;
		this.ls = list;
	}

	@Override
	public int getCount() {
		// The list given to the constructor must be non-null; a null list throws here.
		return ls.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			// The static LayoutInflater.from call uses c, not the lf field.
			convertView = lf.from(c).inflate(R.layout.item_baidu_map, null);
			vh.name = (TextView) convertView.findViewById(R.id.name);
			vh.address = (TextView) convertView.findViewById(R.id.address);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		PoiItem poi = ls.get(position);
		vh.name.setText(poi.getTitle());
		vh.address.setText(poi.getSnippet());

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
