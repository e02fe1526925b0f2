/*
 * Screen that loads a user's available amount and payout options from the server, lets the user
 * pick one of up to three methods, and posts an amount with that method's account fields. onCreate
 * binds the views and listeners, then getData fetches the settings on a worker thread. Tapping
 * tv_tixian runs commiteData on another worker thread. Both threads store results in fields and
 * post a Message whose arg1 code tells the shared handler on the main thread what to show.
 * tixiantype holds the chosen method ("0" none, "1" ll_blance, "2" ll_alipay, "3" ll_bank) and
 * decides which input fields are sent.
 */
package com.brasavex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravivan.app.R;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import util.HttpUtils;
import util.SystemStatusManager;

/**
 * Handles its own clicks: initLin registers this activity as the listener, so every tap arrives in
 * onClick and is dispatched by view id.
 */
public class FxTiXianActivity extends Activity implements View.OnClickListener{
    private Context context;
    private ImageView close;
    private EditText ettxmon,etbankpersonname,etbanknum,etbankname,etalipayaccount,etalipayname;
    /**
     * cantixiancost holds the server's "cost" value; it is shown in the hint and copied into the
     * amount box by tv_all_tx. colorname picks themed drawables. tixiantype stays "0" until a
     * method row is tapped or the loaded settings preselect one, and "0" blocks submission.
     */
    private String cantixiancost="",colorname="",tixiantype="0";
    private TextView tvtxshuoming,tvalltx,tvtixian;
    private LinearLayout llblance,llalipay,llbank,llbankcontent,llalipaycontent;
    private ImageView imgblancecheck,imgalipaycheck,imgbankcheck;
    private MyApp app;
    private View view_account,view_alipay,view_bank;
    /**
     * Trimmed snapshots of the inputs taken at submit time. onClick blanks the ones that do not
     * belong to the chosen method before commiteData reads them on its worker thread.
     */
    private String strtxmon = "",strtxbankpersonnane = "",strtxbanknane = "",strtxbanknum = "",strtxalipayaccount = "",strtxalipayname = "";
    /**
     * Server settings kept as strings and written by getData's worker thread. txfeilv and
     * txmincost must parse as numbers wherever Double.parseDouble reads them; their "0" defaults
     * let a tap on a method row work before the settings arrive. The other three flags are only
     * compared with "0": "0" hides that method and any other value shows it.
     */
    private String txfeilv = "0",txmincost = "0",open_acout = "0",bankcard = "0",alipay = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fx_ti_xian);
        context = FxTiXianActivity.this;
        // The Application object must be a MyApp or this cast throws. app supplies the server base
        // URL, the version and the money name used in every request and hint.
        app = (MyApp) context.getApplicationContext();
        app.getInstance();
        setTranslucentStatus();
        // Order matters here. initView fills the view fields that initLin attaches listeners to,
        // and the handler changes those same views once getData's reply arrives.
        initView();
        initLin();
        getData();
    }


    /**
     * Looks up every view by id, then applies the stored theme colour from the "colors"
     * preferences to the top bar and to the tv_all_tx text.
     */
    private void initView() {
        close = (ImageView)findViewById(R.id.closebtn);
        ettxmon = (EditText)findViewById(R.id.et_input_txmon);
        tvalltx = (TextView)findViewById(R.id.tv_all_tx);
        tvtxshuoming = (TextView)findViewById(R.id.tv_tx_shuoming);
        llblance = (LinearLayout)findViewById(R.id.ll_blance);
        llalipay = (LinearLayout)findViewById(R.id.ll_alipay);
        llbank = (LinearLayout)findViewById(R.id.ll_bank);
        imgbankcheck = (ImageView)findViewById(R.id.img_bank_check);
        imgalipaycheck = (ImageView)findViewById(R.id.img_alipay_check);
        imgblancecheck = (ImageView)findViewById(R.id.img_blance_check);
        tvtixian = (TextView)findViewById(R.id.tv_tixian);
        llbankcontent = (LinearLayout)findViewById(R.id.ll_bank_content);
        etbankpersonname = (EditText)findViewById(R.id.et_bankperson_name);
        etbanknum = (EditText)findViewById(R.id.et_bank_num);
        etbankname = (EditText)findViewById(R.id.et_bank_name);
        llalipaycontent = (LinearLayout)findViewById(R.id.ll_alipay_content);
        etalipayaccount = (EditText)findViewById(R.id.et_alipay_account);
        etalipayname = (EditText)findViewById(R.id.et_alipay_name);
        view_account = findViewById(R.id.view_account);
        view_alipay = findViewById(R.id.view_alipay);
        view_bank = findViewById(R.id.view_bank);
        RelativeLayout rltop = (RelativeLayout)findViewById(R.id.rl_top);
        // The stored "color" must be a string Color.parseColor accepts, such as the default
        // "#ff6e6e"; otherwise parseColor throws IllegalArgumentException and onCreate fails.
        // colorName defaults to "", which falls into the plain-drawable branch of every theme
        // check.
        SharedPreferences colorsp = context.getSharedPreferences("colors", Context.MODE_PRIVATE);
        String color = colorsp.getString("color", "#ff6e6e");
        colorname = colorsp.getString("colorName", "");
        rltop.setBackgroundColor(Color.parseColor(color));
        tvalltx.setTextColor(Color.parseColor(color));
    }

    /**
     * The three method rows, tv_all_tx, tv_tixian and the close button all route through onClick.
     */
    private void initLin() {
        close.setOnClickListener(this);
        tvalltx.setOnClickListener(this);
        llblance.setOnClickListener(this);
        llalipay.setOnClickListener(this);
        llbank.setOnClickListener(this);
        tvtixian.setOnClickListener(this);
    }

    /**
     * The three method rows share one pattern. Each sets tixiantype, marks its own check image and
     * the submit button with the theme drawable, resets the other two checks, shows only its own
     * input panel, and rebuilds the hint in tvtxshuoming from the current settings.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closebtn:
                finish();
                break;
            case R.id.ll_blance: {
                // Type "1" needs no account details, so both input panels are hidden.
                tixiantype = "1";
                // "_green" and "_yellow" get matching drawables, with yellow using the
                // line5_orange button. Any other value, including "" or null, uses the plain
                // drawables; the same choice repeats in every branch below.
                if (colorname != null){
                    if (colorname.equals("_green")){
                        imgblancecheck.setBackgroundResource(R.drawable.new_default_choice_green);
                        tvtixian.setBackgroundResource(R.drawable.line5_green);
                    }else if (colorname.equals("_yellow")){
                        imgblancecheck.setBackgroundResource(R.drawable.new_default_choice_yellow);
                        tvtixian.setBackgroundResource(R.drawable.line5_orange);
                    }else {
                        imgblancecheck.setBackgroundResource(R.drawable.new_default_choice);
                        tvtixian.setBackgroundResource(R.drawable.line5);
                    }
                }else {
                    imgblancecheck.setBackgroundResource(R.drawable.new_default_choice);
                    tvtixian.setBackgroundResource(R.drawable.line5);
                }
                imgalipaycheck.setBackgroundResource(R.drawable.new_default);
                imgbankcheck.setBackgroundResource(R.drawable.new_default);
                llalipaycontent.setVisibility(View.GONE);
                llbankcontent.setVisibility(View.GONE);
                // dtfeilv is parsed but this branch ignores it. The hint shows the available
                // amount, plus the minimum when it is above zero, and never the fee rate.
                Double dtfeilv = Double.parseDouble(txfeilv);
                Double dtmincostfloat = Double.parseDouble(txmincost);
                if (dtmincostfloat > 0){
                    // With cost "50", minfxtxcost "10" and money name M, the text is almost_tixian
                    // + "50M" + low_tixian + "10.0M". The minimum prints with ".0" because it is
                    // concatenated as a Double.
                    String sb = getString(R.string.almost_tixian)+cantixiancost+ app.getMoneyname()+
                            getString(R.string.low_tixian)+dtmincostfloat+app.getMoneyname();
                    tvtxshuoming.setText(sb);
                }else {
                    String sb = getString(R.string.almost_tixian)+cantixiancost+
                            app.getMoneyname();
                    tvtxshuoming.setText(sb);
                }
                break;
            }
            case R.id.ll_alipay: {
                // Type "2" shows the ll_alipay account and name inputs and hides the bank panel.
                tixiantype = "2";
                if (colorname != null){
                    if (colorname.equals("_green")){
                        imgalipaycheck.setBackgroundResource(R.drawable.new_default_choice_green);
                        tvtixian.setBackgroundResource(R.drawable.line5_green);
                    }else if (colorname.equals("_yellow")){
                        imgalipaycheck.setBackgroundResource(R.drawable.new_default_choice_yellow);
                        tvtixian.setBackgroundResource(R.drawable.line5_orange);
                    }else {
                        imgalipaycheck.setBackgroundResource(R.drawable.new_default_choice);
                        tvtixian.setBackgroundResource(R.drawable.line5);
                    }
                }else {
                    imgalipaycheck.setBackgroundResource(R.drawable.new_default_choice);
                    tvtixian.setBackgroundResource(R.drawable.line5);
                }
                imgblancecheck.setBackgroundResource(R.drawable.new_default);
                imgbankcheck.setBackgroundResource(R.drawable.new_default);
                llalipaycontent.setVisibility(View.VISIBLE);
                llbankcontent.setVisibility(View.GONE);
                Double dtfeilv = Double.parseDouble(txfeilv);
                Double dtmincostfloat = Double.parseDouble(txmincost);
                // The hint has four variants, chosen by whether the fee rate and the minimum are
                // each positive. Example: feelv "2" with minfxtxcost "0" fails the first test and
                // matches the second, giving almost_tixian + cost + money name + need_pay_shouxv +
                // "2.0%".
                if (dtfeilv > 0 && dtmincostfloat > 0){
                    String sb = getString(R.string.almost_tixian)+cantixiancost+ app.getMoneyname()+
                            getString(R.string.low_tixian)+dtmincostfloat+app.getMoneyname()+
                            getString(R.string.need_pay_shouxv)+dtfeilv+"%";
                    tvtxshuoming.setText(sb);
                }else if (dtfeilv > 0){
                    String sb = getString(R.string.almost_tixian)+cantixiancost+ app.getMoneyname()+
                            getString(R.string.need_pay_shouxv)+dtfeilv+"%";
                    tvtxshuoming.setText(sb);
                }else if (dtmincostfloat > 0){
                    String sb = getString(R.string.almost_tixian)+cantixiancost+ app.getMoneyname()+
                            getString(R.string.low_tixian)+dtmincostfloat+app.getMoneyname();
                    tvtxshuoming.setText(sb);
                }else {
                    String sb = getString(R.string.almost_tixian)+cantixiancost+
                            app.getMoneyname();
                    tvtxshuoming.setText(sb);
                }
                break;
            }
            case R.id.ll_bank: {
                // Type "3" shows the bank inputs (holder name, card number and bank name) and
                // hides the ll_alipay panel. Its hint uses the same four-way choice as type "2".
                tixiantype = "3";
                if (colorname != null){
                    if (colorname.equals("_green")){
                        imgbankcheck.setBackgroundResource(R.drawable.new_default_choice_green);
                        tvtixian.setBackgroundResource(R.drawable.line5_green);
                    }else if (colorname.equals("_yellow")){
                        imgbankcheck.setBackgroundResource(R.drawable.new_default_choice_yellow);
                        tvtixian.setBackgroundResource(R.drawable.line5_orange);
                    }else {
                        imgbankcheck.setBackgroundResource(R.drawable.new_default_choice);
                        tvtixian.setBackgroundResource(R.drawable.line5);
                    }
                }else {
                    imgbankcheck.setBackgroundResource(R.drawable.new_default_choice);
                    tvtixian.setBackgroundResource(R.drawable.line5);
                }
                imgblancecheck.setBackgroundResource(R.drawable.new_default);
                imgalipaycheck.setBackgroundResource(R.drawable.new_default);
                llalipaycontent.setVisibility(View.GONE);
                llbankcontent.setVisibility(View.VISIBLE);
                Double dtfeilv = Double.parseDouble(txfeilv);
                Double dtmincostfloat = Double.parseDouble(txmincost);
                if (dtfeilv > 0 && dtmincostfloat > 0){
                    String sb = getString(R.string.almost_tixian)+cantixiancost+ app.getMoneyname()+
                            getString(R.string.low_tixian)+dtmincostfloat+app.getMoneyname()+
                            getString(R.string.need_pay_shouxv)+dtfeilv+"%";
                    tvtxshuoming.setText(sb);
                }else if (dtfeilv > 0){
                    String sb = getString(R.string.almost_tixian)+cantixiancost+ app.getMoneyname()+
                            getString(R.string.need_pay_shouxv)+dtfeilv+"%";
                    tvtxshuoming.setText(sb);
                }else if (dtmincostfloat > 0){
                    String sb = getString(R.string.almost_tixian)+cantixiancost+ app.getMoneyname()+
                            getString(R.string.low_tixian)+dtmincostfloat+app.getMoneyname();
                    tvtxshuoming.setText(sb);
                }else {
                    String sb = getString(R.string.almost_tixian)+cantixiancost+
                            app.getMoneyname();
                    tvtxshuoming.setText(sb);
                }
                break;
            }
            case R.id.tv_all_tx:
                // Copies the server's available amount into the amount box unchanged. Before
                // getData succeeds, this is the empty string.
                ettxmon.setText(cantixiancost);
                break;
            case R.id.tv_tixian:
                // Returns early when Util.isFastDoubleClick reports a repeated tap, so one press
                // does not start two submissions.
                if (Util.isFastDoubleClick()) {
                    return;
                }
                // All six inputs are read here on the main thread. commiteData's worker thread
                // only reads these string fields and never touches the views.
                strtxmon = ettxmon.getText().toString().trim();
                strtxbankpersonnane = etbankpersonname.getText().toString().trim();
                strtxbanknane = etbankname.getText().toString().trim();
                strtxbanknum = etbanknum.getText().toString().trim();
                strtxalipayaccount = etalipayaccount.getText().toString().trim();
                strtxalipayname = etalipayname.getText().toString().trim();
                // Type "0" means no row was tapped and the settings preselected none, so nothing
                // is sent.
                if (tixiantype.equals("0")){
                    Toast.makeText(context,getString(R.string.please_select_tixian_type),Toast.LENGTH_LONG).show();
                    return;
                }else if (tixiantype.equals("1")){
                    strtxbankpersonnane = "";
                    strtxbanknane = "";
                    strtxbanknum = "";
                    strtxalipayaccount = "";
                    strtxalipayname = "";
                }else if (tixiantype.equals("2")){
                    strtxbankpersonnane = "";
                    strtxbanknane = "";
                    strtxbanknum = "";
                }else if (tixiantype.equals("3")){
                    strtxalipayaccount = "";
                    strtxalipayname = "";
                }

                commiteData();
                break;
        }
    }
    /**
     * Fetches the available amount and payout settings on a new thread, because HttpUtils.doPost
     * blocks. The uid goes in the query string, while the stored password and the app version go
     * in the POST body.
     */
    private void getData() {
        new Thread(){
            @Override
            public void run() {
                super.run();
                // A missing uid or pass becomes "", which encodeParam leaves empty. The request
                // still goes out with blank values.
                SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String uid = sp.getString("uid", "");
                String pwd = sp.getString("pass", "");
                Message msg = new Message();
                String url = app.getWebConfig()+"/index.php?ctrl=app&action=distribution_yjtx&uid=" + encodeParam(uid) +"&datatype=json";
                String param = "&pwd=" + encodeParam(pwd)
                        + "&version=" + app.getVersion();
                Log.e("getfenxiao-------------", url);
                String str = HttpUtils.doPost(url,param,context);
                Log.e("getfenxiao---str------", str);
                try {
                    JSONObject object = new JSONObject(str);
                    // error is compared with the string "true"; any other value, including
                    // "false", counts as success. In that case the msg object must hold every key
                    // read below, or getString throws and arg1 3 is posted. Fields read before the
                    // missing key keep their new values.
                    String error = object.getString("error");
                    if (error.equals("true")){
                        String errorstr = object.getString("msg");
                        msg.obj = errorstr;
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    }else {
                        JSONObject ob = object.getJSONObject("msg");
                        cantixiancost = ob.getString("cost");
                        txfeilv = ob.getString("feelv");
                        txmincost = ob.getString("minfxtxcost");
                        open_acout = ob.getString("open_acout");
                        bankcard = ob.getString("Bankcard");
                        alipay = ob.getString("alipay");
                        // The handler reads the fields stored above only after this message
                        // reaches the main thread, so these writes must come before sendMessage.
                        msg.arg1 = 2;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 3;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }
    /**
     * Posts the submission on a new thread with txtype, txcost and the five account fields, each
     * URL-encoded; fields blanked in onClick go out as empty values. A server error gives arg1 1,
     * success gives arg1 4 with the server's message and closes the screen, and an unparseable
     * reply gives arg1 3 and leaves the screen open for another try.
     */
    private void commiteData() {//进行提现
        new Thread(){
            @Override
            public void run() {
                super.run();
                SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String uid = sp.getString("uid", "");
                String pwd = sp.getString("pass", "");
                Message msg = new Message();
                // Unlike getData, datatype=json is sent in the POST body here rather than in the
                // URL.
                String url = app.getWebConfig()+"/index.php?ctrl=app&action=dofxtx&uid=" + encodeParam(uid);
                String param = "&pwd=" + encodeParam(pwd)
                        + "&txtype=" + encodeParam(tixiantype)
                        + "&txcost=" + encodeParam(strtxmon)
                        + "&zfbaccount=" + encodeParam(strtxalipayaccount)//支付宝账号
                        + "&zfbusername=" + encodeParam(strtxalipayname)//支付宝真实姓名
                        + "&cardusername=" + encodeParam(strtxbankpersonnane)//银行真实姓名
                        + "&cardnumber=" + encodeParam(strtxbanknum)//银行卡号
                        + "&bankname=" + encodeParam(strtxbanknane)//开户行
                        + "&version=" + app.getVersion()
                        + "&datatype=json";
                Log.e("分销申请提现-------------", url);
                String str = HttpUtils.doPost(url,param,context);
                Log.e("分销申请提现---str------", str);
                try {
                    JSONObject object = new JSONObject(str);
                    String error = object.getString("error");
                    if (error.equals("true")){
                        String errorstr = object.getString("msg");
                        msg.obj = errorstr;
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    }else {
                        String errorstr = object.getString("msg");
                        msg.obj = errorstr;
                        msg.arg1 = 4;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 3;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }
    /**
     * Created as a field initializer while the activity is constructed on the main thread, so its
     * no-argument constructor binds it to the main Looper and handleMessage may update views. Both
     * worker threads share it and its arg1 codes: 1 shows the server's text, 2 applies the loaded
     * settings, 3 shows http_exception, and 4 shows the server's text and finishes.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1){
                case 1://error=true
                    String string = (String)msg.obj;
                    Toast.makeText(context, string,Toast.LENGTH_LONG).show();
                    break;
                case 2://成功
                    // Each method row and its divider view are hidden only when the flag is
                    // exactly "0". Any other value, such as "1" or "", shows them.
                    if ("0".equals(open_acout)){
                        llblance.setVisibility(View.GONE);
                        view_account.setVisibility(View.GONE);
                    }else {
                        llblance.setVisibility(View.VISIBLE);
                        view_account.setVisibility(View.VISIBLE);
                    }
                    if ("0".equals(bankcard)){
                        llbank.setVisibility(View.GONE);
                        view_bank.setVisibility(View.GONE);
                    }else {
                        llbank.setVisibility(View.VISIBLE);
                        view_bank.setVisibility(View.VISIBLE);
                    }
                    if ("0".equals(alipay)){
                        llalipay.setVisibility(View.GONE);
                        view_alipay.setVisibility(View.GONE);
                    }else {
                        llalipay.setVisibility(View.VISIBLE);
                        view_alipay.setVisibility(View.VISIBLE);
                    }
                    // Preselects a method: ll_blance (type "1") whenever open_acout is not "0";
                    // otherwise ll_alipay when alipay is not "0"; otherwise ll_bank, whatever
                    // bankcard holds. The selection marks and panels are set just as a tap on that
                    // row would set them.
                    if ("0".equals(open_acout)){//如果不开通余额提现功能
                        if ("0".equals(alipay)){//如果不开通支付宝提现功能
                            tixiantype = "3";
                            if (colorname != null){
                                if (colorname.equals("_green")){
                                    imgbankcheck.setBackgroundResource(R.drawable.new_default_choice_green);
                                    tvtixian.setBackgroundResource(R.drawable.line5_green);
                                }else if (colorname.equals("_yellow")){
                                    imgbankcheck.setBackgroundResource(R.drawable.new_default_choice_yellow);
                                    tvtixian.setBackgroundResource(R.drawable.line5_orange);
                                }else {
                                    imgbankcheck.setBackgroundResource(R.drawable.new_default_choice);
                                    tvtixian.setBackgroundResource(R.drawable.line5);
                                }
                            }else {
                                imgbankcheck.setBackgroundResource(R.drawable.new_default_choice);
                                tvtixian.setBackgroundResource(R.drawable.line5);
                            }
                            imgblancecheck.setBackgroundResource(R.drawable.new_default);
                            imgalipaycheck.setBackgroundResource(R.drawable.new_default);
                            llalipaycontent.setVisibility(View.GONE);
                            llbankcontent.setVisibility(View.VISIBLE);
                        }else {
                            tixiantype = "2";
                            if (colorname != null){
                                if (colorname.equals("_green")){
                                    imgalipaycheck.setBackgroundResource(R.drawable.new_default_choice_green);
                                    tvtixian.setBackgroundResource(R.drawable.line5_green);
                                }else if (colorname.equals("_yellow")){
                                    imgalipaycheck.setBackgroundResource(R.drawable.new_default_choice_yellow);
                                    tvtixian.setBackgroundResource(R.drawable.line5_orange);
                                }else {
                                    imgalipaycheck.setBackgroundResource(R.drawable.new_default_choice);
                                    tvtixian.setBackgroundResource(R.drawable.line5);
                                }
                            }else {
                                imgalipaycheck.setBackgroundResource(R.drawable.new_default_choice);
                                tvtixian.setBackgroundResource(R.drawable.line5);
                            }
                            imgblancecheck.setBackgroundResource(R.drawable.new_default);
                            imgbankcheck.setBackgroundResource(R.drawable.new_default);
                            llalipaycontent.setVisibility(View.VISIBLE);
                            llbankcontent.setVisibility(View.GONE);
                        }
                    }else {
                        tixiantype = "1";
                        if (colorname != null){
                            if (colorname.equals("_green")){
                                imgblancecheck.setBackgroundResource(R.drawable.new_default_choice_green);
                                tvtixian.setBackgroundResource(R.drawable.line5_green);
                            }else if (colorname.equals("_yellow")){
                                imgblancecheck.setBackgroundResource(R.drawable.new_default_choice_yellow);
                                tvtixian.setBackgroundResource(R.drawable.line5_orange);
                            }else {
                                imgblancecheck.setBackgroundResource(R.drawable.new_default_choice);
                                tvtixian.setBackgroundResource(R.drawable.line5);
                            }
                        }else {
                            imgblancecheck.setBackgroundResource(R.drawable.new_default_choice);
                            tvtixian.setBackgroundResource(R.drawable.line5);
                        }
                        imgalipaycheck.setBackgroundResource(R.drawable.new_default);
                        imgbankcheck.setBackgroundResource(R.drawable.new_default);
                        llalipaycontent.setVisibility(View.GONE);
                        llbankcontent.setVisibility(View.GONE);
                    }
                    // This hint uses the four-way fee and minimum choice whatever type was
                    // preselected. With type "1" preselected and feelv "2", the fee rate is shown;
                    // a later tap on ll_blance rebuilds the text without it.
                    Double dtfeilv = Double.parseDouble(txfeilv);
                    Double dtmincostfloat = Double.parseDouble(txmincost);
                    if (dtfeilv > 0 && dtmincostfloat > 0){
                        String sb = getString(R.string.almost_tixian)+cantixiancost+ app.getMoneyname()+
                                getString(R.string.low_tixian)+dtmincostfloat+app.getMoneyname()+
                                getString(R.string.need_pay_shouxv)+dtfeilv+"%";
                        tvtxshuoming.setText(sb);
                    }else if (dtfeilv > 0){
                        String sb = getString(R.string.almost_tixian)+cantixiancost+ app.getMoneyname()+
                                getString(R.string.need_pay_shouxv)+dtfeilv+"%";
                        tvtxshuoming.setText(sb);
                    }else if (dtmincostfloat > 0){
                        String sb = getString(R.string.almost_tixian)+cantixiancost+ app.getMoneyname()+
                                getString(R.string.low_tixian)+dtmincostfloat+app.getMoneyname();
                        tvtxshuoming.setText(sb);
                    }else {
                        String sb = getString(R.string.almost_tixian)+cantixiancost+
                                app.getMoneyname();
                        tvtxshuoming.setText(sb);
                    }
                    break;
                case 3://error
                    Toast.makeText(context,getString(R.string.http_exception),Toast.LENGTH_LONG).show();
                    break;
                case 4://提现成功,关闭此页面
                    String strings = (String)msg.obj;
                    Toast.makeText(context, strings,Toast.LENGTH_LONG).show();
                    FxTiXianActivity.this.finish();
                    break;
            }
        }
    };
    /**
     * Percent-encodes a value with URLEncoder in UTF-8 and turns null into "". Example: "a b&c"
     * becomes "a+b%26c". Every Java platform must support UTF-8, so the catch only converts a
     * checked exception that this charset does not raise in practice.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * From KITKAT on, adds FLAG_TRANSLUCENT_STATUS to the window attributes to request a
     * translucent status bar. The SystemStatusManager calls below sit outside the version check
     * and run on every SDK level.
     */
    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(params);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }
}
