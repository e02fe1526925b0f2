/*
 * Binds a list of goods into RecyclerView rows that show name, image, price, promotion text and
 * cart controls, and keeps a local cart database in step with taps. Goods without specs get plus
 * and minus buttons on the row, which change the stored quantity directly. Goods with specs get a
 * button that opens a full-screen popup, where the user picks one or two attribute values and then
 * adds or removes that spec. The row handlers and the popup share adapter fields: sortBean holds
 * the good being edited, attr1 and attr2 the chosen values, position the matched spec, and count
 * and formatCount the latest stock and cart figures. After a cart change a message is posted to
 * SpecialActivity.cartHandler so the hosting screen can react.
 */
package data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import bean.CartGoodBean;
import bean.SpecialBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bravivan.app.R;
import com.bravivan.app.SpecialActivity;

import dbutil.CartChangeDataBase;
import dbutil.DBUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import tools.FlowLayout;

import util.DensityUtil;

/**
 * The adapter is also the click listener for the popup's own buttons, so those taps arrive in
 * onClick below.
 */
public class SpecialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Goods shown, one row per element. The list is replaced as a whole by setDatas and read by
     * index both at bind time and inside click handlers.
     */
    private List<SpecialBean.MsgBean.GoodsinfoBean> mDatas;
    private Context mContext;
    private OnItemClickListener mListener;
    public SpecialAdapter(List<SpecialBean.MsgBean.GoodsinfoBean> datas, Context context) {
        this.mDatas = datas;
        this.mContext = context;
        // The context must be an Activity, because it is cast here and again when reading screen
        // metrics and window attributes; any other Context throws ClassCastException.
        parentAactivity=(Activity)mContext;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Swaps in a new list and redraws every row. Handlers on rows already bound read mDatas at
     * click time, so they see the new list at the same index.
     */
    public void setDatas(List<SpecialBean.MsgBean.GoodsinfoBean> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_even_classify_detail, parent, false);
        return new Holder(view);
    }
    /**
     * Fills a row from the good at pos and wires its buttons. pos is final and captured, so every
     * handler set here acts on the index the row had when it was last bound.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {
        if (holder instanceof Holder) {
            Holder nholder = (Holder) holder;
            nholder.nameTv.setText(mDatas.get(pos).getName());
            // Glide shows the defaultshop drawable both while the image loads and when the load
            // fails.
            Glide.with(mContext).load(mDatas.get(pos).getImg()).placeholder(R.drawable.defaultshop).error(R.drawable.defaultshop).fitCenter().crossFade().into(nholder.iconImv);
            nholder.introduceTv.setText(mDatas.get(pos).getDescgoods());
            nholder.saleTv.setText(mContext.getString(R.string.sold) + mDatas.get(pos).getSellcount() + mDatas.get(pos).getGoodattr());
            // Cost arrives as a string and is parsed, then formatted with df, e.g. "3.5" shows as
            // the money sign followed by 3.50. A non-numeric cost makes parseDouble throw and
            // aborts the bind.
            nholder.priceTv.setText(SpecialActivity.myApp.getMoneysign() + df.format(Double.parseDouble(mDatas.get(pos).getCost())));
            nholder.unitTv.setText(mDatas.get(pos).getGoodattr());
            // The old price appears only for promoted goods (is_cx 1) and is drawn struck through;
            // other rows hide it with GONE.
            if (mDatas.get(pos).getIs_cx() == 1) {
                nholder.costPriceTv.setText(SpecialActivity.myApp.getMoneysign() + df.format(Double.parseDouble(mDatas.get(pos).getOldcost())));
                nholder.costPriceTv.setVisibility(View.VISIBLE);
                nholder.costPriceTv.setPaintFlags(nholder.costPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                nholder.costPriceTv.setVisibility(View.GONE);
            }
            // A cxnum of 0 means the promotion has no quantity cap and shows the no-limit text.
            // Otherwise the cap and unit are appended, e.g. cxnum "2" with unit "kg" gives the
            // discount, the limit text, then 2kg. cxnum must be numeric or parseInt throws.
            // INVISIBLE keeps the label's space on non-promoted rows.
            if (mDatas.get(pos).getIs_cx() == 1) {
                nholder.discountTv.setVisibility(View.VISIBLE);
                if (Integer.parseInt(mDatas.get(pos).getCxnum()) == 0) {
                    nholder.discountTv.setText(mDatas.get(pos).getZhekou() + mContext.getString(R.string.no_limit));
                } else {
                    nholder.discountTv.setText(mDatas.get(pos).getZhekou() + mContext.getString(R.string.zhe_limint) + mDatas.get(pos).getCxnum() + mDatas.get(pos).getGoodattr());
                }
            } else {
                nholder.discountTv.setVisibility(View.INVISIBLE);
            }
            // An empty product list marks a good without specs, which is handled directly on the
            // row. Otherwise the spec button is shown and the plus/minus group is hidden.
            if (mDatas.get(pos).getProduct().size() == 0) {
                // Stock is compared as the string "0", so a sold-out good shows the sold-out label
                // instead of cart controls.
                if (mDatas.get(pos).getCount().equals("0")) {
                    nholder.soldOutTv.setVisibility(View.VISIBLE);
                    nholder.cartLlay.setVisibility(View.GONE);
                } else {
                    nholder.cartLlay.setVisibility(View.VISIBLE);
                    nholder.soldOutTv.setVisibility(View.GONE);
                    // The row's cart quantity comes from the local database, so it survives
                    // rebinds and recycling. The minus button and count show only when the
                    // quantity is positive.
                    int num = DBUtil.queryGoodCount(mContext, mDatas.get(pos).getId());
                    if (num > 0) {
                        nholder.countTv.setText(num + "");
                        nholder.delImv.setVisibility(View.VISIBLE);
                        nholder.countTv.setVisibility(View.VISIBLE);
                    } else {
                        nholder.delImv.setVisibility(View.GONE);
                        nholder.countTv.setVisibility(View.GONE);
                    }
                    // Expands or collapses the cart group to match the quantity.
                    setCartLlay(num, nholder.cartLlay);
                    nholder.cartLlay.setVisibility(View.VISIBLE);
                }
                nholder.chooseFormatTv.setVisibility(View.GONE);
            } else {
                // Spec goods also show sold out when the good's overall count is "0", and the spec
                // button is hidden in that case.
                if (mDatas.get(pos).getCount().equals("0")) {
                    nholder.soldOutTv.setVisibility(View.VISIBLE);
                    nholder.chooseFormatTv.setVisibility(View.GONE);
                } else {
                    nholder.soldOutTv.setVisibility(View.GONE);
                    nholder.chooseFormatTv.setVisibility(View.VISIBLE);
                }
                nholder.cartLlay.setVisibility(View.GONE);
            }
            // The row click is wired only if a listener is already set at bind time. A listener
            // set later reaches rows only after they are bound again.
            if (mListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(pos);
                    }
                });
            }

            nholder.chooseFormatTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Records the good for the popup, posts CART_CLOSE to the activity's handler,
                    // then builds and shows the spec popup.
                    sortBean = mDatas.get(pos);
                    SpecialActivity.cartHandler.sendEmptyMessage(SpecialActivity.CART_CLOSE);
                    initFormatPopup();
                }
            });
            //加号
            nholder.addImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortBean = mDatas.get(pos);
                    // count is shared with the popup code, which uses it for spec stock. Here it
                    // is overwritten with this good's cart quantity before the stock check below.
                    count = DBUtil.queryGoodCount(mContext, sortBean.getId());
                    // count is the cart quantity from the local database. Adding stops once it
                    // reaches the stock parsed from getCount(), which must be numeric or parseInt
                    // throws.
                    if (count >= Integer.parseInt(sortBean.getCount())) {
                        ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
                    } else {
                        // Only promoted goods are checked against the cap, and their discount
                        // label is made visible again.
                        if (sortBean.getIs_cx() == 1) {
                            ((Holder) holder).discountTv.setVisibility(View.VISIBLE);
                            // A nonzero cxnum caps promoted goods. With cxnum 3 and 3 already in
                            // the cart, the limit toast shows and nothing is added; with 2 in the
                            // cart, one more is added.
                            if (Integer.parseInt(sortBean.getCxnum()) != 0 && count == Integer.parseInt(sortBean.getCxnum())) {
                                ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_limitations) + sortBean.getCxnum() + sortBean.getGoodattr());
                            } else {
                                addCartOperation();
                            }
                        } else {
                            addCartOperation();
                        }
                        ((Holder) holder).countTv.setText(DBUtil.queryGoodCount(mContext, sortBean.getId()) + "");
                        ((Holder) holder).delImv.setVisibility(View.VISIBLE);
                        ((Holder) holder).countTv.setVisibility(View.VISIBLE);
                        // The label and the layout width are refreshed from the database after the
                        // add, so a refused add still shows the stored quantity.
                        setCartLlay(DBUtil.queryGoodCount(mContext, sortBean.getId()), ((Holder) holder).cartLlay);
                    }
                    // CART is posted whether or not anything was added, including after the
                    // low-stock toast.
                    SpecialActivity.cartHandler.sendEmptyMessage(SpecialActivity.CART);
                }
            });
            //减号
            nholder.delImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortBean = mDatas.get(pos);
                    // delCart's return value is taken as the new cart quantity. It drives the
                    // label, the minus button's visibility and the group width.
                    count = CartChangeDataBase.delCart(mContext, sortBean.getId(), sortBean.getCost());
                    ((Holder) holder).countTv.setText(count + "");
                    if (count > 0) {
                        ((Holder) holder).delImv.setVisibility(View.VISIBLE);
                        ((Holder) holder).countTv.setVisibility(View.VISIBLE);
                    } else {
                        ((Holder) holder).delImv.setVisibility(View.GONE);
                        ((Holder) holder).countTv.setVisibility(View.GONE);
                    }
                    setCartLlay(count, ((Holder) holder).cartLlay);
                    SpecialActivity.cartHandler.sendEmptyMessage(SpecialActivity.CART);
                }
            });
        }
    }

    /**
     * 设置布局的展开样式
     */
    private void setCartLlay(int count, LinearLayout llay) {
        // The current params are copied so that only width and height change; height always wraps
        // content.
        LinearLayout.LayoutParams cartParams =
                new LinearLayout.LayoutParams(llay.getLayoutParams());
        cartParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // The expanded width is computed once and cached in showwidth: half the screen width in
        // pixels minus DensityUtil.dip2px(mContext, 20). For example, on a 1080-pixel-wide screen
        // where that call yields 60, the width is 540 - 60 = 480.
        if (showwidth < 1) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
            showwidth = dm.widthPixels / 2 - DensityUtil.dip2px(mContext, 20);
        }
        // A positive quantity expands the group to the cached width. A quantity of zero or less
        // shrinks it to DensityUtil.dp(mContext, 25).
        if (count > 0) {
            Log.e("setCartLlay:+", showwidth + "宽度");
            cartParams.width = showwidth;
        } else {
            cartParams.width = DensityUtil.dp(mContext, 25);
        }
        llay.setLayoutParams(cartParams);
    }

    /**
     * Formats prices with at least one integer digit and exactly two decimals, e.g. 12 as 12.00
     * and 0.5 as 0.50.
     */
    private DecimalFormat df = new DecimalFormat("#0.00");

    @Override
    public int getItemCount() {
        // The row count follows mDatas directly, so the list must be non-null whenever the
        // RecyclerView asks for it.
        return mDatas.size();
    }


    /**
     * Caches a row's views once per holder and sets its plus/minus icons for the current theme.
     */
    class Holder extends RecyclerView.ViewHolder {
        private ImageView iconImv;
        private TextView nameTv;
        private TextView introduceTv;
        private TextView saleTv;
        private TextView priceTv;
        private TextView unitTv;
        private TextView costPriceTv;
        private TextView discountTv;
        private ImageView delImv;
        private ImageView addImv;
        private TextView countTv;
        private TextView soldOutTv;
        private TextView chooseFormatTv;
        private LinearLayout cartLlay;

        public Holder(View itemView) {
            super(itemView);
            // Each new holder inflates a fresh popup layout into the shared popupView field, so
            // the spec popup uses the layout from the most recently created holder.
            popupView = LayoutInflater.from(mContext).inflate(R.layout.popu_format, null);

            iconImv = (ImageView) itemView.findViewById(R.id.imv_icon);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            introduceTv = (TextView) itemView.findViewById(R.id.tv_introduce);
            saleTv = (TextView) itemView.findViewById(R.id.tv_sale);
            priceTv = (TextView) itemView.findViewById(R.id.tv_price);
            unitTv = (TextView) itemView.findViewById(R.id.tv_unit);
            costPriceTv = (TextView) itemView.findViewById(R.id.tv_cost_price);
            discountTv = (TextView) itemView.findViewById(R.id.tv_discount);
            delImv = (ImageView) itemView.findViewById(R.id.imv_del);
            addImv = (ImageView) itemView.findViewById(R.id.imv_add);
            countTv = (TextView) itemView.findViewById(R.id.tv_count);
            soldOutTv = (TextView) itemView.findViewById(R.id.tv_sold_out);
            chooseFormatTv = (TextView) itemView.findViewById(R.id.tv_choose_format);
            cartLlay = (LinearLayout) itemView.findViewById(R.id.llay_cart);
            initColor();
        }


        /**
         * 加载颜色资源
         */
        private void initColor() {
            // colorName "_green" or "_yellow" picks matching icons; null or any other value falls
            // back to the default icons. The spec button text takes SpecialActivity.color, which
            // Color.parseColor must accept (such as "#RRGGBB"), or it throws.
            if (SpecialActivity.colorName != null) {
                if (SpecialActivity.colorName.equals("_green")) {
                    addImv.setImageResource(R.drawable.jia_green);
                    delImv.setImageResource(R.drawable.jian_green);
                } else if (SpecialActivity.colorName.equals("_yellow")) {
                    addImv.setImageResource(R.drawable.jia_yellow);
                    delImv.setImageResource(R.drawable.jian_yellow);
                } else {
                    addImv.setImageResource(R.drawable.upbtn);
                    delImv.setImageResource(R.drawable.downbtn);
                }
            } else {
                addImv.setImageResource(R.drawable.upbtn);
                delImv.setImageResource(R.drawable.downbtn);
            }
            chooseFormatTv.setTextColor(Color.parseColor(SpecialActivity.color));
        }
    }

    /**
     * Cached pixel width for an expanded cart group; 0 means it has not been computed yet.
     */
    private int showwidth = 0;

    /**
     * Receives the bound position of a tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * Created anew each time the spec popup opens and set to null when it is closed through
     * clsoePopWindows.
     */
    private PopupWindow mPopupWindow;
    private TextView addCartPopupTv;//加入购物车
    private TextView namePopupTv;//商品名称
    private TextView pricePopupTv;//商品价格
    private TextView costPricePopupTv;//商品原价
    private TextView titleOneTv;//第一个属性标题
    private FlowLayout oneFlay;//第一个属性列表
    private TextView titleTwoTv;//第二个属性标题
    private FlowLayout twoFlay;//第二个属性列表

    private ImageView addPopupImv;//加号
    private ImageView delPopupImv;//减号
    private ImageView backPopupImv;//返回
    private TextView countPopupTv;//数量
    private TextView lowStocksCartPopupTv;//暂时无货

    private Activity parentAactivity;
    private View popupView;
    /**
     * Cart quantity of the selected spec, from queryFormatCount or from the delete call.
     */
    private int formatCount = 0;

    //关闭PopupWindow的监听事件
    private PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {

        // Restores full window opacity whenever the popup is dismissed.
        @Override
        public void onDismiss() {
            Log.e("PopupWindow", "onDismiss");
            setBackgroundAlpha(1f);
        }
    };
    /**
     * The good currently being edited. Row handlers set it before the popup opens or before an add
     * or remove, and every popup method reads it.
     */
    private SpecialBean.MsgBean.GoodsinfoBean sortBean;

    /**
     * 规格弹窗按钮点击事件
     */
    @Override
    public void onClick(View v) {
        // Handles the buttons wired in initPopupLiner. Add-to-cart and plus share one path, and
        // each cart change is followed by a CART message; back only closes the popup.
        switch (v.getId()) {
            case R.id.tv_popup_add_cart://加入购物车
                addFormatCart();
                SpecialActivity.cartHandler.sendEmptyMessage(SpecialActivity.CART);
                break;
            case R.id.imv_popup_add://加号
                addFormatCart();
                SpecialActivity.cartHandler.sendEmptyMessage(SpecialActivity.CART);
                break;
            case R.id.imv_popup_del://减号
                delFormatCart();
                SpecialActivity.cartHandler.sendEmptyMessage(SpecialActivity.CART);
                break;
            case R.id.imv_popup_back://关闭弹窗
                clsoePopWindows();
                break;
        }
    }

    /**
     * 初始化规格弹窗
     */
    private void initPopupView() {
        // Builds a full-screen, focusable popup around popupView, then looks up its child views
        // into the popup fields. The later init steps need these fields to be set first.
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setFocusable(true);

        namePopupTv = (TextView) popupView.findViewById(R.id.tv_popup_name);//商品名称
        pricePopupTv = (TextView) popupView.findViewById(R.id.tv_popup_price);//商品价格
        costPricePopupTv = (TextView) popupView.findViewById(R.id.tv_popup_cost_price);//商品原价
        backPopupImv = (ImageView) popupView.findViewById(R.id.imv_popup_back);//返回
        titleOneTv = (TextView) popupView.findViewById(R.id.tv_title_one);//第一个属性标题
        oneFlay = (FlowLayout) popupView.findViewById(R.id.flay_one);//第一个属性列表
        titleTwoTv = (TextView) popupView.findViewById(R.id.tv_title_two);//第二个属性标题
        twoFlay = (FlowLayout) popupView.findViewById(R.id.flay_two);//第二个属性列表
        addCartPopupTv = (TextView) popupView.findViewById(R.id.tv_popup_add_cart);//加入购物车
        lowStocksCartPopupTv = (TextView) popupView.findViewById(R.id.tv_popup_low_stocks);
        addPopupImv = (ImageView) popupView.findViewById(R.id.imv_popup_add);//加号
        delPopupImv = (ImageView) popupView.findViewById(R.id.imv_popup_del);//减号
        countPopupTv = (TextView) popupView.findViewById(R.id.tv_popup_count);//数量


        //按下android回退物理键 PopipWindow消失解决
        popupView.setFocusable(true);
        // The content view must itself be focusable in touch mode to receive key events, which
        // lets the back key reach the listener below.
        popupView.setFocusableInTouchMode(true);
        //添加pop窗口关闭事件
        mPopupWindow.setOnDismissListener(mDismissListener);
        popupView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the first back-key event closes the popup, and returning false lets that
                // event continue. Every other key event returns true and is consumed here.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    clsoePopWindows();
                    return false;
                }
                return true;
            }
        });
        // The popup is shown centred with no offset.
        mPopupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    /**
     * 关闭弹窗
     */
    public void clsoePopWindows() {
        // Dismissing triggers mDismissListener, which restores the window alpha. The field is then
        // cleared, so the next open creates a new window.
        mPopupWindow.dismiss();
        mPopupWindow = null;
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // The alpha applies to the hosting activity's whole window; 1f is fully opaque.
        WindowManager.LayoutParams lp = ((Activity) (mContext)).getWindow().getAttributes();
        lp.alpha = bgAlpha;  //0.0-1.0
        ((Activity) (mContext)).getWindow().setAttributes(lp);
    }

    /**
     * 初始化弹窗的颜色
     */
    private void initPopupColor() {
        // Same theme rule as the row icons. In addition, the add-to-cart button background takes
        // SpecialActivity.color.
        if (SpecialActivity.colorName != null) {
            if (SpecialActivity.colorName.equals("_green")) {
                addPopupImv.setImageResource(R.drawable.jia_green);
                delPopupImv.setImageResource(R.drawable.jian_green);
            } else if (SpecialActivity.colorName.equals("_yellow")) {
                addPopupImv.setImageResource(R.drawable.jia_yellow);
                delPopupImv.setImageResource(R.drawable.jian_yellow);
            } else {
                addPopupImv.setImageResource(R.drawable.upbtn);
                delPopupImv.setImageResource(R.drawable.downbtn);
            }
        } else {
            addPopupImv.setImageResource(R.drawable.upbtn);
            delPopupImv.setImageResource(R.drawable.downbtn);
        }
        addCartPopupTv.setBackgroundColor(Color.parseColor(SpecialActivity.color));
    }


    /**
     * 初始化弹窗监听事件
     */
    private void initPopupLiner() {
        // The adapter itself is the listener, so onClick dispatches on the view id.
        addCartPopupTv.setOnClickListener(this);
        addPopupImv.setOnClickListener(this);
        delPopupImv.setOnClickListener(this);
        backPopupImv.setOnClickListener(this);
    }


    /**
     * Names of the chosen values for the first and second attribute. An empty attr2 means the good
     * has only one attribute. Both values feed queryCount's match.
     */
    private String attr1 = "";
    private String attr2 = "";

    /**
     * 初始化弹窗数据
     */
    private void initPopupData() {
        // Expects at least one attribute with at least one value, because index 0 is read without
        // checks. Its first value starts selected.
        namePopupTv.setText(sortBean.getName());
        titleOneTv.setText(sortBean.getProduct_attr().get(0).getName());
        attr1 = sortBean.getProduct_attr().get(0).getDet().get(0).getName();
        // Old chips are removed and the list is cleared together, so clearTextColor1 resets only
        // the chips now on screen.
        oneFlay.removeAllViews();
        clearTvList1.clear();
        for (int i = 0; i < sortBean.getProduct_attr().get(0).getDet().size(); i++) {
            final TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.search_label_tv, oneFlay, false);
            // Each chip starts with tag "0", the grey background and grey text, and the first chip
            // is then highlighted.
            tv.setTag("0");
            tv.setText(sortBean.getProduct_attr().get(0).getDet().get(i).getName());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tv.setBackgroundResource(R.drawable.lineguige01);
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.a666));
            if (i == 0) {
                setChooseColor(tv);
            }
            oneFlay.addView(tv);
            clearTvList1.add(tv);
            // A tap resets every chip in this row, highlights the tapped one, stores its text as
            // attr1 and resolves the spec again.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearTextColor1();
                    setChooseColor(tv);
                    attr1 = tv.getText().toString();
                    queryCount();
                }
            });
        }
        // With one attribute, the second row is hidden and attr2 is blanked, which switches
        // queryCount to single-name matching. With more than one, only the second attribute is
        // used for the second row.
        if (sortBean.getProduct_attr().size() == 1) {
            attr2 = "";
            titleTwoTv.setVisibility(View.GONE);
            twoFlay.setVisibility(View.GONE);
        } else {
            titleTwoTv.setVisibility(View.VISIBLE);
            twoFlay.setVisibility(View.VISIBLE);
            titleTwoTv.setText(sortBean.getProduct_attr().get(1).getName());
            // The second attribute's first value starts selected, as in the first row.
            attr2 = sortBean.getProduct_attr().get(1).getDet().get(0).getName();
            twoFlay.removeAllViews();
            clearTvList2.clear();
            for (int i = 0; i < sortBean.getProduct_attr().get(1).getDet().size(); i++) {
                final TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.search_label_tv, oneFlay, false);
                tv.setTag("0");
                tv.setText(sortBean.getProduct_attr().get(1).getDet().get(i).getName());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv.setBackgroundResource(R.drawable.lineguige01);
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.a666));
                if (i == 0) {
                    setChooseColor(tv);
                }
                twoFlay.addView(tv);
                clearTvList2.add(tv);
                // A tap resets this row's chips, highlights the tapped one, stores it as attr2 and
                // resolves the spec again.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearTextColor2();
                        setChooseColor(tv);
                        attr2 = tv.getText().toString();
                        queryCount();
                    }
                });
            }
        }
    }

    /**
     * Index into sortBean.getProduct() of the matched spec. When no spec matches, queryCount
     * leaves it at 0.
     */
    private int position = 0;

    /**
     * Finds the spec whose attrname matches the chosen values, then shows its prices and the cart
     * controls its stock and quantity call for. With two attributes either order matches, e.g.
     * attr1 "Red" and attr2 "L" match "Red,L" or "L,Red"; with one attribute, attr1 must equal
     * attrname exactly.
     */
    private void queryCount() {
        // Reset first so that an earlier match does not carry over into this call.
        position = 0;
        for (int i = 0; i < sortBean.getProduct().size(); i++) {
            SpecialBean.MsgBean.GoodsinfoBean.ProductBean bean = sortBean.getProduct().get(i);
            if (attr2 != null && !attr2.equals("")) {
                if (bean.getAttrname().equals(attr1 + "," + attr2) || bean.getAttrname().equals(attr2 + "," + attr1)) {
                    position = i;
                    break;
                }
            } else {
                if (bean.getAttrname().equals(attr1)) {
                    position = i;
                    break;
                }
            }
        }
        // count now holds the spec's stock, parsed from a string that must be numeric, and
        // formatCount holds its quantity in the local cart.
        count = Integer.parseInt(sortBean.getProduct().get(position).getStock());
        formatCount = DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId());
        // Promoted goods show the spec's old price struck through next to its cost; for other
        // goods the old price is hidden.
        if (sortBean.getIs_cx() == 1) {
            costPricePopupTv.setVisibility(View.VISIBLE);
            costPricePopupTv.setPaintFlags(costPricePopupTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            costPricePopupTv.setText(SpecialActivity.myApp.getMoneysign() + df.format(Double.parseDouble(sortBean.getProduct().get(position).getOldcost())));
            pricePopupTv.setText(SpecialActivity.myApp.getMoneysign() + df.format(Double.parseDouble(sortBean.getProduct().get(position).getCost())));
        } else {
            costPricePopupTv.setVisibility(View.GONE);
            pricePopupTv.setText(SpecialActivity.myApp.getMoneysign() + df.format(Double.parseDouble(sortBean.getProduct().get(position).getCost())));
        }
        // Four outcomes. Spec stock 0 with the good in stock shows the add-to-cart button. Spec
        // stock 0 otherwise shows the low-stock label. Stock with nothing in the cart shows
        // add-to-cart. Stock with a cart quantity shows minus, count and plus.
        if (count == 0) {
            // 规格库存为0时，按商品总库存决定是否可加入购物车
            boolean inStock;
            try {
                // A missing or non-numeric good count is treated as out of stock.
                inStock = Integer.parseInt(sortBean.getCount()) > 0;
            } catch (Exception e) {
                inStock = false;
            }
            if (inStock) {
                addCartPopupTv.setVisibility(View.VISIBLE);
                delPopupImv.setVisibility(View.GONE);
                countPopupTv.setVisibility(View.GONE);
                addPopupImv.setVisibility(View.GONE);
                lowStocksCartPopupTv.setVisibility(View.GONE);
            } else {
                ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
                addCartPopupTv.setVisibility(View.GONE);
                delPopupImv.setVisibility(View.GONE);
                countPopupTv.setVisibility(View.GONE);
                addPopupImv.setVisibility(View.GONE);
                lowStocksCartPopupTv.setVisibility(View.VISIBLE);
            }
        } else {
            if (formatCount == 0) {
                addCartPopupTv.setVisibility(View.VISIBLE);
                delPopupImv.setVisibility(View.GONE);
                countPopupTv.setVisibility(View.GONE);
                addPopupImv.setVisibility(View.GONE);
                lowStocksCartPopupTv.setVisibility(View.GONE);
            } else {
                countPopupTv.setText(formatCount + "");
                delPopupImv.setVisibility(View.VISIBLE);
                countPopupTv.setVisibility(View.VISIBLE);
                addPopupImv.setVisibility(View.VISIBLE);
                addCartPopupTv.setVisibility(View.GONE);
                lowStocksCartPopupTv.setVisibility(View.GONE);
            }
        }

    }

    private void delFormatCart() {

        // The delete call's return value is taken as the spec's new cart quantity. At zero, the
        // popup swaps the stepper back for the add-to-cart button.
        formatCount = CartChangeDataBase.delFormatCart(mContext, sortBean.getProduct().get(position).getId(), sortBean.getProduct().get(position).getCost());
        countPopupTv.setText(formatCount + "");
        if (formatCount > 0) {
            delPopupImv.setVisibility(View.VISIBLE);
            countPopupTv.setVisibility(View.VISIBLE);
            addPopupImv.setVisibility(View.VISIBLE);
            addCartPopupTv.setVisibility(View.GONE);
        } else {
            delPopupImv.setVisibility(View.GONE);
            countPopupTv.setVisibility(View.GONE);
            addPopupImv.setVisibility(View.GONE);
            addCartPopupTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared value: the cart quantity in the row plus handler, and the spec stock in queryCount
     * and addFormatCart.
     */
    private int count = 0;
    /**
     * Whole-good cart quantity, used for the promotion cap on spec adds.
     */
    private int goodCount = 0;

    /**
     * Adds one of the spec at position after reading its stock and cart quantity again. A stock of
     * zero switches the popup to the low-stock state.
     */
    private void addFormatCart() {
        count = Integer.parseInt(sortBean.getProduct().get(position).getStock());
        formatCount = DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId());
        if (count == 0)//商品库存为0
        {
            ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
            addCartPopupTv.setVisibility(View.GONE);
            delPopupImv.setVisibility(View.GONE);
            countPopupTv.setVisibility(View.GONE);
            addPopupImv.setVisibility(View.GONE);
            lowStocksCartPopupTv.setVisibility(View.VISIBLE);
        } else {
            goodCount = DBUtil.queryGoodCount(mContext, sortBean.getId());
            // Refuses once this spec's cart quantity reaches its stock.
            if (formatCount >= Integer.parseInt(sortBean.getProduct().get(position).getStock()))//数量 >= 库存
            {
                ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_low_stocks));
            } else {
                if (sortBean.getIs_cx() == 1) {
                    // The promotion cap counts the good's total quantity from queryGoodCount, not
                    // this spec's. For example, with cxnum 2 and a good count of 2 the limit toast
                    // shows.
                    if (Integer.parseInt(sortBean.getCxnum()) != 0 && goodCount == Integer.parseInt(sortBean.getCxnum())) {
                        ToastUtil.showToastByThread(mContext, mContext.getString(R.string.good_limitations) + sortBean.getCxnum() + sortBean.getGoodattr());
                    } else {
                        addFormatCartOperation();
                        // The quantity is read back from the database after the write.
                        countPopupTv.setText(DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId()) + "");
                        delPopupImv.setVisibility(View.VISIBLE);
                        countPopupTv.setVisibility(View.VISIBLE);
                        addPopupImv.setVisibility(View.VISIBLE);
                        addCartPopupTv.setVisibility(View.GONE);
                    }
                } else {
                    addFormatCartOperation();
                    countPopupTv.setText(DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId()) + "");
                    delPopupImv.setVisibility(View.VISIBLE);
                    countPopupTv.setVisibility(View.VISIBLE);
                    addPopupImv.setVisibility(View.VISIBLE);
                    addCartPopupTv.setVisibility(View.GONE);
                }
                // The low-stock label is hidden whenever stock allows, including when the cap
                // refused the add.
                lowStocksCartPopupTv.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 加入购物车操作
     */
    private void addFormatCartOperation() {
        // Inserts a new cart row with quantity 1 when this spec is absent. Otherwise it rewrites
        // the row with num + 1 and the current stock, promotion flag, cap and cost. An unparsable
        // cap or stock is stored as 0.
        int num = DBUtil.queryFormatCount(mContext, sortBean.getProduct().get(position).getId());
        if (num == 0) {
            CartGoodBean good = new CartGoodBean();
            good.setShopId(sortBean.getShopid());
            good.setGoodId(sortBean.getId());
            good.setGoodscatid(sortBean.getTypeid());
            good.setName(sortBean.getName());
            good.setFormat(sortBean.getProduct().get(position).getAttrname());
            good.setPrice(sortBean.getProduct().get(position).getCost());
            good.setFormatId(sortBean.getProduct().get(position).getId());
            good.setGoodscx(sortBean.getIs_cx() + "");
            try {
                good.setGoodscxnum(Integer.parseInt(sortBean.getCxnum()));
            } catch (Exception e) {
                good.setGoodscxnum(0);
            }
            try {
                good.setGoodstock(Integer.parseInt(sortBean.getProduct().get(position).getStock()));
            } catch (Exception e) {
                good.setGoodstock(0);
            }
            good.setCount(1);
            DBUtil.insertData(mContext, good);
        } else {
            DBUtil.updateFormatCountData(mContext, num + 1, sortBean.getProduct().get(position).getId(), sortBean.getProduct().get(position).getStock(), sortBean.getIs_cx() + "", sortBean.getCxnum() + "", sortBean.getProduct().get(position).getCost());
        }
    }

    /**
     * Same insert-or-increment for a good without specs, keyed by the good's id. It uses an empty
     * format and format id, and the good's overall count as stock.
     */
    private void addCartOperation() {
        int num = DBUtil.queryGoodCount(mContext, sortBean.getId());
        if (num == 0) {
            CartGoodBean good = new CartGoodBean();
            good.setShopId(sortBean.getShopid());
            good.setGoodId(sortBean.getId());
            good.setGoodscatid(sortBean.getTypeid());
            good.setName(sortBean.getName());
            good.setFormat("");
            good.setPrice(sortBean.getCost());
            good.setFormatId("");
            good.setCount(1);
            good.setGoodscx(sortBean.getIs_cx() + "");
            try {
                good.setGoodscxnum(Integer.parseInt(sortBean.getCxnum()));
            } catch (Exception e) {
                good.setGoodscxnum(0);
            }
            try {
                good.setGoodstock(Integer.parseInt(sortBean.getCount()));
            } catch (Exception e) {
                good.setGoodstock(0);
            }
            DBUtil.insertData(mContext, good);
        } else {
            DBUtil.updateCountData(mContext, num + 1, sortBean.getId(), sortBean.getCount(), sortBean.getIs_cx() + "", sortBean.getCxnum() + "", sortBean.getCost());
        }
    }


    /**
     * 初始化规格弹窗
     */
    private void initFormatPopup() {

        // Order matters here. Views must be found before colours, listeners and data are applied,
        // and queryCount needs the attr1 and attr2 set by initPopupData.
        initPopupView();//初始化弹窗
        initPopupColor();//初始化弹窗颜色
        initPopupLiner();//初始化弹窗监听事件
        initPopupData();//初始化弹窗数据
        queryCount();
    }
    /**
     * 选择弹窗之后的颜色
     */
    private void setChooseColor(TextView textView) {
        // The selected chip gets a themed background for green or yellow, and the default one for
        // red, null or any other value. Its text turns white.
        if (SpecialActivity.colorName != null) {
            if (SpecialActivity.colorName.equals("_green")) {
                textView.setBackgroundResource(R.drawable.lineguige02_green);
            } else if (SpecialActivity.colorName.equals("_yellow")) {
                textView.setBackgroundResource(R.drawable.lineguige02_yellow);
            } else if (SpecialActivity.colorName.equals("_red")) {
                textView.setBackgroundResource(R.drawable.lineguige02);
            } else {
                textView.setBackgroundResource(R.drawable.lineguige02);
            }
        } else {
            textView.setBackgroundResource(R.drawable.lineguige02);
        }

        textView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
    }

    /**
     * 重置属性1的颜色
     */
    private void clearTextColor1() {
        // Returns every chip in the first row to tag "0", grey background and grey text.
        for (int i = 0; i < clearTvList1.size(); i++) {
            clearTvList1.get(i).setTag("0");
            clearTvList1.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList1.get(i).setTextColor(ContextCompat.getColor(mContext, R.color.a666));
        }


    }

    /**
     * 重置属性2的颜色
     */
    private void clearTextColor2() {
        // Same reset for the chips in the second row.
        for (int i = 0; i < clearTvList2.size(); i++) {
            clearTvList2.get(i).setTag("0");
            clearTvList2.get(i).setBackgroundResource(R.drawable.lineguige01);
            clearTvList2.get(i).setTextColor(ContextCompat.getColor(mContext, R.color.a666));
        }

    }

    /**
     * Chips currently in each attribute row, rebuilt by initPopupData.
     */
    private List<TextView> clearTvList1 = new ArrayList<>();
    private List<TextView> clearTvList2 = new ArrayList<>();

}
