/*
 * Shows the user's orders from the newPaotuiorder action as a paged, pull-to-refresh list, and
 * lets each order be acted on through buttons the server supplies. onResume, onRefresh and
 * onLoadMore set the page counter and call getHttpData, which fetches one page on a worker thread
 * and reports the result to handler as one of the message codes below. handler runs on the main
 * thread, switches between the list, empty and login layouts, and appends pages into dataLists.
 * MyPaoTuiAdpater renders dataLists and calls initFlowLayoutView for each row's btnarr entries;
 * their click handlers open other screens or the dialogs built by TanChuKuang and operationAlert.
 * The page, orderid, msgBean, intent and bundle fields are shared by these paths, so the last
 * requested page and the last clicked row decide what later calls use.
 */
package com.lorbetec.orderinformation;

import Ixlelor.HttpConn;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import bean.PaoTuiBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivono.BottomMenu;
import com.lorbetec.Lstview.XListView;
import com.lorbetec.order.PingActivity;
import com.lorbetec.order.RefundActivity;
import com.lorbetec.order.RefundInformationActivity;
import com.bravivan.app.BaseActivity;
import com.bravivan.app.LoginActivity;
import com.bravivan.app.PayBalanceAcivity;
import com.bravivan.app.R;
import com.bravivan.app.RunActivity3;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.DensityUtil;
import util.MyFlowLayout;
import util.SystemStatusManager;

public class PaoTuiOrderActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener {
    /**
     * 1-based page number sent to the server. Load-more raises it before the request, and handler
     * lowers it again when a later page comes back empty or fails.
     */
    private int page = 1;
    private BottomMenu menu;
    private View top;
    private LinearLayout llay_paotui_login;
    private TextView waitLoginTv;
    private LinearLayout llay_paotui_kongbai;
    private XListView lv_paotui_order;
    private MyPaoTuiAdpater adpater;
    private CustomProgressDialog2 customProgressDialog;
    private ImageView finish_order;
    private Message message;
    /**
     * Every row loaded since the last page-1 result. The adapter reads this list directly, and
     * handler is the only place that changes it.
     */
    private List<PaoTuiBean.MsgBean> dataLists =new ArrayList<>();
    /**
     * Only the most recent page received; its rows are appended to dataLists.
     */
    private List<PaoTuiBean.MsgBean> dataListTemporary =new ArrayList<>();
    /**
     * Order that the dialogs and the refund button act on. getView overwrites it for each row it
     * binds, so button clicks reset it to their own row before use.
     */
    private PaoTuiBean.MsgBean msgBean;
    private TextView tv_cancle_paotui;
    private TextView tv_waitfor;
    private TextView tv_notice_paotui;
    /**
     * Id of the order last clicked, read later by the refund button in operationAlert and by the
     * rating action.
     */
    private String orderid;
    private AlertDialog alertDialog;
    private PopupWindow popWin;
    private View popView;
    /**
     * Explanation text shown by TanChuKuang, taken from the order's dotype "10" button.
     */
    private String messagesed;
    MyFlowLayout myfl_operation_paotui;
    /**
     * One Intent reused by every navigation on this screen, so extras put by earlier clicks stay
     * on it and each path overwrites only the keys it sets.
     */
    private Intent intent=new Intent();
    /**
     * Shared Bundle for operation messages; it is cleared at the start of each button click so
     * keys from a previous operation do not carry over.
     */
    private Bundle bundle=new Bundle();
    /**
     * Message codes sent from getHttpData's worker thread to handler.
     */
    private static final int ERROR = 0;
    private static final int IS_NULL = 1;
    private static final int CONTENT_LIST = 2;
    private static final int NOT_MORE_DATA=3;
    private static final int NETWORK_ERROR = 4;
    private static final int ORDER_OPERATION = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paotui_order_list);
        // The progress dialog stays up, 70% opaque and without dimming the screen behind it, until
        // a handler case dismisses it.
        customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
        customProgressDialog.show();
        WindowManager.LayoutParams params = customProgressDialog.getWindow().getAttributes();
        params.alpha = 0.7f;
        params.dimAmount = 0.0f;
        customProgressDialog.getWindow().setAttributes(params);
        initView();
        setTranslucentStatus();//透明状态栏
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen reloads from the first page, so the list is replaced rather
        // than appended to after actions taken on other screens.
        page = 1;
        getHttpData();
    }
    private void initView() {
        menu = (BottomMenu) findViewById(R.id.PaoTui_BottomMenu);
        menu.SetOn("order");
        top = findViewById(R.id.top);
        top.setBackgroundColor(Color.parseColor(color));
        llay_paotui_login = (LinearLayout) findViewById(R.id.llay_paotui_login);
        waitLoginTv = (TextView) findViewById(R.id.waitlogin);
        llay_paotui_kongbai = (LinearLayout) findViewById(R.id.llay_paotui_kongbai);
        lv_paotui_order = (XListView) findViewById(R.id.lv_paotui_order);
        finish_order = (ImageView) findViewById(R.id.finish_order);
        myfl_operation_paotui = (MyFlowLayout) findViewById(R.id.myfl_operation_paotui);
        adpater=new MyPaoTuiAdpater();
        lv_paotui_order.setAdapter(adpater);
        lv_paotui_order.setPullLoadEnable(true);
        lv_paotui_order.setXListViewListener(this);
        finish_order.setOnClickListener(this);
        //列表跳转事件
        lv_paotui_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Row positions are one ahead of dataLists, so position 3 opens dataLists.get(2);
                // position 0 and positions past the loaded data fail the bounds check and do
                // nothing.
                int  index=position-1;
                if(0<=index&&index<dataLists.size()) {
                    PaoTuiBean.MsgBean msgBeans = dataLists.get(index);
                    orderid = msgBeans.getId();
                    intent.setClass(context, RunOrderDetailActivity.class);
                    intent.putExtra("orderid", orderid);
                    intent.putExtra("shopname",msgBeans.getShopname());
                    startActivity(intent);
                }
            }
        });
    }
    private  void getHttpData(){
        // When account is empty, uid and pass are reloaded from the userInfo preferences before
        // the request is built; a non-empty account is used as it is.
        if(account.equals("")){
            preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            account = preferences.getString("uid", "");
            password = preferences.getString("pass", "");
        }
        // ordershowtype is sent empty, and the password is URI-encoded so characters such as & or
        // = cannot split the query string.
        String url = myApp.getWebConfig()+"/index.php?ctrl=app&action=newPaotuiorder&ordershowtype=" +
                "&uid="+account+"&pwd="+Uri.encode(password)+"&page="+page+"&datatype=json&version="+MyApp.Codeversion;
        // The logged copy swaps the encoded password for *** so the password is not written to the
        // log.
        Log.e("获取到了跑腿订单的接口","跑腿订单的接口为:"+url.replace("&pwd="+Uri.encode(password),"&pwd=***"));
        // The request runs off the main thread, and its results reach the views only through
        // handler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response= HttpConn.getStr(url,myApp);
                Message message=new Message();
                try {
                    // A successful reply has error equal to the string "false" and an order array
                    // in msg; on failure msg carries the server's error value instead.
                    JSONObject object=new JSONObject(response);
                    if(object.getString("error").equals("false")){
                        JSONArray array=object.getJSONArray("msg");
                        List<PaoTuiBean.MsgBean> items=new Gson().fromJson(array.toString(), new TypeToken<List<PaoTuiBean.MsgBean>>(){}.getType());
                        // An empty array on page 1 means there are no orders at all (IS_NULL). On
                        // page 3 it means page 2 was the last one (NOT_MORE_DATA), and handler
                        // then moves page back to 2.
                        if(items.size()==0){
                            if(page==1) {
                                handler.sendEmptyMessage(IS_NULL);
                            }else {
                                handler.sendEmptyMessage(NOT_MORE_DATA);
                            }
                        }else {
                            message.what = CONTENT_LIST;
                            message.obj = items;
                            handler.sendMessage(message);
                        }
                    }else {
                        // An error on any later page is reported as no more data, so only a
                        // first-page error such as "nologin" changes the layout.
                        if(page==1) {
                            message.what = ERROR;
                            message.obj = object.get("msg");
                            handler.sendMessage(message);
                        }else{
                            handler.sendEmptyMessage(NOT_MORE_DATA);
                        }
                    }
                }catch (JSONException e) {
                    // A reply that is not valid JSON, lacks error or msg, or has a non-array msg
                    // on success ends here and is shown as a network error.
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }).start();
    }
    /**
     * Created as a field while the activity is built on the main thread, so the constructor
     * without a Looper binds it to the main looper and every case below may touch views.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what){
                case CONTENT_LIST://订单列表信息
                    if (customProgressDialog != null && customProgressDialog.isShowing())
                        customProgressDialog.dismiss();
                    llay_paotui_login.setVisibility(View.GONE);
                    llay_paotui_kongbai.setVisibility(View.GONE);
                    lv_paotui_order.setVisibility(View.VISIBLE);
                    // A page-1 result (first load, resume or refresh) replaces the list, and later
                    // pages append to it; for example, two pages of 10 give 20 rows.
                    if(page==1) {
                        dataLists.clear();
                    }
                    dataListTemporary = (List<PaoTuiBean.MsgBean>) message.obj;
                    dataLists.addAll(dataListTemporary);
                    lv_paotui_order.setVisibility(View.VISIBLE);
                    // setData receives the same dataLists reference and triggers a redraw of the
                    // list.
                    adpater.setData(dataLists);
                    break;
                case IS_NULL://订单为空
                    if (customProgressDialog != null && customProgressDialog.isShowing())
                        customProgressDialog.dismiss();
                    lv_paotui_order.setVisibility(View.GONE);
                    llay_paotui_login.setVisibility(View.GONE);
                    llay_paotui_kongbai.setVisibility(View.VISIBLE);
                    ToastUtil.showToastByThread(context,getString(R.string.no_order));
                    break;
                case ERROR:
                    if (customProgressDialog != null && customProgressDialog.isShowing())
                        customProgressDialog.dismiss();
                    lv_paotui_order.setVisibility(View.GONE);
                    llay_paotui_kongbai.setVisibility(View.GONE);
                    llay_paotui_login.setVisibility(View.GONE);
                    // A "nologin" reply shows the login prompt; its listener is set again each
                    // time this case runs and opens the login screen.
                    if (message.obj.toString().equals("nologin")) {
                        waitLoginTv.setBackgroundColor(Color.parseColor(color));
                        llay_paotui_login.setVisibility(View.VISIBLE);
                        waitLoginTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                intent.setClass(PaoTuiOrderActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                    }else {
                        llay_paotui_kongbai.setVisibility(View.VISIBLE);
                        ToastUtil.showToastByThread(context,""+message.obj);
                    }
                    break;
                case NOT_MORE_DATA:
                    if (customProgressDialog != null && customProgressDialog.isShowing())
                        customProgressDialog.dismiss();
                    // Rolling page back makes the next load-more ask for the same page again. For
                    // example, a load-more from 2 to 3 that gets nothing returns page to 2, and
                    // the next swipe asks for 3 again; page 1 is never lowered.
                    if (page > 1) {
                        page--;
                    }
                    ToastUtil.showToastByThread(context,getString(R.string.no_more_order));
                    break;
                case NETWORK_ERROR://请求服务器出错，请再试一次
                    if (customProgressDialog != null && customProgressDialog.isShowing())
                        customProgressDialog.dismiss();
                    if (page > 1) {
                        page--;
                    }
                    ToastUtil.showToastByThread(context,getString(R.string.network_delay_retry));
                    break;
            }
            return false;
        }
    });
    @Override
    public void onRefresh() {
        // Refresh and load-more both wait 2000 ms on the main looper before requesting. onLoad
        // then stops the list's indicators right after starting the request, without waiting for
        // its reply.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page=1;
                getHttpData();
                onLoad();
            }
        }, 2000);
    }
    private void onLoad() {
        lv_paotui_order.stopRefresh();
        lv_paotui_order.stopLoadMore();
        lv_paotui_order.setRefreshTime(GetTime());
    }

    /**
     * Current time for the list header's last-refresh label, with four spaces between the date and
     * the time.
     */
    private String GetTime() {
        Date date=new Date();
        SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
        String ctime=formatter.format(date);
        return ctime;
    }
    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page is raised before the request; handler undoes this if the page turns out
                // empty or the request fails.
                page++;
                getHttpData();
                onLoad();
            }
        }, 2000);
    }
    //跑腿订单列表
    private class MyPaoTuiAdpater extends BaseAdapter{
        /**
         * Holds the reference passed to setData, which in this class is always dataLists; the
         * count and rows are read from the outer dataLists.
         */
        private List<PaoTuiBean.MsgBean> dataList;
        public void setData(List<PaoTuiBean.MsgBean> dataList){
            this.dataList=dataList;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return dataLists.size();
        }

        @Override
        public Object getItem(int i) {
            return dataLists.get(i);
        }
        @Override
        public long getItemId(int i) {
            return 0;
        }
        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder=null;
            // A row view is inflated and its children looked up once; recycled rows reuse the
            // ViewHolder stored in their tag.
            if(convertView==null){
                viewHolder=new ViewHolder();
                convertView= LayoutInflater.from(PaoTuiOrderActivity.this).inflate(R.layout.paotui_item,null);
                viewHolder.tv_mais= (TextView) convertView.findViewById(R.id.tv_mais);
                viewHolder.tv_leixing= (TextView) convertView.findViewById(R.id.tv_leixing);
                viewHolder.tv_zhuangtai= (TextView) convertView.findViewById(R.id.tv_zhuangtai);
                viewHolder.tv_xiadan_time= (TextView) convertView.findViewById(R.id.tv_xiadan_time);
                viewHolder.tv_address_quhuo=(TextView) convertView.findViewById(R.id.tv_address_quhuo);
                viewHolder.tv_names=(TextView) convertView.findViewById(R.id.tv_names);
                viewHolder.tv_phones=(TextView) convertView.findViewById(R.id.tv_phones);
                viewHolder.tv_shouhuo_address=(TextView) convertView.findViewById(R.id.tv_shouhuo_address);
                viewHolder.tv_shouhuo_name=(TextView) convertView.findViewById(R.id.tv_shouhuo_name);
                viewHolder.tv_shouhuo_phones=(TextView) convertView.findViewById(R.id.tv_shouhuo_phones);
                viewHolder.myfl_operation_paotui=(MyFlowLayout) convertView.findViewById(R.id.myfl_operation_paotui);
                viewHolder.ll_contnents=(LinearLayout)convertView.findViewById(R.id.ll_contnents);
                convertView.setTag(viewHolder);
            }else{
                viewHolder= (ViewHolder) convertView.getTag();
            }
            // paotuitype "1" shows the send label and the pickup contact block; any other value
            // shows the buy label and hides that block.
            if(dataLists.get(i).getPaotuitype().equals("1")){
                viewHolder.ll_contnents.setVisibility(View.VISIBLE);
                viewHolder.tv_mais.setText(PaoTuiOrderActivity.this.getString(R.string.help_me_send));
                viewHolder.tv_names.setText(dataLists.get(i).getShopname());
                viewHolder.tv_phones.setText(dataLists.get(i).getShopphone());
            }else {
                viewHolder.ll_contnents.setVisibility(View.GONE);
                viewHolder.tv_mais.setText(PaoTuiOrderActivity.this.getString(R.string.help_me_buy));
            }
            viewHolder.tv_leixing.setText(dataLists.get(i).getContent());
            viewHolder.tv_zhuangtai.setText(dataLists.get(i).getOrderwuliustatus());
            viewHolder.tv_zhuangtai.setTextColor(Color.parseColor(color));
            viewHolder.tv_xiadan_time.setText(dataLists.get(i).getAddtime());
            viewHolder.tv_address_quhuo.setText(dataLists.get(i).getShopaddress());
            viewHolder.tv_shouhuo_address.setText(dataLists.get(i).getBuyeraddress());
            viewHolder.tv_shouhuo_name.setText(dataLists.get(i).getBuyername());
            viewHolder.tv_shouhuo_phones.setText(dataLists.get(i).getBuyerphone());
            // The shared msgBean field ends up on the last row bound, which is why button clicks
            // set it back to their own row.
            msgBean=dataLists.get(i);
            final List<PaoTuiBean.MsgBean.BtnarrBean> operation=msgBean.getBtnarr();
            // A recycled row still holds the previous order's buttons, so they are removed before
            // adding one button per btnarr entry, in server order.
            viewHolder.myfl_operation_paotui.removeAllViews();
            for(int j=0;j<operation.size();j++){
                initFlowLayoutView(viewHolder.myfl_operation_paotui,operation.get(j),msgBean);
            }
            return convertView;
        }
    }
    /**
     * Row view cache, stored as the row's tag so findViewById runs only when the row is first
     * inflated.
     */
    class ViewHolder{
            private TextView tv_mais;//帮我送还是帮我买
            private TextView tv_leixing;//物品类型
            private TextView tv_zhuangtai;//订单状态
            private TextView tv_xiadan_time;//下单时间
            private TextView tv_address_quhuo;//取货地址
            private TextView tv_names;//取货联系人名字
            private TextView tv_phones;//取货联系人电话
            private TextView tv_shouhuo_address;//送货地址
            private TextView tv_shouhuo_name;//收货人名字
            private TextView tv_shouhuo_phones;//收货人电话
            private  LinearLayout ll_contnents;
            private MyFlowLayout myfl_operation_paotui;
        }
    //设置状态栏透明
    private void setTranslucentStatus() {
        // 4.4以上系统状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        // 激活状态栏
        tintManager.setStatusBarTintEnabled(true);
        // 设置状态栏着色资源
        tintManager.setStatusBarTintResource(0);
    }
    @Override
    public void onClick(View v) {
        // Only finish_order is registered with this listener, and tapping it closes the screen.
        switch (v.getId()){
            case R.id.finish_order:
                finish();
                break;
        }
    }
    //动态添加按钮
    private void initFlowLayoutView(final MyFlowLayout layout, final PaoTuiBean.MsgBean.BtnarrBean operation, final PaoTuiBean.MsgBean msgBean) {
        // Each button is 70x30 dp with 10 dp left, 7 dp top and 10 dp bottom margins, converted to
        // pixels for the current screen by DensityUtil.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(DensityUtil.dip2px(context,10), DensityUtil.dip2px(context,7), 0, DensityUtil.dip2px(context,10));
        linearLayoutParams.height = DensityUtil.dip2px(context,30);
        linearLayoutParams.width = DensityUtil.dip2px(context,70);

        TextView valueTV = new TextView(context);
        valueTV.setText(operation.getText());
        // Style "1" gives black text on the line2 outline. Style "2" gives white text on a filled
        // background picked by the colorName suffix ("_green", "_yellow", or the default when
        // colorName is null or anything else). Style "3" gives theme-coloured text on a border
        // picked the same way. Other styles keep TextView defaults.
        if(operation.getStyle().equals("1")){
            valueTV.setTextColor(ContextCompat.getColor(context, R.color.black));
            valueTV.setBackgroundResource(R.drawable.line2);
        }else if(operation.getStyle().equals("2")){
            valueTV.setTextColor(ContextCompat.getColor(context, R.color.white));
            if (colorName!=null){
                if (colorName.equals("_green")){
                    valueTV.setBackgroundResource(R.drawable.line3_green);
                }else if (colorName.equals("_yellow")){
                    valueTV.setBackgroundResource(R.drawable.line3_yellow);
                }else {
                    valueTV.setBackgroundResource(R.drawable.line3);
                }
            }else{
                valueTV.setBackgroundResource(R.drawable.line3);
            }
        }else if(operation.getStyle().equals("3")){
            valueTV.setTextColor(Color.parseColor(color));
            if (colorName!=null){
                if (colorName.equals("_green")){
                    valueTV.setBackgroundResource(R.drawable.order_border_green);
                }else if (colorName.equals("_yellow")){
                    valueTV.setBackgroundResource(R.drawable.order_border_yellow);
                }else {
                    valueTV.setBackgroundResource(R.drawable.order_border_normal);
                }
            }else {
                valueTV.setBackgroundResource(R.drawable.order_border_normal);
            }
        }
        valueTV.setTextSize(12);
        valueTV.setGravity(Gravity.CENTER);
        valueTV.setLayoutParams(linearLayoutParams);
        layout.addView(valueTV);
        //订单操作跳转
        valueTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click builds its own Message, while the shared bundle is cleared. orderid
                // and msgBean are set to this button's order because getView may have left msgBean
                // on another row, and the dialogs read these fields.
                Message message=new Message();
                bundle.clear();
                orderid=msgBean.getId();
                PaoTuiOrderActivity.this.msgBean=msgBean;
                Log.e("operation.getDotype()",operation.getDotype()+"8888888888");
                switch (operation.getDotype()) {
                    case "1"://继续下单
                        intent.putExtra("flag", "");
                        intent.setClass(context, RunActivity3.class);
                        context.startActivity(intent);
                        break;
                    // Cancel posts a what 6 message carrying closeorder, a title and the order id,
                    // then opens the confirmation dialog whose confirm button leads to the refund
                    // screen.
                    case "2":// 取消订单
                        message.what=6;
                        bundle.putString("operation","closeorder");
                        bundle.putString("title",getString(R.string.canale_order));
                        bundle.putString("orderid", msgBean.getId());
                        message.setData(bundle);
                        handler.sendMessage(message);
                        operationAlert(PaoTuiOrderActivity.this.getString(R.string.sure_canale_order),PaoTuiOrderActivity.this.getString(R.string.canale_order));
                        break;
                    case "4"://去付款

                        // Pay opens the balance payment screen with an empty waitpay_cost and the
                        // shopname set from a string resource.
                        intent.putExtra("orderid", msgBean.getId());
                        intent.putExtra("paytype", "order");
                        intent.putExtra("waitpay_cost", "");
                        intent.putExtra("shopname", PaoTuiOrderActivity.this.getString(R.string.run_order));
                        intent.setClass(context,PayBalanceAcivity.class);
                        context.startActivity(intent);
                        break;
                    // Dotype "3" only opens the same cancel confirmation dialog, without posting a
                    // message.
                    case "3"://待处理订单的提示
                        operationAlert(PaoTuiOrderActivity.this.getString(R.string.sure_canale_order),PaoTuiOrderActivity.this.getString(R.string.canale_order));                        break;
                    case "5"://退单（退单申请中表示正在退单、退单未处理、申请退款、退款中、正在退单、退款处理中）
                        intent.putExtra("orderid", msgBean.getId());
                        intent.setClass(context, RefundInformationActivity.class);
                        context.startActivity(intent);
                        break;
                    case "6"://确认收货
                        // Confirm receipt posts the same what 6 message shape with sureorder and
                        // shows no dialog.
                        message.what=6;
                        bundle.putString("operation","sureorder");
                        bundle.putString("title",PaoTuiOrderActivity.this.getString(R.string.sure_shoufood));
                        bundle.putString("orderid", msgBean.getId());
                        message.setData(bundle);
                        handler.sendMessage(message);
                        break;
                    case "8"://删除订单
                        // Delete posts the what 6 message with delorder and shows no dialog.
                        message.what=6;
                        bundle.putString("operation","delorder");
                        bundle.putString("title",PaoTuiOrderActivity.this.getString(R.string.delete_order));
                        bundle.putString("orderid", msgBean.getId());
                        message.setData(bundle);
                        handler.sendMessage(message);
                        break;
                    case "7"://订单评价
                        // Uses the orderid field, which was set to this row's id at the top of the
                        // click.
                        intent.putExtra("orderid", orderid);
                        intent.setClass(context, PingActivity.class);
                        context.startActivity(intent);
                        break;
                    case "10":
                        // Shows the explanation dialog for msgBean, which was just set to this
                        // button's order.
                        TanChuKuang();
                    break;
                }
            }
        });
    }

    //弹出框
    private void TanChuKuang() {
        // The theme colour for the contact button is read from the colors preferences, with
        // "#ff6e6e" as the default.
        SharedPreferences preferencess = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
        final List<PaoTuiBean.MsgBean.BtnarrBean> operation=msgBean.getBtnarr();
        // Scans all of the order's buttons; if several have dotype "10", the last one's explain
        // text wins.
        for (int i=0;i<operation.size();i++){
            if("10".equals(operation.get(i).getDotype())) {
                messagesed = operation.get(i).getExplain();
            }
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.ali_orderitem4,null);
        TextView content_paotui = (TextView) view.findViewById(R.id.content_paotui);
        // A null or empty explanation keeps the text the layout already has.
        if (messagesed != null && !messagesed.equals("")) {
            content_paotui.setText(messagesed);
        }
        final String resultColor=preferencess.getString("color", "#ff6e6e");
        TextView tv_lianxi_kefu = (TextView) view.findViewById(R.id.tv_lianxi_kefu);
        tv_lianxi_kefu.setTextColor(Color.parseColor(resultColor));
        TextView tv_cancle_tishi = (TextView) view.findViewById(R.id.tv_cancle_tishi);
        final Dialog dialog = alertDialog.create();
        // The custom layout is set on the window after show(), replacing the alert content
        // installed while the dialog is shown.
        dialog.show();
        dialog.getWindow().setContentView(view);
        tv_lianxi_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                String phoneNum = msgBean.getKefuphone();
                // ACTION_DIAL only opens the dialer with the service number filled in, so the user
                // still places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNum));
                startActivity(intent);
            }
        });
        tv_cancle_tishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    //订单操作弹出框
    private void operationAlert(final String title, final String course) {
        // Each call creates a new dialog and stores it in the field so that both button listeners
        // can dismiss it.
        alertDialog = new AlertDialog.Builder(PaoTuiOrderActivity.this).create();
        alertDialog.show();
        // The window may interact with the input method, but the soft keyboard stays hidden when
        // the dialog gains focus.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.ali_orderitem5);
        tv_cancle_paotui = (TextView) window.findViewById(R.id.tv_cancle_paotui);
        tv_waitfor = (TextView) window.findViewById(R.id.tv_waitfor);
        tv_notice_paotui = (TextView) window.findViewById(R.id.tv_notice_paotui);
        // title becomes the notice text, and course labels the confirming button.
        tv_notice_paotui.setText(title);
        tv_cancle_paotui.setText(course);
        tv_cancle_paotui.setTextColor(Color.parseColor(color));
        tv_cancle_paotui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button opens the refund screen with orderid and msgBean's allcost;
                // both fields were set by the button click that opened this dialog.
                intent.putExtra("orderid", orderid);
                intent.putExtra("allcost",msgBean.getAllcost());
                intent.setClass(context, RefundActivity.class);
                context.startActivity(intent);
                alertDialog.dismiss();
            }
        });
        tv_waitfor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
}
