/*
 * Lists goods search results. Each row shows the name, the sales count, a two-decimal price with
 * the app's currency sign, an HTML-rendered intro, an out-of-range marker and a 60dp image. A
 * button on each row opens that goods' shop. The button's listener ignores out-of-range goods and
 * fast double clicks. Shop type "3" goes to LifeChannelShopActivity with extra shopid and
 * shopname. Any other type goes to ShopGoodListActivity. Both intents carry shopId, openType,
 * shopType and a "type" of "single" or "even".
 */
package data;

import Ixlelor.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bean.GoodsBean;

import com.bumptech.glide.Glide;
import com.bravivan.app.R;
import com.bravivan.app.ShopGoodListActivity;

import java.text.DecimalFormat;
import java.util.List;

import module.lifechannel.activity.LifeChannelShopActivity;

import myapp.MyApp;
import myapp.Util;

import util.DensityUtil;

public class SecrahgoodsAdapter extends BaseAdapter {
	/**
	 * The pattern keeps exactly two decimals, so a cost of 5 shows "5.00" and 3.456 shows "3.46".
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	private Context c;
	private List<GoodsBean> listbean;
	/**
	 * Color for the row button's text. It is applied only when a row is first inflated, and
	 * recycled rows keep it.
	 */
	private int backColor;
	public SecrahgoodsAdapter(Context c, List<GoodsBean> listbean,int backColor) {
		super();
		this.c = c;
		this.listbean = listbean;
		this.backColor = backColor;
	}
	 public void setData(List<GoodsBean> listbean){
	    	this.listbean= listbean;
	    	notifyDataSetChanged();
	    }
	   /*获取数据*/
	    public List<GoodsBean> getList(){
	    return listbean;
	    }
	    /*设置数据*/
	    public void setList(List<GoodsBean> listbean) {
			// Unlike setData, this does not call notifyDataSetChanged, so the list keeps showing
			// the old rows until the caller notifies it.
			this.listbean = listbean;
		}
	@Override
	public int getCount() {
		// The list must be non-null here, because there is no null check as there is in the other
		// adapters.
		return listbean.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	/**
	 * Overwritten on every getView call, so it holds only the shop id of the most recently bound
	 * row.
	 */
	private String id;
	@Override
	public View getView(final int i, View cv, ViewGroup arg2) {
		Holder h;
		final GoodsBean b = listbean.get(i);
		if (cv == null) {
			h = new Holder();
			cv = LayoutInflater.from(c).inflate(R.layout.item_searchgoods, null);
			h.name = (TextView) cv.findViewById(R.id.name);
			h.sell = (TextView) cv.findViewById(R.id.tv_sellcount);
			h.cost = (TextView) cv.findViewById(R.id.cost);
			h.instro = (TextView) cv.findViewById(R.id.instro);
			h.iv = (ImageView) cv.findViewById(R.id.shopimg);
			h.bt = (Button) cv.findViewById(R.id.position1);
			h.bt.setTextColor(backColor);
			h.out = (TextView) cv.findViewById(R.id.out);
			cv.setTag(h);
		} else {
			h = (Holder) cv.getTag();
		}
		h.name.setText( b.getname());
		h.sell.setText( c.getString(R.string.sales_volume) + b.getsellcount() );
		h.cost.setText(((MyApp)c.getApplicationContext()).getMoneysign() + df.format(b.getcost()));
		Log.e(" getOutrange  ",b.getOutrange());
		// Both branches set visibility because a recycled row may still show the marker from an
		// earlier item.
		if ("1".equals(b.getOutrange())) {
			h.out.setVisibility(View.VISIBLE);
		}else{
			h.out.setVisibility(View.GONE);
		}
		h.instro.setText(Html.fromHtml( b.getInstro()));
		id = b.getShopid();
		
		h.bt.setTag(id);
		// A new listener is attached on every bind and captures the bean for this position, so a
		// recycled button acts on its current item.
		h.bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(b.getOutrange())) {
					return;
				} else if (Util.isFastDoubleClick()) {
					return;
				} else {
				Intent i = new Intent();
						i.putExtra("shopId", b.getShopid());
						i.putExtra("openType", b.getOpentype());
						i.putExtra("shopType", b.getShopType());
						Log.e("openType","dyin" + b.getOpentype() );
						// A goodlistmodule of "0" selects the "single" list style, and any other
						// value selects "even".
						if(b.getGoodlistmodule().equals("0")){
							i.putExtra("type", "single");
						}else{
							i.putExtra("type", "even");
						}
						// Life-channel shops get an extra lowercase "shopid" key alongside
						// "shopId", plus the shop name.
						if (b.getShopType().equals("3") ) {
									i.putExtra("shopid", b.getShopid());
									i.putExtra("shopname", b.getShopname());
									i.setClass(c,LifeChannelShopActivity.class);
						}else{
						i.setClass(c, ShopGoodListActivity.class);
				}
						c.startActivity(i);
				}
			}
		});
		new ImageLoader(c);
		String s = b.getimg();
		// The image URL goes through MyApp.ImgUrl and is loaded at a fixed 60dp by 60dp with
		// fitCenter.
		Glide.with(c).load(MyApp.ImgUrl(s)).placeholder(R.drawable.defaultshop)
				.error(R.drawable.defaultshop).fitCenter().crossFade()
				.override(DensityUtil.dp(c, 60), DensityUtil.dp(c, 60)).into(h.iv);
		return cv;
	}
	public final class Holder {
		TextView instro, cost, name, sell;
		ImageView iv;
		Button bt;
		TextView out;
	}
}
