/*
 * Shows a list of AddressBean entries in item_city rows: address, contact name, phone and an
 * optional label tag. Rows are reused through MyHolder, and setData replaces the list and redraws.
 */
package data;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.AddressBean;

import com.bravivan.app.R;

import java.util.List;

public class CityAdapter extends BaseAdapter {

	Context c;
	
	List<AddressBean> ls;

	public CityAdapter(Context c, List<AddressBean> ls) {
		super();
		this.c = c;
		this.ls = ls;
	}

	/**
	 * A null list counts as empty, so the adapter can exist before data arrives; each call also
	 * logs the count.
	 */
	@Override
	public int getCount() {
		Log.e("地址长度列VB我AOI",(ls != null ? ls.size() : 0)+"    ----");
		return ls != null ? ls.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return ls.get(position);
	}
	

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MyHolder holder;
		View view;

		if (convertView == null) {

			holder = new MyHolder();

			view = LayoutInflater.from(c).inflate(R.layout.item_city, null);

			holder.addressname = (TextView) view.findViewById(R.id.nameqqq);
			holder.name = (TextView) view.findViewById(R.id.address);
			holder.phone = (TextView) view.findViewById(R.id.phone);
			holder.tag = (TextView) view.findViewById(R.id.tag);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (MyHolder) convertView.getTag();
		}

		AddressBean bean = ls.get(position);
		holder.addressname.setText(bean.getAddress());

		String sex = bean.getSex();

		String sexs = "";

		// Only "0" yields the gentleman string; any other value, including null, yields the lady
		// string.
		if ("0".equals(sex)) {
			sexs = c.getString(R.string.gentleman);
		} else {
			sexs = c.getString(R.string.lady);
		}

		holder.name.setText(bean.getContactname());
		holder.phone.setText(bean.getPhone());
		// Tag codes: "0" hides the label, while "1", "2" and "3" show home, company or school,
		// each with its own drawable and text color. getTag must not return null, since equals is
		// called on it.
		if (bean.getTag().equals("0")){
			holder.tag.setVisibility(View.GONE);
		}else if (bean.getTag().equals("1")){
			holder.tag.setText(c.getString(R.string.home));
			holder.tag.setBackgroundResource(R.drawable.line_home);
			holder.tag.setTextColor(Color.parseColor("#FF962F"));
			holder.tag.setVisibility(View.VISIBLE);
		}else  if (bean.getTag().equals("2")) {
			holder.tag.setText(c.getString(R.string.company));
			holder.tag.setBackgroundResource(R.drawable.line_common);
			holder.tag.setTextColor(Color.parseColor("#1481F4"));
			holder.tag.setVisibility(View.VISIBLE);
		}else  if (bean.getTag().equals("3")) {
			holder.tag.setText(c.getString(R.string.school));
			holder.tag.setBackgroundResource(R.drawable.line_school);
			holder.tag.setTextColor(Color.parseColor("#20CF34"));
			holder.tag.setVisibility(View.VISIBLE);
		}
		
		return view;
	}
	
	private static class MyHolder {
		TextView addressname;
		TextView tag;
		TextView name;
		TextView phone;
		TextView sex;
	}
	
	/**
	 * Replaces the backing list and makes the list view rebind every visible row; a null list
	 * shows no rows.
	 */
	public void setData(List<AddressBean> ls) {
		this.ls = ls;
		notifyDataSetChanged();//更新数据集
	}
}
