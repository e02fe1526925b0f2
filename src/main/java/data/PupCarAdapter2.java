/*
 * Binds a GoodsBean list into R.layout.itempup_car rows with a styled name, a count, a two-decimal
 * price and add/remove buttons. getView inflates a row once, caches its views in a Holder and
 * themes the buttons from the "colors" SharedPreferences. On every bind it fills the texts and
 * stamps the row position on both buttons. A click posts that position to the static
 * DishesParticularActivity.h, with arg1 33 for add and 34 for remove.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.GoodsBean;

import com.bravivan.app.DishesParticularActivity;
import com.bravivan.app.R;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;

public class PupCarAdapter2 extends BaseAdapter {

	private List<GoodsBean> listbean ;


	private Context context;
	/**
	 * Prints exactly two decimals, e.g. 12.5 becomes "12.50" and 3 becomes "3.00".
	 */
	private DecimalFormat priceFormat = new DecimalFormat("0.00");
	public PupCarAdapter2(Context context,List<GoodsBean> listbean) {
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
		// Runs only when a row is first inflated, so the currency sign and button theme are set
		// once per row view and kept when it is recycled.
		if (view == null) {
			holder = new Holder();
			view = LayoutInflater.from(context).inflate(
					R.layout.itempup_car, null);
			holder.tv1 = (TextView) view.findViewById(R.id.name);
			holder.tv2 = (TextView) view.findViewById(R.id.goodscoust);
			holder.tv3 = (TextView) view.findViewById(R.id.goodscost);
			holder.addbtn = (ImageView) view.findViewById(R.id.addgdbtn);
			holder.delbtn = (ImageView) view.findViewById(R.id.delgdbtn);
			TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
			tv_money.setText(((MyApp) context.getApplicationContext()).getMoneysign());
			SharedPreferences preferences = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
			String defaultColor = "#ff6e6e";
			String color = preferences.getString("color", defaultColor);
			String colorName = preferences.getString("colorName", "");

			// Only "_green" and "_yellow" pick button images; any other value, including the
			// default empty string, sets no background here.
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
		GoodsBean bean = listbean.get(position);
		String  name =  	bean.getname();

		// Names holding both a space and a comma are split at the first space: the part before it
		// gets #666666 at 16dp, the rest #cccccc at 14dp. For "Fish soup," k=4 and g shrinks from
		// 10 to 9, so "Fish" spans 0..4 and "soup" spans 5..9.
		if(name.contains(" ")&&name.contains(",")){

			int k = name.indexOf(" ");
			int g = name.length();
			// Trims only when the first comma is also the last character; a comma elsewhere stays
			// inside the second span.
			if(name.indexOf(",")==g-1){

				name = name.substring(0,name.indexOf(","));
				g = name.length();
			}

			SpannableStringBuilder str=new SpannableStringBuilder(name);

			ForegroundColorSpan  fd = new ForegroundColorSpan(Color.parseColor("#666666"));
			str.setSpan(fd,0,k,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			ForegroundColorSpan  fds= new ForegroundColorSpan(Color.parseColor("#cccccc"));
			str.setSpan(fds,k+1,g,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


			AbsoluteSizeSpan sp1= new AbsoluteSizeSpan(16,true);
			str.setSpan(sp1,0,k,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			AbsoluteSizeSpan sp2 = new AbsoluteSizeSpan(14,true);
			str.setSpan(sp2, k+1, g,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder.tv1.setText(str);

		}else {

			holder.tv1.setText(name);
		}
		Log.e("--------","" + name );
		if (bean.getGgid() == null) {
			holder.tv2.setText(bean.getcounts());
		}
		if (bean.getGgid() != null) {
			holder.tv2.setText(bean.getGgnum());
		}
		holder.tv3.setText(priceFormat.format(bean.getcost()));
		// Re-stamped on every bind so a recycled row's buttons report the row now shown.
		holder.addbtn.setTag(String.valueOf(position));
		holder.delbtn.setTag(String.valueOf(position));
		// Sends the parsed position as an Integer in obj with arg1 33; DishesParticularActivity.h
		// must be set when clicked.
		holder.addbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				int k = Integer.parseInt(v.getTag().toString().trim());
				Message m2 = new Message();
				m2.obj = k;
				m2.arg1 = 33;
				Handler h = DishesParticularActivity.h;
				h.sendMessage(m2);
			}
		});
		// Same message with arg1 34, so the handler tells removal from addition by arg1 alone.
		holder.delbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				int del = Integer.parseInt(v.getTag().toString().trim());
				Message m2 = new Message();
				m2.obj = del;
				m2.arg1 = 34;
				Handler h = DishesParticularActivity.h;
				h.sendMessage(m2);
			}
		});
		return view;
	}
	public final class Holder {
		TextView tv1;
		TextView tv2;
		TextView tv3;
		public ImageView addbtn;
		public ImageView delbtn;
	}
}
