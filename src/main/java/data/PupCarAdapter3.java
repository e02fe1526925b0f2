/*
 * Fills R.layout.itempup_car rows from a GoodsBean list: the name with all commas removed, a
 * count, the raw cost and add/remove buttons. Views and the preference-based button theme are set
 * up once per inflated row and cached in a Holder. Texts and button tags are refreshed on every
 * bind. A button click posts the row position to the static DishesActivity2.h, with arg1 33 for
 * add and 34 for remove.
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

import com.bravivan.app.DishesActivity2;
import com.bravivan.app.R;

import java.util.List;

import myapp.MyApp;

public class PupCarAdapter3 extends BaseAdapter {

	private List<GoodsBean> listbean;


	private Context context;
	public PupCarAdapter3(Context context,List<GoodsBean> listbean) {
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
		// A null list counts as empty, so setList(null) gives an empty list view.
		return listbean==null ? 0 : listbean.size();
	}

	public Object getItem(int arg0) {

		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(final int position, View view, ViewGroup arg2) {
		Holder holder ;
		// Currency sign and button theme are applied only here, at inflation; recycled rows keep
		// them.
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
			SharedPreferences preferences = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
			String defaultColor1 = "#ff6e6e";
			String color = preferences.getString("color", defaultColor1);
			String colorName = preferences.getString("colorName", "");

			// Only "_green" and "_yellow" change the button images; the default empty string
			// leaves them untouched.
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
			view.setTag(holder);
		}else{
			holder = (Holder) view.getTag();
		}

		GoodsBean bean  = listbean.get(position);
		// replace drops every comma, e.g. "Rice,Egg," shows as "RiceEgg".
		if (bean.getname().contains(",")) {
			String rep = bean.getname().replace(",","");
			holder.tv1.setText(rep);
		}else{
			holder.tv1.setText(bean.getname());
		}

		if (bean.getGgid() == null) {
			holder.tv2.setText( bean.getcounts());
		}
		if (bean.getGgid() != null) {
			holder.tv2.setText(bean.getGgnum());
		}
		// The cost is concatenated as is, e.g. 12.5 shows "12.5", with no fixed decimal places.
		holder.tv3.setText(""+bean.getcost());
		
		
		// Stamped on each bind so a recycled row's buttons carry the current position.
		holder.addbtn.setTag(String.valueOf(position));
		holder.delbtn.setTag(String.valueOf(position));
		
		// Parses the tag back to an int and sends it in obj with arg1 33; DishesActivity2.h must
		// be non-null at click time.
		holder.addbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int k = Integer.parseInt(v.getTag().toString().trim());
				Message m2 = new Message();
				m2.obj = k;
				m2.arg1 = 33;
				DishesActivity2.h.sendMessage(m2);
			}
		});
		// Removal counterpart, sending the same position with arg1 34.
		holder.delbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int del = Integer.parseInt(v.getTag().toString().trim());
				Message m2 = new Message();
				m2.obj = del;
				m2.arg1 = 34;
				DishesActivity2.h.sendMessage(m2);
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
