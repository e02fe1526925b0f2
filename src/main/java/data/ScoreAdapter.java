/*
 * Lists score options from maps into R.layout.item_score rows and highlights one of them. current
 * holds the selected position, -1 meaning none; setCurrent changes it and redraws. The selected
 * row gets the theme color on both texts and a visible check image chosen by colorName. Every
 * other row hides the image and uses #666666.
 */
package data;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivan.app.R;

import java.util.List;
import java.util.Map;

public class ScoreAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> data_2;
	/**
	 * -1 matches no position, so nothing is highlighted until setCurrent runs.
	 */
	private int current=-1;
	private String color;
	private String colorName;
	public ScoreAdapter(Context context,List<Map<String, Object>> data,
						String color,String colorName){
		this.context=context;
		this.data_2=data;
		this.color = color;
		this.colorName = colorName;
	}
	public void setCurrent(int current){
		this.current=current;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (data_2 != null) {
			return data_2.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return data_2.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_score, null);
			viewHolder.userMoneyTv = (TextView) convertView.findViewById(R.id.tv_user_money);
			viewHolder.scoreMoneyTv = (TextView) convertView.findViewById(R.id.tv_score_money);
			viewHolder.selectImv = (ImageView) convertView.findViewById(R.id.imv_select);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each map must hold non-null "text1" and "text2" values, since toString is called on them
		// directly.
		viewHolder.userMoneyTv.setText(data_2.get(position).get("text1").toString());
		viewHolder.scoreMoneyTv.setText(data_2.get(position).get("text2").toString());

		// Both branches set the text colors and image visibility, so a recycled row never keeps a
		// stale highlight.
		if(current==position){
			// color must be a string Color.parseColor accepts, such as "#ff6e6e", or it throws
			// IllegalArgumentException.
			viewHolder.userMoneyTv.setTextColor(Color.parseColor(color));
			viewHolder.scoreMoneyTv.setTextColor(Color.parseColor(color));
			if(colorName!=null){

				// "_green" picks xz03, "_yellow" xz02, and any other value or null picks xz01.
				if (colorName.equals("_green")) {
					viewHolder.selectImv.setImageResource(R.drawable.xz03);
				} else if(colorName.equals("_yellow")){
					viewHolder.selectImv.setImageResource(R.drawable.xz02);
				} else{
					viewHolder.selectImv.setImageResource(R.drawable.xz01);
				}
			}else {
				viewHolder.selectImv.setImageResource(R.drawable.xz01);
			}
			viewHolder.selectImv.setVisibility(View.VISIBLE);
		}else{
			viewHolder.selectImv.setVisibility(View.GONE);
			viewHolder.userMoneyTv.setTextColor(Color.parseColor("#666666"));
			viewHolder.scoreMoneyTv.setTextColor(Color.parseColor("#666666"));
		}
		return convertView;
	}
	class  ViewHolder{
		private TextView userMoneyTv;
		private TextView scoreMoneyTv;
		private ImageView selectImv;
	}

}
