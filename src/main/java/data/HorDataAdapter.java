/*
 * Draws a horizontal strip of names from AdvBean items, with one selected position shown in larger
 * text and an underline sized to the text width. changeSelected moves the selection and redraws,
 * and setData swaps the list and redraws. The constructor copies the saved color and colorName
 * from the colors preferences into static fields shared by every instance.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.AdvBean;

import com.bravivan.app.R;

import java.util.List;

public class HorDataAdapter extends BaseAdapter {
	private Context context;
	private List<AdvBean> listbean;
	/**
	 * Defaults to 0, so the first item starts selected.
	 */
	int mSelect = 0 ;// 选中的位置
	public SharedPreferences colorPreferences = null;
	/**
	 * Static, so each new adapter overwrites it with the stored value, falling back to #ff6e6e
	 * when none is saved.
	 */
	public static String color = "#ff6e6e";
	public static String colorName = "";
	public List<AdvBean> getList() {
		return listbean;
	}
	/**
	 * Swaps the list without notifying; call notifyDataSetChanged or use setData to redraw.
	 */
	public void setList(List<AdvBean> list) {
		this.listbean = list;
	}
	// 标记当前选中的位置
	public void changeSelected(int positon){
		// Selecting the already selected position skips the redraw.
		if(positon != mSelect){
			mSelect = positon;
			notifyDataSetChanged();
		}
	}
	public void setData(List<AdvBean> list) {
		this.listbean = list;
		notifyDataSetChanged();
	}

	public HorDataAdapter(Context _context, List<AdvBean> _list) {
		context = _context;
		listbean = _list;
		colorPreferences = context.getSharedPreferences("colors",
				Context.MODE_PRIVATE);
		color = colorPreferences.getString("color", "#ff6e6e");
		colorName = colorPreferences.getString("colorName", "");
	}

	@Override
	public int getCount() {
		return listbean.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		Holder hold = null;
		if (convertView == null) {
			hold = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pin_hor, null);
			hold.tv1 = (TextView) convertView.findViewById(R.id.tv_video_sort);
			hold.view_line = convertView.findViewById(R.id.view_line);
			convertView.setTag(hold);
		} else {
			hold = (Holder) convertView.getTag();
		}

		hold.tv1.setText(listbean.get(position).GetName());

		// Selected row gets a visible underline and 18sp text; every other row hides the underline
		// and uses 15sp.
		if(mSelect == position){
			hold.view_line.setVisibility(View.VISIBLE);
			hold.tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		}else{
			hold.view_line.setVisibility(View.GONE);
			hold.tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		}
		RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) hold.view_line.getLayoutParams();
		RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) hold.tv1.getLayoutParams();
		// Measuring with 0, an unspecified spec, yields the text's natural width at its current
		// size, which becomes the underline width so the line matches the label.
		hold.tv1.measure(0, 0);
		viewParams.width = hold.tv1.getMeasuredWidth();
		hold.view_line.setLayoutParams(viewParams);

		return convertView;
	}

	public static final class Holder {
		TextView tv1;
		View view_line;
	}
}
