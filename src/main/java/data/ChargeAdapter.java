/*
 * Binds a list of ChargeBean top-up options into recharge_item rows and highlights one chosen row.
 * The host calls setCurrent with the tapped position, which stores it and redraws. getView then
 * paints that row with a background picked from colorname and text in the parsed color; every
 * other row gets the plain background with gray or black text. Each row shows the charge amount
 * and, in the send field, charge plus send followed by MyApp's money name.
 */
package data;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ChargeBean;

import com.bravivan.app.R;

import java.util.List;

import myapp.MyApp;

public class ChargeAdapter extends BaseAdapter {
	private Context c;
	private List<ChargeBean> listbean;
	/**
	 * -1 matches no position, so no row is highlighted until setCurrent is called.
	 */
	private int current = -1;
	/**
	 * Passed to Color.parseColor for the selected row, so it must be a color string such as
	 * "#RRGGBB"; an unparseable value makes that call throw.
	 */
	private String color;
	private String colorname;
	
	private MyApp myApp;

	public ChargeAdapter(Context c, List<ChargeBean> listbean,
                         String color,String colorname,MyApp myApp) {
		super();
		this.c = c;
		this.listbean = listbean;
		this.color = color;
		this.colorname = colorname;
		this.myApp=myApp;


	}

	public List<ChargeBean> getList() {
		return listbean;
	}

	public void setList(List<ChargeBean> mDatas) {
		this.listbean = mDatas;
	}

	@Override
	public int getCount() {
		return listbean.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		View view;

		if (convertView == null) {
			holder = new Holder();
			view = LayoutInflater.from(c).inflate(R.layout.recharge_item, null);

			holder.tv1 = (TextView) view.findViewById(R.id.charge);
			holder.tv2 = (TextView) view.findViewById(R.id.send);
			holder.tv3 = (TextView) view.findViewById(R.id.peo);
			holder.tv3.setText("售价");

			holder.itemLlay = (LinearLayout) view.findViewById(R.id.llay_item);
			holder.imv = (ImageView) view.findViewById(R.id.imv);
			
			view.setTag(holder);// 将Holder存储到convertView中
		} else {
			view = convertView;
			holder = (Holder) view.getTag();
		}

		// Both branches set the background and all three text colors, so a recycled row never
		// keeps the highlight of the row it showed before.
		if (current==position) {
			//选中
			if (colorname!=null){
				if (colorname.equals("_green")){
					holder.imv.setBackgroundResource(R.drawable.whiteshape_recharge_g);
				}else if (colorname.equals("_yellow")){
					holder.imv.setBackgroundResource(R.drawable.whiteshape_recharge_o);
				}else {
					holder.imv.setBackgroundResource(R.drawable.whiteshape_recharge_r);
				}
			}else {
				holder.imv.setBackgroundResource(R.drawable.whiteshape_recharge_r);
			}
			holder.tv1.setTextColor(Color.parseColor(color));
			holder.tv2.setTextColor(Color.parseColor(color));
			holder.tv3.setTextColor(Color.parseColor(color));
		}else {
			//未选中
				holder.imv.setBackgroundResource(R.drawable.whiteshape_recharge);
			holder.tv1.setTextColor(Color.LTGRAY);
			holder.tv2.setTextColor(Color.BLACK);
			holder.tv3.setTextColor(Color.LTGRAY);
		}

		ChargeBean bean =listbean.get(position);
		holder.tv1.setText(bean.getCharge());
		  if (!"".equals(bean.getSend())){
				holder.tv2.setText(c.getString(R.string.send1) + bean.getSend());
		  }
		double		total;

		// An empty send counts as no bonus; otherwise both fields must parse as doubles. Example:
		// charge "100" and send "20" give 120.0, shown as "120.0" plus the money name; charge "50"
		// with an empty send shows "50.0".
		if ("".equals(bean.getSend())){


			total= Double.parseDouble( bean.getCharge())+0.0;



		}else {

			total=Double.parseDouble( bean.getCharge())+Double.parseDouble(bean.getSend());

		}

		holder.tv2.setText(total+myApp.getMoneyname());



		return view;
	}

	public final class Holder {
		private TextView tv1;
		private TextView tv2;
		private TextView tv3;


		private LinearLayout itemLlay;
		private ImageView imv;
	}
	/**
	 * Only one index is kept, so a new call moves the highlight, and notifyDataSetChanged rebinds
	 * every visible row so the old one is cleared.
	 */
	public void setCurrent(int position) {
		this.current=position;
		notifyDataSetChanged();//更新数据集
	}
	public void setData(List<ChargeBean> list) {
		this.listbean=list;
		notifyDataSetChanged();//更新数据集
	}
}
