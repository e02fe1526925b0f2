/*
 * Lists the cart grouped by shop. Each row shows the shop's name, logo, total, optional discount
 * and bag cost, a nested list of its goods, a delete icon and one action button. getView reuses a
 * cached ViewHolder but rebuilds the nested goods views on every bind. Clicks go to
 * CartlistActivity through its static handler h: arg1 5 carries the shop id to delete, and arg1 6
 * is sent when opentype is "0", "1" or "4". Other clicks start LoginActivity or CarOrderActivity
 * directly. The button color comes from "colorName" in the "colors" preferences, and login state
 * comes from "uid" in "userInfo".
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.CartListBean;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravivan.app.CarOrderActivity;
import com.bravivan.app.CartlistActivity;
import com.bravivan.app.LoginActivity;
import com.bravivan.app.R;

import java.text.DecimalFormat;
import java.util.List;

import myapp.MyApp;

/**
 * 购物车适配器
 */
public class CartListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<CartListBean.MsgBean> data;
	private MyApp app;


	private DecimalFormat df = new DecimalFormat("#0.00");
	private ImageLoader imageLoader;
	public CartListAdapter(Context mContext, List<CartListBean.MsgBean> data,MyApp app) {
		this.mContext = mContext;
		this.app=app;
		this.data = data;
		// One image loader, taken from the app at construction, serves the logos and goods images
		// of every row.
		imageLoader=app.getInstance();

	}

	public void setData(List<CartListBean.MsgBean> data) {
		
		this.data = data;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final View itemView;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			itemView = LayoutInflater.from(mContext).inflate(
					R.layout.item_cartlist, parent, false);
			viewHolder.tvshopname = (TextView) itemView.findViewById(R.id.tv_shopname);

			viewHolder.tvallcost = (TextView) itemView.findViewById(R.id.tv_allcost);
			viewHolder.tvyouhuicost = (TextView) itemView.findViewById(R.id.tv_youhuicost);

			viewHolder.llitem = (LinearLayout) itemView.findViewById(R.id.ll_item);
			viewHolder.imgdelete = (ImageView) itemView.findViewById(R.id.img_delete);
			viewHolder.imgshoplogo = (ImageView) itemView.findViewById(R.id.img_shoplogo);

			viewHolder.tvgraybtn = (TextView) itemView.findViewById(R.id.tv_graybtn);
			viewHolder.tvgreenbtn = (TextView) itemView.findViewById(R.id.tv_greenbtn);

			viewHolder.llbagcost = (LinearLayout) itemView.findViewById(R.id.ll_bagcost);
			viewHolder.tvbagcost = (TextView) itemView.findViewById(R.id.tv_bagcost);

			itemView.setTag(viewHolder);
		} else {
			itemView = convertView;
			viewHolder = (ViewHolder) itemView.getTag();
		}


		viewHolder.tvshopname.setText(data.get(position).getShopname());

		imageLoader.displayImage(data.get(position).getShoplogo(),
				viewHolder.imgshoplogo,MyApp.getDefaultOptions());
		// Only the exact string "0" hides the discount, so a value such as "0.00" is still shown.
		if ("0".equals(data.get(position).getDowncost())){
			viewHolder.tvyouhuicost.setVisibility(View.GONE);
		}else {

			viewHolder.tvyouhuicost.setVisibility(View.VISIBLE);
			// With a discount of "5", the text is the already_youhui string followed by "5" and
			// the app's money name.
			viewHolder.tvyouhuicost.setText(mContext.getString(R.string.already_youhui)+data.get(position).getDowncost()+app.getMoneyname());
		}

		viewHolder.tvallcost.setText(app.getMoneysign()+data.get(position).getAllcost());

		if ("0".equals(data.get(position).getBagcost())){
			viewHolder.llbagcost.setVisibility(View.GONE);
		}else {
			viewHolder.llbagcost.setVisibility(View.VISIBLE);
			viewHolder.tvbagcost.setText(app.getMoneysign()+data.get(position).getBagcost());
		}

		// The row view may be reused, so its goods container is cleared first. Otherwise the goods
		// of a previous shop would stay above the new ones.
		viewHolder.llitem.removeAllViews();

		// Each goods entry gets a new item_cart_goodlist view that is inflated without a parent
		// and appended. A shop with n goods inflates n views on every bind.
		for (int i = 0; i < data.get(position).getGoodsinfo().size(); i++) {
			View goodView=View.inflate(mContext, R.layout.item_cart_goodlist,null);
			ImageView img_good=(ImageView)goodView.findViewById(R.id.img_good);
			TextView tv_good_name=(TextView)goodView.findViewById(R.id.tv_good_name);
			TextView tv_good_guige=(TextView)goodView.findViewById(R.id.tv_good_guige);
			//默认规格 没有 就是  ""
			TextView tv_good_count=(TextView)goodView.findViewById(R.id.tv_good_count);
			TextView tv_cost=(TextView)goodView.findViewById(R.id.tv_cost);
			TextView tv_oldcost=(TextView)goodView.findViewById(R.id.tv_oldcost);
            TextView tv_cuxiao = (TextView)goodView.findViewById(R.id.tv_cuxiao);
            // is_cx is turned into a String first, so either the text "1" or the number 1 shows
            // the promotion label.
            if ("1".equals(""+data.get(position).getGoodsinfo().get(i).getIs_cx())){
				tv_cuxiao.setVisibility(View.VISIBLE);
			}else {
            	tv_cuxiao.setVisibility(View.GONE);
			}

			img_good.setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoader.displayImage(data.get(position).getGoodsinfo().get(i).getImg(),
					img_good,MyApp.getDefaultOptions());

			tv_good_name.setText(data.get(position).getGoodsinfo().get(i).getName());
			tv_good_guige.setText(data.get(position).getGoodsinfo().get(i).getAttrname());
			tv_good_count.setText("×"+data.get(position).getGoodsinfo().get(i).getCount());

			tv_cost.setText(app.getMoneysign()+data.get(position).getGoodsinfo().get(i).getCost());
			tv_oldcost.setText(app.getMoneysign()+data.get(position).getGoodsinfo().get(i).getOldcost());

			if ("".equals(data.get(position).getGoodsinfo().get(i).getAttrname())){
				tv_good_guige.setVisibility(View.GONE);
			}else {
				tv_good_guige.setVisibility(View.VISIBLE);
			}

			// The old price is shown only when its text differs from the current cost, so "10" and
			// "10.00" count as different. A null cost throws here.
			if (data.get(position).getGoodsinfo().get(i).getCost().equals(data.get(position).getGoodsinfo().get(i).getOldcost())){
				tv_oldcost.setVisibility(View.GONE);

			}else {

				tv_oldcost.setVisibility(View.VISIBLE);
				// The OR keeps the existing paint flags and adds strike-through. Each goods view
				// is new, so the flag never has to be cleared.
				tv_oldcost.getPaint().setFlags(tv_oldcost.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 加删除线


			}

			viewHolder.llitem.addView(goodView);
		}
		SharedPreferences sharedPreferences=mContext.getSharedPreferences("colors", Context.MODE_PRIVATE);
		sharedPreferences.getString("color","#ff6e6e");
		String colorName=sharedPreferences.getString("colorName","");

		// "_green" gives linegreen and "_yellow" gives lineorange. Any other value, including the
		// empty default, gives linered.
		if (colorName!=null){
			if (colorName.equals("_green")){
				viewHolder.tvgreenbtn.setBackgroundResource(R.drawable.linegreen);
			}else if (colorName.equals("_yellow")) {
				viewHolder.tvgreenbtn.setBackgroundResource(R.drawable.lineorange);

			}else {
				viewHolder.tvgreenbtn.setBackgroundResource(R.drawable.linered);
			}

		}else {
			viewHolder.tvgreenbtn.setBackgroundResource(R.drawable.linered);
		}

		// can_click "1" shows the colored action button. Any other value shows the same text on
		// the gray button, which is disabled just below.
		if ("1".equals(""+data.get(position).getCan_click())) {
			viewHolder.tvgreenbtn.setText(data.get(position).getBtntext());
			viewHolder.tvgreenbtn.setVisibility(View.VISIBLE);
			viewHolder.tvgraybtn.setVisibility(View.GONE);
		}else {
			viewHolder.tvgraybtn.setText(data.get(position).getBtntext());
			viewHolder.tvgraybtn.setVisibility(View.VISIBLE);
			viewHolder.tvgreenbtn.setVisibility(View.GONE);
		}
		viewHolder.tvgraybtn.setEnabled(false);
		viewHolder.imgdelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Message message=new Message();
				// The shop id travels in obj. h is used without a null check, so CartlistActivity
				// must have set it while this list is shown.
				message.obj=data.get(position).getId();
				message.arg1=5;
				CartlistActivity.h.sendMessage(message);
			}
		});

		viewHolder.tvgreenbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				SharedPreferences sharedPreferences=mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid= sharedPreferences.getString("uid","");
				// A missing or empty uid counts as not logged in, so the button opens
				// LoginActivity instead of ordering.
				if ("".equals(uid)){

					Intent intent=new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}else {

					// opentype "0", "1" or "4" only signals CartlistActivity with arg1 6. Any
					// other value, null included, opens CarOrderActivity for this shop.
					if (!"0".equals(data.get(position).getOpentype())&&!"1".equals(data.get(position).getOpentype())&&!"4".equals(data.get(position).getOpentype())){

						Intent intent=new Intent(mContext, CarOrderActivity.class);
						intent.putExtra("shopid",data.get(position).getId());
						intent.putExtra("shopname",data.get(position).getShopname());
						mContext.startActivity(intent);
					}else {

						Message message=new Message();
						message.arg1=6;
						CartlistActivity.h.sendMessage(message);

					}
				}
			}
		});

		viewHolder.tvgraybtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});

		return itemView;
	}

	class ViewHolder {

		private LinearLayout llitem;
		private TextView tvshopname;

		private ImageView imgdelete;
		private TextView tvgreenbtn;
		private TextView tvgraybtn;

		private LinearLayout llbagcost;
		private TextView tvbagcost;
		private TextView tvallcost;
		private TextView tvyouhuicost;
		private ImageView imgshoplogo;



	}
}
