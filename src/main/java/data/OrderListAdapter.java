/*
 * Backs an order-history list. Each row shows one order's shop logo and name, status, goods
 * summary, total, date and delivery mode, followed by a flow of action buttons whose count, label,
 * look and action all come from the order's button list. getView binds a recycled ViewHolder and
 * calls initFlowLayoutView once per button. Each button's click either starts another screen
 * through the shared intent or sends a what=6 message to the handler passed in by the owner. The
 * color and colorName given at construction theme the status text and the buttons of every row.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.OrderListBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.lorbetec.order.PingActivity;
import com.lorbetec.order.RefundActivity;
import com.lorbetec.order.RefundInformationActivity;
import com.bravivan.app.PayBalanceAcivity;
import com.bravivan.app.R;
import com.bravivan.app.RunActivity3;
import com.bravivan.app.ShopGoodListActivity;

import java.util.List;

import module.lifechannel.activity.LifeChannelShopActivity;

import myapp.MyApp;

import util.DensityUtil;
import util.GlideRoundTransform;
import util.MyFlowLayout;

public class OrderListAdapter extends BaseAdapter {
    private List<OrderListBean.MsgBean> dataList;
    /**
     * One Intent shared by every row and every click; each click adds its extras and sets the
     * target class on this same instance before startActivity.
     */
    private Intent intent=new Intent();
    /**
     * One Bundle shared by every click that messages the handler; it is cleared at the start of
     * each click before new keys go in.
     */
    private Bundle bundle=new Bundle();
    /**
     * Text color for the status and for style-3 buttons, read by Color.parseColor, so it must be a
     * color string such as the #ff6e6e default.
     */
    private String color="#ff6e6e";
    /**
     * Theme suffix: "_green" and "_yellow" pick matching button drawables, while any other value
     * or null picks the default ones.
     */
    private  String colorName="";
    private Context context;
    private MyApp app;

    /**
     * Receives the what=6 messages for the close, confirm-receipt and delete actions, so it must
     * be non-null once buttons of those types are clicked.
     */
    private Handler handler;
    public OrderListAdapter(Context context, List<OrderListBean.MsgBean> dataList, String color, String colorName, Handler handler) {
        this.context = context;
        this.dataList = dataList;
        this.color=color;
        this.colorName=colorName;
        this.handler=handler;
        // The application context must be a MyApp, whose money sign prefixes every total.
        this.app=((MyApp)context.getApplicationContext()) ;
    }

    /**
     * Replaces the list reference and redraws; a null list shows zero rows through getCount.
     */
    public void setData(List<OrderListBean.MsgBean> dataList){
        this.dataList=dataList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new row finds its views once and stores the holder in its tag, and a recycled row
        // reads it back, so every view below is set again on each bind.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_order_list_adapter, null);
            view.setTag(holder);

            holder.tv_goodinfo = (TextView) view.findViewById(R.id.tv_goodinfo);
            holder.nameTv = (TextView) view.findViewById(R.id.tv_name);
            holder.statusTv = (TextView) view.findViewById(R.id.tv_status);
            holder.shopImv = (ImageView) view.findViewById(R.id.imv_shop);
            holder.moneyTv = (TextView) view.findViewById(R.id.tv_money);
            holder.dateTv = (TextView) view.findViewById(R.id.tv_date);
            holder.distributionTv = (TextView) view.findViewById(R.id.tv_distribution);
            holder.operationMyfl=(MyFlowLayout) view.findViewById(R.id.myfl_operation);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final OrderListBean.MsgBean msgBean = dataList.get(i);
        holder.nameTv.setText(msgBean.getShopname());

        Log.i("获取到了订单的状态信息","订单状态为:"+msgBean.getSeestatus());
        holder.statusTv.setText(msgBean.getSeestatus());


        // Both branches read element 0, so each order must carry at least one goods name.
        int goodnum = msgBean.getGoodsnamelist().size();
        String goodsname = "";
        if (goodnum == 1) {
            goodsname = msgBean.getGoodsnamelist().get(0);
            holder.tv_goodinfo.setText(goodsname);
        } else {
            // Several goods show the first name, the and_other text, the count and the unit; for
            // example, 3 goods show the first name, then and_other, then 3, then good_unit.
            goodsname = msgBean.getGoodsnamelist().get(0) + context.getString(R.string.and_other) + goodnum + context.getString(R.string.good_unit);
            holder.tv_goodinfo.setText(goodsname);
        }
        holder.statusTv.setTextColor(Color.parseColor(color));

        // Total label, then the currency sign from MyApp, then the cost exactly as the bean gives
        // it.
        holder.moneyTv.setText(context.getString(R.string.total1) + app.getMoneysign() + msgBean.getAllcost());

        // Pickup orders show posttime and the in-shop pickup label. Delivered orders show addtime
        // and a label chosen by pstype: "1" is shop delivery, "3" is courier, and anything else is
        // platform delivery.
        if (msgBean.getIs_ziti()) {
            holder.dateTv.setText(msgBean.getPosttime());
            holder.distributionTv.setText(context.getString(R.string.inshop_zt));
        } else {
            holder.dateTv.setText(msgBean.getAddtime());
            if (msgBean.getPstype().equals("1")) {
                holder.distributionTv.setText(context.getString(R.string.shop_ps));
            } else if(msgBean.getPstype().equals("3")) {
                holder.distributionTv.setText(context.getString(R.string.kuaidipeisong));
            }else{
                holder.distributionTv.setText(context.getString(R.string.pingtai_ps));

            }
        }
        // Runs after the delivery label is set, so shop type "3" overrides whatever label the
        // branches above chose.
        if(msgBean.getShoptype().equals("3")){
            //生活服务
            holder.distributionTv.setText(context.getString(R.string.life_server));

        }

        // The logo is center-cropped, then rounded; the default shop drawable shows while loading
        // and on failure.
        Glide.with(context).load(msgBean.getShoplogo())
                .placeholder(R.drawable.defaultshop)
                .error(R.drawable.defaultshop)
                .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context)})
                .crossFade()
                .into(holder.shopImv);

        //根据后台传过来的不同的按钮数目生成不同的按钮
        List<OrderListBean.MsgBean.ButtonsBean> buttonsBean=msgBean.getButtons();
        // A recycled row still holds the previous order's buttons, so they are removed before one
        // view per ButtonsBean is appended in list order.
        holder.operationMyfl.removeAllViews();
        for(int j=0;j<buttonsBean.size();j++) {
            initFlowLayoutView(holder.operationMyfl,buttonsBean.get(j),msgBean);
        }

        return view;
    }

    //添加一个流式布局的textview
    private void initFlowLayoutView(MyFlowLayout flowLayout, final OrderListBean.MsgBean.ButtonsBean buttonsBean,final OrderListBean.MsgBean msgBean) {
        // Builds one action button as a TextView and adds it to the flow layout. Every button is a
        // fixed 70x30 dp box with 10 dp left, 7 dp top and 10 dp bottom margins, converted to
        // pixels for the device.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 7), 0, DensityUtil.dip2px(context, 10));
        params.height = DensityUtil.dip2px(context, 30);
        params.width = DensityUtil.dip2px(context, 70);
        TextView textView=new TextView(context);
        textView.setText(buttonsBean.getText());
        // Style "1" is black text on line2. Styles "2" (white text on a filled background) and "3"
        // (theme-colored text on a border) both pick the _green, _yellow or default drawable from
        // colorName. Any other style keeps the TextView's default color and no background.
        if(buttonsBean.getStyle().equals("1")){
            textView.setTextColor(ContextCompat.getColor(context,R.color.black));
            textView.setBackgroundResource(R.drawable.line2);
        }else if(buttonsBean.getStyle().equals("2")){
            textView.setTextColor(ContextCompat.getColor(context,R.color.white));
            if(colorName!=null){
                if(colorName.equals("_green")){
                    textView.setBackgroundResource(R.drawable.line3_green);
                }else if(colorName.equals("_yellow")){
                    textView.setBackgroundResource(R.drawable.line3_yellow);
                }else{
                    textView.setBackgroundResource(R.drawable.line3);
                }
            }else{
                textView.setBackgroundResource(R.drawable.line3);
            }
        }else if(buttonsBean.getStyle().equals("3")){
            textView.setTextColor(Color.parseColor(color));
            if(colorName!=null){
                if(colorName.equals("_green")){
                    textView.setBackgroundResource(R.drawable.order_border_green);
                }else if(colorName.equals("_yellow")){
                    textView.setBackgroundResource(R.drawable.order_border_yellow);
                }else{
                    textView.setBackgroundResource(R.drawable.order_border_normal);
                }
            }else{
                textView.setBackgroundResource(R.drawable.order_border_normal);
            }
        }

        textView.setTextSize(12);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(params);

        flowLayout.addView(textView);

        // The listener captures this button's bean and the row's order, so each click acts on the
        // order that was shown at bind time.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("点击3aaa", "xxxxxxxxxxxxxxxxxx");
                // A fresh Message is made for each click, since a Message already queued on a
                // Handler cannot be queued again.
                Message message = new Message();
                // Clears keys left by an earlier click on any row, because the bundle is shared.
                bundle.clear();
                String orderid = msgBean.getId();
                Log.e("获取到了订单列表的getDotype()", "订单列表的getDotype()为:" + buttonsBean.getDotype());
                // dotype picks the action; any value other than "1" to "8" does nothing.
                switch (buttonsBean.getDotype()) {
                    case "1":
                        // Shop type "100" opens RunActivity3 with lowercase shopid, shopname and
                        // shoptype keys plus an empty flag, and the break skips the shop-list path
                        // below.
                        if("100".equals(msgBean.getShoptype())){
                            intent.putExtra("shopid", msgBean.getShopid());
                            intent.putExtra("shopname", msgBean.getShopname());
                            intent.putExtra("shoptype", msgBean.getShoptype());
                            intent.putExtra("flag","");
                            intent.setClass(context, RunActivity3.class);
                            context.startActivity(intent);
                            break;
                        }
                        // Other shops get camel-case shopId, shopType and shopLogo keys;
                        // goodlistmodule "0" sends type single, and any other value sends even.
                        intent.putExtra("shopId", msgBean.getShopid());
                        intent.putExtra("shopname", msgBean.getShopname());
                        intent.putExtra("shopType", msgBean.getShoptype());
                        intent.putExtra("shopLogo", msgBean.getShoplogo());
                        if (msgBean.getGoodlistmodule().equals("0")) {
                            intent.putExtra("type", "single");
                        } else {
                            intent.putExtra("type", "even");
                        }
                        // Life-service shops (type "3") open LifeChannelShopActivity and also get
                        // lowercase shopid and shopname; all other types open
                        // ShopGoodListActivity.
                        if(msgBean.getShoptype().equals("3")){
                            //生活服务
                            intent.putExtra("shopid", msgBean.getShopid());
                            intent.putExtra("shopname", msgBean.getShopname());
                            intent.setClass(context, LifeChannelShopActivity.class);

                        }else {
                            intent.setClass(context, ShopGoodListActivity.class);
                        }

                        context.startActivity(intent);
                        break;
                    // Cancel does not act here: the handler gets what=6 with operation closeorder,
                    // the cancel title and the order id.
                    case "2":
                        Log.e("点击了订单", "xxxxxxxxxxxxxxxxxx");
                        message.what = 6;
                        bundle.putString("operation", "closeorder");
                        bundle.putString("title", context.getString(R.string.canale_order));
                        bundle.putString("orderid", msgBean.getId());
                        message.setData(bundle);
                        handler.sendMessage(message);
                        break;
                    // The refund screen gets the order id and the total cost.
                    case "3":
                        intent.putExtra("orderid", orderid);
                        intent.putExtra("allcost", msgBean.getAllcost());
                        intent.setClass(context, RefundActivity.class);
                        context.startActivity(intent);
                        break;
                    // Opens the payment screen for this order, with paytype order, an empty
                    // waitpay_cost, and the shop's id and name.
                    case "4":
                        intent.putExtra("orderid", msgBean.getId());
                        intent.putExtra("paytype", "order");
                        intent.putExtra("waitpay_cost", "");
                        intent.putExtra("shopname", msgBean.getShopname());
                        intent.putExtra("shopid", msgBean.getShopid());
                        intent.setClass(context, PayBalanceAcivity.class);
                        context.startActivity(intent);
                        break;
                    case "5":
                        intent.putExtra("orderid", msgBean.getId());
                        intent.setClass(context, RefundInformationActivity.class);
                        context.startActivity(intent);
                        break;
                    // Confirm receipt goes through the handler the same way as cancel, with
                    // operation sureorder and its own title.
                    case "6":
                        message.what = 6;
                        bundle.putString("operation", "sureorder");
                        bundle.putString("title", context.getString(R.string.sure_shoufood));
                        bundle.putString("orderid", msgBean.getId());
                        message.setData(bundle);
                        handler.sendMessage(message);

                        break;
                    case "7":
                        intent.putExtra("orderid", orderid);
                        intent.setClass(context, PingActivity.class);
                        context.startActivity(intent);
                        break;
                    // Delete also goes to the handler as what=6, with operation delorder; the
                    // receiver tells the three handler actions apart by the operation key.
                    case "8":
                        message.what = 6;
                        bundle.putString("operation", "delorder");
                        bundle.putString("title", context.getString(R.string.delete_order));
                        bundle.putString("orderid", msgBean.getId());
                        message.setData(bundle);
                        handler.sendMessage(message);


                        break;
                }


            }
        });


    }

    /**
     * Holds the views of one row, found once per inflated row and kept in its tag.
     */
    class ViewHolder {
        private ImageView shopImv;
        private TextView nameTv;
        private TextView statusTv;
        private TextView moneyTv;
        private TextView dateTv;
        private TextView distributionTv;
        private TextView tv_goodinfo;
        private MyFlowLayout operationMyfl;
    }
}
