/*
 * Builds an order form in which the user describes goods, picks two addresses and a time slot, can
 * add a fixed extra fee, and submits everything to a server before moving to PayBalanceAcivity.
 * Each server call (tags, address list, time list, price, submit) runs on its own thread, writes
 * its results into activity fields, and then posts a Message to the handler h. The handler's arg1
 * code decides which views to update on the main thread. Price shown is always allkmcost plus the
 * integer in farecost, and several steps call getSource again to refresh allkmcost whenever
 * coordinates change.
 */
package com.bravivan.app;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorbetec.orderinformation.RunOrderDetailActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.CustomProgressDialog2;
import util.SystemStatusManager;

import myview.XCFlowLayout;

/**
 * Registers itself as the click listener for the submit image, both address views, the time row
 * and the four fee buttons, so onClick dispatches on the view id.
 */
public class BuyActivity2 extends Activity implements View.OnClickListener{
	/**
	 * Worker threads post Messages here with arg1 codes: 0 address list ready, 1 server error text
	 * in obj, 2 no msg field or unparsable JSON, 3 time list and minimums ready, 4 tag names
	 * ready, 5 recalculated price, 6 order id in obj. Being static, it points at the handler of
	 * the most recently created instance.
	 */
	public static Handler h;
	private EditText etgoodtype;
	private CheckBox cb;
	private LinearLayout ll, ll_shoucontent;
    private LinearLayout llcontent,llloding;
    private TextView tv_qu, add5, add10, add15, add20, tv_price,tv_km,tv_time;
    private LinearLayout  tv_shou,lltime;
    private TextView name, addr,shouphone1;
    private EditText jiphone;
    /**
     * Filled by getaddressData on a worker thread; the main thread reads it only after message 0
     * arrives.
     */
    private JSONArray array;
    private String gethttpsString;
	/**
	 * lat/lng are sent to the server as shoulat/shoulng and qulat/qulng as getlat/getlng. farecost
	 * holds the extra fee as "0", "5", "10", "15" or "20", and minit the chosen time value. minkm
	 * and juli come from server replies and are compared in message 5.
	 */
	private String minit = "", lat = "", lng = "", con, flag,jip,quname,qulat, qulng, quaddr,shouname,shouaddr,shoup,shoulat,shoulng,minkm= "",juli="",goodid="",minkg,goodname,farecost,orderid;
	private int CODE = 100;
	private Context context;
    private ImageView iv_sure;
    /**
     * Boxed value from minkmcost. Message 3 unboxes it into allkmcost, so getTimeSource must have
     * set it before that message is handled.
     */
    private Double mincost;
    /**
     * Each map holds "value" (the entry's name, shown to the user), "s", "e", "d" and "value2"
     * (the value sent as minit). getTimeSource replaces the whole list with a new one.
     */
    List<Map<String, Object>> time = new ArrayList<Map<String, Object>>();
    private CustomProgressDialog2 customProgressDialog;
	private static final int requestCode= 0;
	private XCFlowLayout mFlowLayout;
	private LayoutInflater mInflater;
	private String[] names;
	/**
	 * moren is sent as the "default" parameter; when it is "1", Submit blanks qulat, qulng and
	 * getdetaddress. ptkg is appended to the getSource URL as it stands.
	 */
	private String moren="1",ptkg;
	/**
	 * Base price before any extra fee. Message 3 sets it from mincost and getSource from the
	 * server's allkmcost; every fee tap and message 5 add the fee to it.
	 */
	private double allkmcost;
    /**
     * Read in init from the colors preferences. "_green" and "_yellow" pick matching drawables for
     * the submit image and the selected fee button.
     */
    private String colorname;
	MyApp m;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy2);
        Log.e("Activity:",getClass().getName().toString());
		// context and m must be assigned before init(), which uses m for the fee labels and
		// context for Glide.
		context = this;
		m = (MyApp) getApplicationContext();
        TextView tv_da=(TextView)findViewById(R.id.tv_price);
        tv_da.setText(getString(R.string.ps_cost)+"（"+m.getMoneyname()+"）");
        // Shown until replies arrive. Messages 1 to 5 dismiss it; messages 0 and 6 do not.
        customProgressDialog = new CustomProgressDialog2(this, "", R.style.CommProgressDialog);
        customProgressDialog.show();
        Window win = customProgressDialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // alpha 0.7 makes the dialog partly see-through, and dimAmount 0 leaves the screen behind
        // it undimmed.
        lp.alpha = 0.7f;
        lp.dimAmount = 0f;
        customProgressDialog.getWindow().setAttributes(lp);
        init();
		mFlowLayout = (XCFlowLayout) findViewById(R.id.flowlayout);
		mInflater = LayoutInflater.from(this);
        setTranslucentStatus();
        // Starting at "0" lets message 5 run Integer.parseInt(farecost) before any fee button has
        // been tapped.
        farecost="0";
		Intent intent=getIntent();
		// With type "0" the goods name is shown as given and no tags are offered. Any other type
		// also reads goodid, shows the tag layout and ends the text with a colon. Example:
		// goodname "Fruit" gives text "Fruit:" with the cursor at 6, just after the colon.
		if(intent.getStringExtra("type").equals("0")){
			goodname=intent.getStringExtra("goodname");//得到点击商品或者店铺的东西
			mFlowLayout.setVisibility(View.GONE);
			etgoodtype.setText(goodname);
			etgoodtype.setSelection(goodname.length());
		}else{
			goodname=intent.getStringExtra("goodname");//得到点击商品或者店铺的东西
			goodid=intent.getStringExtra("goodid");
			mFlowLayout.setVisibility(View.VISIBLE);
			etgoodtype.setText(goodname+":");
			//光标移到冒号之后
			etgoodtype.setSelection(goodname.length()+1);
		}
		ImageView iv_back=(ImageView)findViewById(R.id.back);
		iv_back.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();				
			}
		});
		LinearLayout topLayout=(LinearLayout)findViewById(R.id.top);
		// Runs after init has already coloured the top bar from preferences, so an appcolor of "1"
		// overrides that colour with appblue and swaps the submit icon.
		if(m.getAppcolor().equals("1")){
			topLayout.setBackgroundResource(R.color.appblue);
			iv_sure.setImageResource(R.drawable.blue_icon_tijao);
		}
		// 设置监听CheckBox状态的监听器
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						// Unchecking undoes any extra fee: the price returns to allkmcost,
						// farecost and minit become "0", and initjia shows all four fee buttons
						// unselected.
						if (arg1) {
							// 显示
							ll.setVisibility(View.VISIBLE);
						} else {
							// 隐藏
							ll.setVisibility(View.GONE);
							tv_price.setText(allkmcost+"");
                            minit="0";
                            farecost="0";
                            initjia();

						}
					}
				});
		// Created on the main thread in onCreate, so handleMessage runs there and can touch views
		// that the worker threads must not.
		h = new Handler() {
            private TextView view;

            @Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
                    case 0:
                        llloding.setVisibility(View.GONE);
                        llcontent.setVisibility(View.VISIBLE);
                        try {
                            // Checks every address. Each entry whose "default" is "1" fills the
                            // name, phone and address views and lat/lng, so if several are marked
                            // the last one wins. If none is marked, lat and lng stay empty.
                            for(int i=0;i<array.length();i++){

                                if("1".equals(BuyActivity2.this.array.getJSONObject(i).getString("default"))){
                                    String address=BuyActivity2.this.array.getJSONObject(i).getString("address");
                                    String phone=BuyActivity2.this.array.getJSONObject(i).getString("phone");
                                    String contactName=BuyActivity2.this.array.getJSONObject(i).getString("contactname");
                                    lat=BuyActivity2.this.array.getJSONObject(i).getString("lat");
                                    lng=BuyActivity2.this.array.getJSONObject(i).getString("lng");
                                    ll_shoucontent.setVisibility(View.VISIBLE);
                                    name.setText(contactName);
                                    shouphone1.setText(phone);
                                    addr.setText(address);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case 1:
                        // Re-enables the submit image that Submit disabled, because an error ends
                        // any pending submit.
                        iv_sure.setClickable(true);
                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        // The server text "nologin" opens LoginActivity; any other error text is
                        // shown in a dialog.
                        if (msg.obj.toString().equals("nologin")) {
                            Intent intent1 = new Intent(BuyActivity2.this, LoginActivity.class);
                            startActivity(intent1);
                        } else {
                            Util.alertdialog(BuyActivity2.this, getString(R.string.hint_msg), msg.obj.toString());
                        }
                        break;
                    case 2:
                        iv_sure.setClickable(true);
                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        Util.alertdialog(BuyActivity2.this, getString(R.string.network_contact_fail),getString(R.string.please_check_network));
                        break;
					case 3:
                        if (customProgressDialog != null && customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                        // Shows the first time entry's name as the default choice. If the list is
                        // empty, it shows the no-service text, which onClick later checks to block
                        // submitting.
                        if(time.size()>0){
							Map<String, Object> map1 = time.get(0);
							tv_time.setText(map1.get("value")+"");
                        }else{
                            tv_time.setText(getString(R.string.now_no_run_service));
                        }

                        // Until getSource replies, the base price is the server minimum. For
                        // example, minkmcost 8.0 shows "8.0" and the minkm label.
                        allkmcost=mincost;
                        tv_km.setText(minkm+getString(R.string.between_kg));
                        tv_price.setText(mincost+"");

                        break;
                case 4:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    // Adds one inflated tab per tag name at index i, so the tabs keep the server's
                    // order. Tapping a tab appends its trimmed text and a full-width comma to the
                    // goods text, e.g. "Fruit:" plus tab "Apple" gives "Fruit:Apple，".
                    for (int i = 0; i < names.length; i++) {
                    final TextView view = (TextView) mInflater.inflate(R.layout.item_buy_tab, mFlowLayout, false);
                        view.setText(names[i]);
                        mFlowLayout.addView(view, i);
                        mFlowLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String name = ((TextView) v).getText().toString().trim();

                                etgoodtype.append(name+"，");
                            }
                        });

                    }
                    break;
                case 5:
                    if (customProgressDialog != null && customProgressDialog.isShowing()) {
                        customProgressDialog.dismiss();
                    }
                    // The fee is added to the new base price. For example, allkmcost 12.5 with
                    // farecost "10" shows "22.5".
                    tv_price.setText(""+(allkmcost+Integer.parseInt(farecost)));
                    double minkmnum=Double.parseDouble(minkm);
                    double julinum=Double.parseDouble(juli);
                    // Shows the minimum label when minkm is at least juli, and juli otherwise. For
                    // example, minkm "3" and juli "2.4" show "3" with the between_kg text, while
                    // juli "4.1" shows "4.1".
                    if (minkmnum>julinum||minkmnum==julinum) {
                        tv_km.setText(minkm+getString(R.string.between_kg));
                    }else{
                        tv_km.setText(juli);
                    }
                    break;
                case 6:
                    iv_sure.setClickable(true);
                    Toast.makeText(context,getString(R.string.submit_success),Toast.LENGTH_LONG).show();
                    // Passes the new order id to the balance screen. Request code 10008 makes
                    // onActivityResult open the order detail when that screen returns.
                    Intent intent3=new Intent();
                    intent3.putExtra("orderid",msg.obj.toString());
                    intent3.putExtra("paytype","order");
                    intent3.putExtra("waitpay_cost","");
                    intent3.putExtra("shopname",getString(R.string.run_order));
                    intent3.setClass(BuyActivity2.this, PayBalanceAcivity.class);
                    startActivityForResult(intent3, 10008);
                    break;
                case 9:
                    // Reloads the qu* fields from the addrInfo preferences and shows name plus
                    // address in tv_qu.
                    SharedPreferences sharedPreferences=getSharedPreferences("addrInfo",MODE_PRIVATE);
                    quname=sharedPreferences.getString("quname","");
                    qulat=sharedPreferences.getString("qulat","");
                    qulng=sharedPreferences.getString("qulng","");
                    quaddr=sharedPreferences.getString("qustr","");
                    tv_qu.setText(quname+quaddr);

                    // With no qulat the dialog asks for an address and the return skips the log
                    // below. Otherwise the price is requested only once lat or lng is set.
                    if(qulat.equals("")){
                        Util.alertdialog(BuyActivity2.this, getString(R.string.no_submit), getString(R.string.please_select_buyaddr));
                        return;
                    }else{

                    if(!lat.equals("")||!lng.equals("")){
                        getSource();
                        }
                    }
                    Log.i("tv_qu-------------",tv_qu.getText().toString());
                    break;
                case 10:
                    // Reloads the shou* fields from addrInfo. The price is recalculated only when
                    // qulat is already non-empty; otherwise the same address dialog as case 9 is
                    // shown.
                    SharedPreferences share=getSharedPreferences("addrInfo",MODE_PRIVATE);
                    shouname=share.getString("shouname","");
                    shoulat=share.getString("shoulat","");
                    shoulng=share.getString("shoulng","");
                    shouaddr=share.getString("shoustr","");

                        if(qulat.equals("")) {
                            Util.alertdialog(BuyActivity2.this, getString(R.string.no_submit), getString(R.string.please_select_buyaddr));
                        }else{

                            getSource();

                    }
                    break;

                default:
                    break;
            }
        }

};
		// Tags are fetched only when a goodid came in. The address list and time list are always
		// fetched on separate threads, so their messages can arrive in any order.
		if(!goodid.equals("")){
			getAllGood();
		}
        getaddressData();
        getTimeSource();

	}

	/**请求商品*/
	private void getAllGood() {
		// Requests the tag list for goodid. On success it fills names completely before posting
		// message 4, so the handler never sees a partly filled array.
		new Thread() {
			@Override
			public synchronized void start() {
				super.start();
			}
			@Override
			public void run() {
				super.run();

                Message msg = new Message();
                String url = m.getWebConfig()+ "/index.php?ctrl=app&action=pthelpme&datatype=json&pttype=2&id="+goodid;
				String gethttpsString = HttpConn.getStr(url,m);
				Log.d("帮我买所有商品", "getShopSource 获取订单列表" + gethttpsString);

                try {
                    JSONObject jsonObject1 = new JSONObject(gethttpsString);
                    if (jsonObject1.getString("error").equals("true")) {
                        String msg1 = jsonObject1.getString("msg");
                        msg.obj = msg1;
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                        return;
                    }
                    if (jsonObject1.isNull("msg")) {
                        msg.arg1 = 2;
                        h.sendMessage(msg);
                        return;
                    }
                    // The reply's msg object must hold "title" and a "bqlist" array; a missing key
                    // throws JSONException and is reported as message 2.
                    JSONObject msgobj = jsonObject1.getJSONObject("msg");
                    JSONObject title = msgobj.getJSONObject("title");
                    String s = title.getString("name");
                    JSONArray jsonArray=msgobj.getJSONArray("bqlist");
                    names=new String[jsonArray.length()];
                    for (int i = 0; i <jsonArray.length() ; i++) {
                        JSONObject title2=jsonArray.getJSONObject(i);
                        String name2=title2.getString("name");
                        names[i]=name2;
                    }
                    msg.arg1=4;
                    h.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                }
			}
		}.start();
	}

	/**
	 * Binds the form views and labels the fee buttons "5", "10", "15" and "20", each followed by
	 * m.getMoneyname(). It registers this activity as their click listener and colours the header,
	 * top bar and price text from the colors preferences.
	 */
	private void init() {
		etgoodtype = (EditText) findViewById(R.id.et_butcontent);
        tv_qu=(TextView) findViewById(R.id.addr_qu);
        tv_shou=(LinearLayout) findViewById(R.id.addr_shou);
        tv_price=(TextView) findViewById(R.id.price);
        tv_km=(TextView) findViewById(R.id.km);
        tv_time=(TextView) findViewById(R.id.tv_time);
        ll_shoucontent=(LinearLayout) findViewById(R.id.ll_shoucontent);
        llcontent=(LinearLayout) findViewById(R.id.ll_content);
        llloding=(LinearLayout) findViewById(R.id.ll_loding);
        name=(TextView) findViewById(R.id.name);
        addr=(TextView) findViewById(R.id.addr);
		add5 = (TextView) findViewById(R.id.add5);
        add5.setText("5"+m.getMoneyname());
		add10 = (TextView) findViewById(R.id.add10);
        add10.setText("10"+m.getMoneyname());
		add15 = (TextView) findViewById(R.id.add15);
        add15.setText("15"+m.getMoneyname());
		add20 = (TextView) findViewById(R.id.add20);
        add20.setText("20"+m.getMoneyname());
        iv_sure=(ImageView) findViewById(R.id.sure);
        jiphone=(EditText) findViewById(R.id.ji_phon);
        shouphone1=(TextView) findViewById(R.id.shou_phon);
		cb = (CheckBox) findViewById(R.id.radioBtn1);
		ll = (LinearLayout) findViewById(R.id.jiajia);
        lltime=(LinearLayout) findViewById(R.id.ll_time);
		// The fee row starts hidden and becomes visible only when the checkbox is checked.
		ll.setVisibility(View.GONE);
        ImageView imageView=(ImageView)findViewById(R.id.image_view);
        // Loads R.drawable.loading51 into image_view with no disk cache, and falls back to
        // ic_launcher if loading fails.
        Glide.with(context).load(R.drawable.loading51).error(R.drawable.ic_launcher).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        iv_sure.setOnClickListener(this);
        tv_qu.setOnClickListener(this);
        tv_shou.setOnClickListener(this);
        add5.setOnClickListener(this);
        add10.setOnClickListener(this);
        add15.setOnClickListener(this);
        add20.setOnClickListener(this);
        lltime.setOnClickListener(this);
        // These locals are different views from the field ll; they are only coloured here.
        LinearLayout ll= (LinearLayout)findViewById(R.id.ll_top);
        LinearLayout ll1= (LinearLayout)findViewById(R.id.top);
        SharedPreferences sharedPreferences=getSharedPreferences("colors",MODE_PRIVATE);
        // Falls back to "#ff6e6e" when no colour is stored. Color.parseColor throws on a string it
        // cannot parse.
        String color = sharedPreferences.getString("color", "#ff6e6e");
        colorname = sharedPreferences.getString("colorName", "");
        ll.setBackgroundColor(Color.parseColor(color));
        ll1.setBackgroundColor(Color.parseColor(color));
        tv_price.setTextColor(Color.parseColor(color));

        // colorName defaults to "" here, so with no stored name neither branch matches and the
        // submit image keeps its layout background. Only a stored null selects icon_tijao.
        if(colorname!=null) {
            if (colorname.equals("_green")) {
                iv_sure.setBackgroundResource(R.drawable.icon_tijao_green);
            }else if(colorname.equals("_yellow")){
                iv_sure.setBackgroundResource(R.drawable.icon_tijao_yellow);
            }
        }else{
            iv_sure.setBackgroundResource(R.drawable.icon_tijao);
        }
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

            // Each fee button first clears all four with initjia, then highlights itself with the
            // drawable for colorname, records its fee and shows allkmcost plus that fee. For
            // example, allkmcost 12.5 tapped on add5 shows "17.5".
            case R.id.add5:
                initjia();
                if(colorname!=null) {
                    if (colorname.equals("_green")) {
                        add5.setBackgroundResource(R.drawable.kuang_green);
                    } else if (colorname.equals("_yellow")) {
                        add5.setBackgroundResource(R.drawable.kuang_yellow);
                    } else {
                        add5.setBackgroundResource(R.drawable.iconjiajia01);
                    }
                }else{
                    add5.setBackgroundResource(R.drawable.iconjiajia01);
                }
                add5.setTextColor(getResources().getColor(R.color.hearbackground));
                // farecost must stay an integer string, because it goes into the submit URL and
                // message 5 parses it with Integer.parseInt.
                farecost="5";
                tv_price.setText(""+(allkmcost+5));
                break;
            case R.id.add10:
                initjia();
                if(colorname!=null) {
                    if (colorname.equals("_green")) {
                        add10.setBackgroundResource(R.drawable.kuang_green);
                    }else if(colorname.equals("_yellow")){
                        add10.setBackgroundResource(R.drawable.kuang_yellow);
                    }
                    else {
                        add10.setBackgroundResource(R.drawable.iconjiajia01);
                    }
                }else{
                    add10.setBackgroundResource(R.drawable.iconjiajia01);
                }
                add10.setTextColor(getResources().getColor(R.color.hearbackground));
                farecost="10";
                tv_price.setText(""+(allkmcost+10));
                break;
            case R.id.add15:
                initjia();
                if(colorname!=null) {
                    if (colorname.equals("_green")) {
                    add15.setBackgroundResource(R.drawable.kuang_green);
                }else if(colorname.equals("_yellow")){
                    add15.setBackgroundResource(R.drawable.kuang_yellow);
                }
                 else {
                    add15.setBackgroundResource(R.drawable.iconjiajia01);
                }
                }else{
                    add15.setBackgroundResource(R.drawable.iconjiajia01);
                }
                add15.setTextColor(getResources().getColor(R.color.hearbackground));
                farecost="15";
                tv_price.setText(""+(allkmcost+15));
                break;
            case R.id.add20:
                initjia();
                if(colorname!=null) {
                    if (colorname.equals("_green")) {
                    add20.setBackgroundResource(R.drawable.kuang_green);
                }else if(colorname.equals("_yellow")){
                    add20.setBackgroundResource(R.drawable.kuang_yellow);
                }
                 else {
                    add20.setBackgroundResource(R.drawable.iconjiajia01);
                }
                }else{
                    add20.setBackgroundResource(R.drawable.iconjiajia01);
                }
                Log.e("___click", "changcolor");
                add20.setTextColor(getResources().getColor(R.color.hearbackground));
                farecost="20";
                tv_price.setText(""+(allkmcost+20));
                break;
            case R.id.sure:
                // Matches the label that message 3 sets when the server offers no time entries.
                if(tv_time.getText().toString().trim().equals(getString(R.string.now_no_run_service))){
                    Toast.makeText(context,getString(R.string.now_no_run_service), Toast.LENGTH_LONG).show();
                    return;
                }
                String content = etgoodtype.getText().toString();
                String phone = shouphone1.getText().toString();
                String qu = tv_qu.getText().toString();
                String shou = addr.getText().toString();
                Log.e("购买地址","   买"+qu);
                Log.e("收货地址","   收"+shou);
                if ("".equals(content)) {
                    Toast.makeText(context,getString(R.string.please_input_content), Toast.LENGTH_LONG).show();
                    return;
                }
                // An empty phone view means no address was applied, either from the address list
                // (message 0) or from AddressListActivity.
                if ("".equals(phone)) {
                    Toast.makeText(context,getString(R.string.please_select_shouaddr), Toast.LENGTH_LONG).show();


                    return;
                }
                // With no qulat, the code copies the lat/lng coordinates into qulat/qulng, sets
                // moren to "1" and requests a fresh price. It returns without submitting, so a
                // second tap is needed to submit.
                if(qulat==null||qulat.equals("")){
                    qulat=lat;
                    qulng=lng;
                    moren="1";
                    getSource();
                    return;
                }
                // An empty tv_qu sends default "1" and no detail address; any text there sends "0"
                // along with that text.
                if("".equals(qu)){
                    moren="1";
                }else{
                    moren="0";

                }
                Submit();

                break;
            case R.id.ll_time:
                // The popup opens only when the server returned at least one time entry.
                if(time.size()>0){
                    initshoptypeWindow();
                }

                break;
            case R.id.addr_qu:
                // Started without a request code, so its choice never reaches onActivityResult.
                intent=new Intent(this,AdrrActivitygao2.class);
                intent.putExtra("flag","qu");
                intent.putExtra("flag2","buy");
                startActivity(intent);
                break;
            case R.id.addr_shou:
                // Request code 0 is matched in onActivityResult, which applies the picked name,
                // phone, address and coordinates.
                intent=new Intent(context,AddressListActivity.class);
                intent.putExtra("flag","1");
                startActivityForResult(intent, 0);
                break;

        }
	}

    /**
     * Returns all four fee buttons to the unselected icon and black text, so only the button
     * tapped afterwards looks selected.
     */
    private void initjia() {
        add5.setBackgroundResource(R.drawable.icon_jiajia);
        add10.setBackgroundResource(R.drawable.icon_jiajia);
        add15.setBackgroundResource(R.drawable.icon_jiajia);
        add20.setBackgroundResource(R.drawable.icon_jiajia);

        add5.setTextColor(getResources().getColor(R.color.black));
        add10.setTextColor(getResources().getColor(R.color.black));
        add15.setTextColor(getResources().getColor(R.color.black));
        add20.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Opens a popup under tv_time listing the time entries through MyTimeAdapter. Picking a row
     * sets minit to that entry's "value2", shows its "value" in tv_time and closes the popup.
     */
    private void initshoptypeWindow() {
        View popupView = LayoutInflater.from(this).inflate(
                R.layout.popup_window, null);
        popupView.setBackgroundColor(Color.WHITE);
        LinearLayout selectView = (LinearLayout) popupView
                .findViewById(R.id.selectview);
        ListView listView = (ListView) popupView
                .findViewById(R.id.listview_time);

        // 创建一个PopupWindow
        // 参数1：contentView 指定PopupWindow的内容
        // 参数2：width 指定PopupWindow的width
        // 参数3：height 指定PopupWindow的height
        final PopupWindow mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置PopupWindow是否能响应外部点击事件
        mPopupWindow.setFocusable(true);

        // 显示PopupWindow
        mPopupWindow.showAsDropDown(tv_time, 0, 0);
        listView.setAdapter(new MyTimeAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                Map<String, Object> map2 = time.get(position);
                minit = (String) map2.get("value2");

                mPopupWindow.dismiss();
                if (position != 0) {
                    tv_time.setText("" + map2.get("value") );
                } else {
                    tv_time.setText("" +  map2.get("value"));
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any result code from the balance screen. It opens the order detail with the
        // orderid that Submit's thread stored, then closes this form.
        if(requestCode==10008){
            Intent intent1=new Intent();
            intent1.putExtra("orderid",orderid);
            intent1.putExtra("shopname",getString(R.string.run_order));
            intent1.setClass(BuyActivity2.this, RunOrderDetailActivity.class);
            startActivity(intent1);
            finish();
        }
        else{
	    if(requestCode==0){
		 // Null data, for example when the list screen is left without a choice, changes nothing.
		 if(data==null){
            return;
        }
        ll_shoucontent.setVisibility(View.VISIBLE);
        String stringExtra = data.getStringExtra("name");
        String tel = data.getStringExtra("tel");
        String addr1 = data.getStringExtra("addr");
        lat = data.getStringExtra("lat");
        lng = data.getStringExtra("lng");
        Log.e("测试经纬度",""+lat);
        Log.e("测试经纬度",""+lng);
        name.setText(stringExtra);
        shouphone1.setText(tel);
        addr.setText(addr1);
        // Both branches refresh the price. When qulat is empty, the picked coordinates are also
        // copied into qulat/qulng so the request carries both pairs.
        if(qulat==null||qulat.equals("")){
            qulat=lat;
            qulng=lng;
            getSource();
        }else{
            getSource();
        }
            return;
        }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog does not outlive its window; onCreate always creates it, so
        // it is non-null.
        customProgressDialog.dismiss();
        super.onDestroy();
    }


	/**
	 * 请求发送信息
	 */
	public boolean Submit() {
        // Disables the submit image until message 1, 2 or 6 turns it back on, so repeated taps
        // cannot start parallel submits. It returns false at once; the outcome arrives only as a
        // handler message.
        iv_sure.setClickable(false);
		new Thread() {
			@Override
			public synchronized void start() {
				super.start();
			}

			@Override
			public void run() {
				super.run();

                Message msg = new Message();
				// Credentials come from the userInfo preferences and default to empty strings if
				// they are absent.
				SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = sharedPreferences.getString("uid", "");
				String pwd = sharedPreferences.getString("pass", "");
				String content = etgoodtype.getText().toString();
				String phone = shouphone1.getText().toString();
				String jiphone= BuyActivity2.this.jiphone.getText().toString();
                String qu = tv_qu.getText().toString().trim();
               String  addr1 = addr.getText().toString().trim();
                String qudetaddress="";
                // moren is decided in onClick just before this thread starts. "1" sends blank
                // getlat/getlng and an empty getdetaddress; otherwise the tv_qu text is sent as
                // getdetaddress.
                if("1".equals(BuyActivity2.this.moren)){
                    qulat="";
                    qulng="";
                }else{
                    qudetaddress=qu;
                }
                String shouname = name.getText().toString();
				// Free-text values and the password go through encodeParam, while coordinates,
				// farecost and minit are appended unencoded.
				String url = m.getWebConfig()+ "/index.php?ctrl=app&source=1&action=fabupaotui&datatype=json&adcode="
						+ m.getAdcode() + "&uid=" + uid+"&pwd="+encodeParam(pwd)+"&getlat="
						+ qulat +"&getlng="+qulng+ "&shoulng="+lng +"&shoulat="+
                        lat+"&farecost="+farecost+"&demandcontent="+encodeParam(content)+"&getphone="+encodeParam(jiphone)+"&shouphone="+encodeParam(phone)
                +"&getdetaddress="+encodeParam(qudetaddress)+"&shouname="+encodeParam(shouname)+"&shouetaddress="+encodeParam(addr1)+"&minit="+minit+"&pttype=2&default="+moren;
				// 日志中不输出密码
				Log.e("ShopshowACtivity", "getshopSource" + url.replace("&pwd=" + encodeParam(pwd), "&pwd=***"));
				String gethttpsString = HttpConn.getStr(url,m);
				Log.e("getShopSource();", gethttpsString);

                try {
                    JSONObject jsonObject1 = new JSONObject(gethttpsString);
                    if (jsonObject1.getString("error").equals("true")) {
                        String msg1 = jsonObject1.getString("msg");
                        msg.obj = msg1;
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                        return;
                    }
                    if (jsonObject1.isNull("msg")) {
                        msg.arg1 = 2;
                        h.sendMessage(msg);
                        return;
                    }
                    String msg1 = jsonObject1.getString("msg");
                    msg.obj = msg1;
                    // Stored before message 6 is posted so that onActivityResult can pass it on
                    // after payment.
                    orderid = msg.obj.toString();
                    msg.arg1 = 6;
                    h.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                }
			}
		}.start();
		return false;
	}

	/**
	 * URL-encodes a query value in UTF-8, e.g. "a b&c" becomes "a+b%26c". Every Java platform must
	 * support UTF-8, so the catch returns the raw value only in theory.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Requests the time list for m.getAdcode() and stores minkm, minkg and mincost. It rebuilds
	 * time as a new list and then posts message 3; it returns false at once.
	 */
	public boolean getTimeSource() {
		new Thread() {
			@Override
			public synchronized void start() {
				super.start();
			}

			@Override
			public void run() {
				super.run();

			Message msg = new Message();

                String url = m.getWebConfig()+ "/index.php?ctrl=app&source=1&action=paotuitime&datatype=json&adcode="
						+ m.getAdcode();

				Log.e("ShopshowACtivity", "getshopSource\u951b\u582c\u7d1a\u947e\u5cf0\u5f47\u6434\u6945\u6475\u6dc7\u2103\u4f05" + url);
				String gethttpsString = HttpConn.getStr(url,m);
                Log.e("getShopSource();", gethttpsString);
                try {
                    JSONObject jsonObject1 = new JSONObject(gethttpsString);
                    if (jsonObject1.getString("error").equals("true")) {
                        String msg1 = jsonObject1.getString("msg");
                        msg.obj = msg1;
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                        return;
                    }
                    if (jsonObject1.isNull("msg")) {
                        msg.arg1 = 2;
                        h.sendMessage(msg);
                        return;
                    }
                    JSONObject msgobj = jsonObject1.getJSONObject("msg");
                    minkm = msgobj.getString("minkm");
                    minkg = msgobj.getString("minkg");
                    mincost = msgobj.getDouble("minkmcost");
                    JSONArray jsonArray=msgobj.getJSONArray("pstimelist");
                    // Each entry is copied into a map, with "name" stored under "value" and the
                    // entry's "value" stored under "value2", matching the keys read by the adapter
                    // and the popup click.
                    time = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i <jsonArray.length() ; i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        String timename=jsonArray.getJSONObject(i).getString("name");
                        String s=jsonArray.getJSONObject(i).getString("s");
                        String e=jsonArray.getJSONObject(i).getString("e");
                        String d=jsonArray.getJSONObject(i).getString("d");
                        String value=jsonArray.getJSONObject(i).getString("value");
                        map.put("value",timename);
                        map.put("s",s);
                        map.put("e",e);
                        map.put("d",d);
                        map.put("value2",value);
                        time.add(map);
                    }
                    msg.obj = gethttpsString;
                    msg.arg1 = 3;
                    h.sendMessage(msg);


                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                }


            }
		}.start();
		return false;
}



    /**
     * Row holder for the time popup; getView binds tv1 to textView1 and keeps it in the row's tag.
     */
    public final class Holder {

        TextView tv2;
        TextView tv1;

    }
	/**
	 * getCount follows the time list. getItem and getItemId return fixed values, which works
	 * because the popup click handler indexes time by position.
	 */
	public class MyTimeAdapter extends BaseAdapter {


        public MyTimeAdapter() {
        }

        @Override
        public int getCount() {
            return time.size();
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
        public View getView(final int position, View convertView, final ViewGroup parent) {
            Holder holder;
            View view = convertView;
            // Reuses a recycled row through its tag, and inflates popup_item only when there is no
            // view to reuse.
            if (view == null) {
                holder = new Holder();
                view = View.inflate(context, R.layout.popup_item, null);
                holder.tv1 = (TextView) view.findViewById(R.id.textView1);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            Map<String, Object> map1 = time.get(position);
            if (position != 0) {
                holder.tv1.setText(""+map1.get("value") );
            } else {
                holder.tv1.setText("" + map1.get("value"));
            }

            return view;
        }


    }

    /**
     * On API 19 and later it sets FLAG_TRANSLUCENT_STATUS on the window. It then turns on
     * SystemStatusManager tinting with resource 0 on every version.
     */
    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams localLayoutParams = window.getAttributes();
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(localLayoutParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);//通知栏所需颜色


    }


    /**
     * Sends both coordinate pairs and ptkg. On success it sets allkmcost and juli before posting
     * message 5, which shows the price plus the current fee; it returns false at once.
     */
    public boolean getSource() {
		new Thread() {
			@Override
			public synchronized void start() {
				super.start();
			}

			@Override
			public void run() {
				super.run();

                Message msg = new Message();

                String url = m.getWebConfig()+ "/index.php?ctrl=app&source=1&action=paotuiajax&datatype=json&adcode="
						+ m.getAdcode() + "&getlat=" + qulat
						+ "&getlng=" + qulng + "&shoulng=" + lng+
                        "&shoulat="+ lat+"&ptkg="+ptkg;
				Mylog.d("ShopshowACtivity", "getSource" + url);
				String gethttpsString = HttpConn.getStr(url,m);
               Log.i("getShopSource();", gethttpsString);
              try {
                    JSONObject jsonObject1 = new JSONObject(gethttpsString);
                    if (jsonObject1.getString("error").equals("true")) {
                        String msg1 = jsonObject1.getString("msg");
                        msg.obj = msg1;
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                        return;
                    }
                    if (jsonObject1.isNull("msg")) {
                        msg.arg1 = 2;
                        h.sendMessage(msg);
                        return;
                    }
                    JSONObject title=jsonObject1.getJSONObject("msg");

                    // allkmcost arrives as a string and is parsed with Double.valueOf, e.g. "12.5"
                    // becomes 12.5.
                    allkmcost=Double.valueOf(title.getString("allkmcost"));
                    juli=title.getString("juli");

                    msg.obj = gethttpsString;
                    msg.arg1 = 5;
                    h.sendMessage(msg);


                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                }
			}

	}.start();

    return false;

   }

    /**
     * Fetches the saved address list with the stored credentials on a plain Runnable thread. It
     * keeps the raw reply in the gethttpsString field and the parsed array in array, then posts
     * message 0.
     */
    private void getaddressData() {

        new Thread( new Runnable() {
            @Override
            public void run() {

                SharedPreferences preferences = getSharedPreferences("userInfo",MODE_PRIVATE);
                String uid = preferences.getString("uid", "");
                String pwd = preferences.getString("pass", "");
                String url = m.getWebConfig() + "/index.php?ctrl=app&action=addresslist&uid=" + uid + "&pwd=" + encodeParam(pwd)
                        + "&datatype=json";
                // 日志中不输出密码
                Log.e("LLLLLLLLLLLLLLLLLL", url.replace("&pwd=" + encodeParam(pwd), "&pwd=***"));
                gethttpsString = HttpConn.getStr(url,m);
                Log.e("xxxxxxxxxxxxxxxxxxx", gethttpsString);
                Message msg = new Message();
                try {
                    JSONObject jsonObject1 = new JSONObject(gethttpsString);
                    if (jsonObject1.getString("error").equals("true")) {
                        String msg1 = jsonObject1.getString("msg");
                        msg.obj = msg1;
                        msg.arg1 = 1;
                        h.sendMessage(msg);
                        return;
                    }
                    if (jsonObject1.isNull("msg")) {
                        msg.arg1 = 2;
                        h.sendMessage(msg);
                        return;
                    }
                     // The msg field must be an array here; an object or any other value throws
                     // JSONException, which is reported as message 2.
                     array = jsonObject1.getJSONArray("msg");
                    msg.arg1 = 0;
                    h.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 2;
                    h.sendMessage(msg);
                }

            }
        }).start();

    }
}
