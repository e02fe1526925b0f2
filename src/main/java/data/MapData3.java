/*
 * Lists AMap PoiItem search results and colours the part of each title that matches the searched
 * text, with the snippet below. The text to match comes from the constructor's name and cannot be
 * changed afterwards, so a new query needs a new adapter.
 */
package data;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.bravivan.app.R;

import java.util.List;

import myapp.MyApp;

public class MapData3 extends BaseAdapter {
	LayoutInflater lf;
	Context c;
	int showdisticnt;
	List<PoiItem> ls;
	boolean showdel;
	Handler h;
	MyApp m;
	String name;

	public MapData3(Context c, List<PoiItem> ls, String name) {
		this.c = c;
		this.ls = ls;
		this.name = name;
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
			vh = new ViewHolder();
			// LayoutInflater.from is static, so this resolves through c whatever lf holds.
			convertView = lf.from(c).inflate(R.layout.item_baidu_map, null);
			vh.name = (TextView) convertView.findViewById(R.id.name);
			vh.address = (TextView) convertView.findViewById(R.id.address);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		PoiItem poi = ls.get(position);
		vh.name.setText(poi.getTitle());
		String addname = poi.getTitle();
		// For example, title "City Park" and name "Park" give start 5 and end 9. When name is
		// absent, start is -1, setSpan throws, and the catch leaves the title unhighlighted.
		int start = addname.indexOf(name);
		// name must be non-null, because indexOf(null) throws outside the try block. Only the
		// first occurrence is coloured, and matching is case-sensitive.
		int end = start + name.length();
		SpannableStringBuilder style = new SpannableStringBuilder(addname);
		try {
			style.setSpan(new ForegroundColorSpan(0xffff6e6e), start, end,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		} catch (Exception e) {

		}
		// The styled title is set on every bind, so a recycled row's old highlight is always
		// replaced.
		vh.name.setText(style);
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
