/*
 * Fills R.layout.itempup_car rows from a GoodsBean list with the plain name, a count, a
 * two-decimal price and add/remove buttons. The currency sign is set once per inflated row, but
 * the "colors" SharedPreferences are read and the button images chosen on every bind. Clicks post
 * the row position to the static FramentOrder.h, with arg1 33 for add and 34 for remove.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.GoodsBean;

import com.bravivan.app.R;
import frament.FramentOrder;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;

public class PupCarAdapter4 extends BaseAdapter {

	private List<GoodsBean> listbean ;


	private Context context;
	/**
	 * Always two decimals, e.g. 3 becomes "3.00".
	 */
	private DecimalFormat priceFormat = new DecimalFormat("0.00");
	public PupCarAdapter4(Context context,List<GoodsBean> listbean) {
		this.context = context;
		this.listbean = listbean;
	}

	/** 返回已经填充好的所有goodsbction */
	public List<GoodsBean> getList() {
		return listbean;
	}

	public void setList(List<GoodsBean> listbean) {
		this.listbean = listbean;
	}

	public int getCount() {

		// Requires a non-null list; size() is called without a check.
		return listbean.size();
	}

	public Object getItem(int arg0) {

		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(final int position, View view, ViewGroup arg2) {
		Holder holder ;
		if (view == null) {
			holder = new Holder();
			view = LayoutInflater.from(context).inflate(
					R.layout.itempup_car, null);
			holder.tv1 = (TextView) view.findViewById(R.id.name);
			holder.tv2 = (TextView) view.findViewById(R.id.goodscoust);
			holder.tv3 = (TextView) view.findViewById(R.id.goodscost);
			holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
			holder.addbtn = (ImageView) view.findViewById(R.id.addgdbtn);
			holder.delbtn = (ImageView) view.findViewById(R.id.delgdbtn);
			holder.tv_money.setText(((MyApp) context.getApplicationContext()).getMoneysign());
			view.setTag(holder);
		}else{
			holder = (Holder) view.getTag();
		}
		// Read on every bind, so a preference change shows on rows drawn afterwards, recycled ones
		// included.
		SharedPreferences preferences = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
		String defaultColor = "#ff6e6e";
		String color = preferences.getString("color", defaultColor);
		String colorName = preferences.getString("colorName", "");

		// Only "_green" and "_yellow" set images; any other value, including the default empty
		// string, leaves a recycled row's buttons as they were.
		if(colorName!=null){

			if (colorName.equals("_green")) {
				holder.addbtn.setBackgroundResource(R.drawable.jia_green);
				holder.delbtn.setBackgroundResource(R.drawable.jian_green);
			} else if(colorName.equals("_yellow")){
				holder.addbtn.setBackgroundResource(R.drawable.jia_yellow);
				holder.delbtn.setBackgroundResource(R.drawable.jian_yellow);
			}
		}else{
			holder.addbtn.setBackgroundResource(R.drawable.upbtn);
			holder.delbtn.setBackgroundResource(R.drawable.downbtn);
		}
		
		GoodsBean bean = listbean.get(position);
		String  name =  	bean.getname();

		
		
		holder.tv1.setText(name);

		
		// tv2 shows getcounts() when the bean has no ggid, otherwise getGgnum().
		if (bean.getGgid() == null) {
			holder.tv2.setText(bean.getcounts());
		}
		if (bean.getGgid() != null) {
			holder.tv2.setText(bean.getGgnum());
		}
		holder.tv3.setText(""+priceFormat.format(bean.getcost()));
		
		// Re-stamped each bind so recycled buttons report the position currently shown.
		holder.addbtn.setTag(String.valueOf(position));
		holder.delbtn.setTag(String.valueOf(position));
		
		// Sends the parsed position in obj with arg1 33; FramentOrder.h must be set before a
		// click.
		holder.addbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int k = Integer.parseInt(v.getTag().toString().trim());
				Message m2 = new Message();
				m2.obj = k;
				m2.arg1 = 33;
				FramentOrder.h.sendMessage(m2);
			}
		});
		// Same protocol with arg1 34 for removal.
		holder.delbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int del = Integer.parseInt(v.getTag().toString().trim());
				Message m2 = new Message();
				m2.obj = del;
				m2.arg1 = 34;
				FramentOrder.h.sendMessage(m2);
			}
		});
		return view;
	}
	public final class Holder {
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv_money;
		public ImageView addbtn;
		public ImageView delbtn;
	}
}
