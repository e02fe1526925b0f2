/*
 * Shows the cart lines in a ListView: name, optional format, formatted price, count, and plus and
 * minus buttons. getView inflates a row once and caches its views in a ViewHolder, and it styles
 * the buttons from ShopGoodListActivity.colorName at that point. It then rebinds the row data on
 * each call. The buttons do not change the list themselves. They post an EventCartMessage with
 * "addCart" or "delCart" and the line's format id, good id and price on the default EventBus, sent
 * to a target chosen by the constructor's type. A changed list comes back through setData, which
 * replaces the list and redraws.
 */
package data;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.CartGoodBean;

import com.bravivan.app.R;
import com.bravivan.app.ShopGoodListActivity;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import util.EventCartMessage;

/**
 * 购物车适配器
 */
public class CartAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<CartGoodBean> data;
	/**
	 * The pattern "#0.00" always prints two decimals and at least one integer digit, so "0.5"
	 * shows as "0.50" and "3" as "3.00".
	 */
	private DecimalFormat df = new DecimalFormat("#0.00");
	/**
	 * Routing key set at construction. "goodList", "goodInformation", "Special" and
	 * "ShopSearchGoodsActivity" each select a target, and any other value makes both buttons post
	 * nothing.
	 */
	private String type;
	public CartAdapter(Context mContext, List<CartGoodBean> data,String type) {
		this.mContext = mContext;
		this.data = data;
		this.type=type;
	}

	public void setData(List<CartGoodBean> data) {
		
		this.data = data;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list gives zero rows. getItem and getView index data directly, so they assume a
		// non-null list.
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
					R.layout.item_cart_content, parent, false);
			viewHolder.nameTv = (TextView) itemView.findViewById(R.id.tv_name);
			viewHolder.formatTv = (TextView) itemView.findViewById(R.id.tv_format);
			viewHolder.unitPriceTv = (TextView) itemView.findViewById(R.id.tv_unit_price);
			viewHolder.priceTv = (TextView) itemView.findViewById(R.id.tv_price);
			viewHolder.countTv = (TextView) itemView.findViewById(R.id.tv_count);
			viewHolder.delImv = (ImageView) itemView.findViewById(R.id.imv_del);
			viewHolder.addImv = (ImageView) itemView.findViewById(R.id.imv_add);
			// Button images are chosen only when a row view is first inflated. A recycled view
			// keeps its earlier images, so a change of colorName appears only on newly inflated
			// rows.
			if (ShopGoodListActivity.colorName!=null){
				if (ShopGoodListActivity.colorName.equals("_green")){
					viewHolder.addImv.setBackgroundResource(R.drawable.jia_green);
					viewHolder.delImv.setBackgroundResource(R.drawable.jian_green);
				}else  if (ShopGoodListActivity.colorName.equals("_yellow")){
					viewHolder.addImv.setBackgroundResource(R.drawable.jia_yellow);
					viewHolder.delImv.setBackgroundResource(R.drawable.jian_yellow);
				}else {
					viewHolder.addImv.setBackgroundResource(R.drawable.upbtn);
					viewHolder.delImv.setBackgroundResource(R.drawable.downbtn);
				}
			}else {
				viewHolder.addImv.setBackgroundResource(R.drawable.upbtn);
				viewHolder.delImv.setBackgroundResource(R.drawable.downbtn);
			}
			itemView.setTag(viewHolder);
		} else {
			itemView = convertView;
			viewHolder = (ViewHolder) itemView.getTag();
		}

		viewHolder.nameTv.setText(data.get(position).getName());
		// An empty format hides the line. The other branch sets VISIBLE again because the view may
		// come from a row that hid it. A null format is not treated as empty.
		if ("".equals(data.get(position).getFormat())){
			viewHolder.formatTv.setVisibility(View.GONE);
		}else {
			viewHolder.formatTv.setText(data.get(position).getFormat());
			viewHolder.formatTv.setVisibility(View.VISIBLE);
		}

		// The price string is parsed as a double before formatting, so "5" shows as "5.00". A null
		// or non-numeric price throws here.
		viewHolder.priceTv.setText(df.format(Double.parseDouble(data.get(position).getPrice())));
		// Adding the empty-string prefix turns the count into a String before setText.
		viewHolder.countTv.setText(""+data.get(position).getCount());
		viewHolder.unitPriceTv.setText(ShopGoodListActivity.myApp.getMoneysign());
		// The listener captures position and reads data only at click time, so it acts on
		// whichever item is at that index in the current list.
		viewHolder.delImv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.e("delCart","+++++++++++++++++++");
				EventCartMessage.Message message= new EventCartMessage.Message();
				message.setCartOperation("delCart");
				message.setFormatId(data.get(position).getFormatId());
				message.setGoodId(data.get(position).getGoodId());
				message.setCost(data.get(position).getPrice());
				// 按type决定消息发往哪个界面
				if (type.equals("goodList")){
					// Only "goodList" is translated, and its events go to "FragmentShop". The
					// other keys are used unchanged as the target name.
					EventBus.getDefault().post(new EventCartMessage("FragmentShop",message));
				}else if (type.equals("goodInformation")){
					EventBus.getDefault().post(new EventCartMessage("goodInformation",message));

				}else if (type.equals("Special")) {
					EventBus.getDefault().post(new EventCartMessage("Special",message));
				}else if (type.equals("ShopSearchGoodsActivity")) {
					EventBus.getDefault().post(new EventCartMessage("ShopSearchGoodsActivity",message));
				}
			}
		});
		viewHolder.addImv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.e("addCart","+++++++++++++++++++");
				EventCartMessage.Message message= new EventCartMessage.Message();
				message.setCartOperation("addCart");
				message.setFormatId(data.get(position).getFormatId());
				message.setGoodId(data.get(position).getGoodId());
				message.setCost(data.get(position).getPrice());
				// 按type决定消息发往哪个界面
				if (type.equals("goodList")){
					EventBus.getDefault().post(new EventCartMessage("FragmentShop",message));
				}else if (type.equals("goodInformation")){
					EventBus.getDefault().post(new EventCartMessage("goodInformation",message));
				}else if (type.equals("Special")) {
					EventBus.getDefault().post(new EventCartMessage("Special",message));
				}
				else if (type.equals("ShopSearchGoodsActivity")) {
					EventBus.getDefault().post(new EventCartMessage("ShopSearchGoodsActivity",message));
				}
			}
		});
		return itemView;
	}

	class ViewHolder {
		private TextView nameTv;	//名称
		private TextView formatTv;	//规格
		private TextView unitPriceTv;	//单价
		private TextView priceTv;	//价格
		private TextView countTv;	//数量
		private ImageView delImv;	//减
		private ImageView addImv;   //加
	}
}
