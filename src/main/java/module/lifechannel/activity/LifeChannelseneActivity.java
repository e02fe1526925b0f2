/*
 * Fetches a shop's scene data from the web server in a background task and shows it in a
 * two-column grid. onCreate reads the saved theme colour, prepares a semi-transparent progress
 * dialog, builds the grid in initView and then starts the task. The task flattens the JSON reply
 * into header, detail and footer beans. On the UI thread it appends them to mDatas, which the
 * adapter and the span lookup both read. onDestroy cancels a task that has not finished and
 * dismisses the dialog.
 */
package module.lifechannel.activity;

import Ixlelor.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravivan.app.R;

import java.util.ArrayList;
import java.util.List;

import module.lifechannel.adpater.LifeseneMoreAdapter;
import module.lifechannel.bean.SeneBean;

import myapp.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import test1.RvListener;

import util.CustomProgressDialog2;
import util.StatusBarUtil;
import util.SystemStatusManager;

@SuppressLint("SetJavaScriptEnabled")
public class LifeChannelseneActivity extends Activity {
    public static LifeChannelseneActivity address;
    private CustomProgressDialog2 customProgressDialog;
    private Context mcontext;
    private String areaid = "";
    MyApp m = null;
    public Handler h = null;
    private String shopid = "0";
    private AsyncTaskShopImg getdataTask;
    private String color;
    private String colorname;
    /**
     * Static, so each new instance of this screen replaces the manager and view set by the
     * previous one.
     */
    public static GridLayoutManager mManager;
    private LifeseneMoreAdapter mAdapter;
    public static RecyclerView mGoodRv;
    /**
     * The adapter and span lookup hold this same list, so it is changed in place with addAll and
     * never reassigned.
     */
    private List<SeneBean> mDatas = new ArrayList<SeneBean>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lifechannelshopscene_activity);
        m = (MyApp) getApplicationContext();


        m.getActivity().add(this);
        mcontext = this;
        SharedPreferences colorpreferences = getSharedPreferences("colors", MODE_PRIVATE);
        color = colorpreferences.getString("color", "#ff6e6e");
        colorname = colorpreferences.getString("colorName", "");
        StatusBarUtil.setWindowStatusBarColor(this, color);
        // Two columns, matching the span sizes of 1 or 2 returned by the lookup in initView.
        mManager = new GridLayoutManager(mcontext, 2);
        Intent itent = getIntent();
        this.shopid = itent.getStringExtra("shopid");

        customProgressDialog = new CustomProgressDialog2(this, "",
                R.style.CommProgressDialog);
        WindowManager.LayoutParams lp = customProgressDialog.getWindow()
                .getAttributes();
        // Alpha 0.7 makes the dialog window partly see-through, and a dim amount of 0 leaves the
        // screen behind it undimmed.
        lp.alpha = 0.7f;
        lp.dimAmount = 0f;

        customProgressDialog.getWindow().setAttributes(lp);


        // Needs color, mManager and mcontext from the steps above, and must run before the task so
        // mAdapter exists when onPostExecute uses it.
        initView();


        getdataTask=new AsyncTaskShopImg();
        getdataTask.execute();

    }

    public void initView() {

        ImageView pingtj_back = (ImageView) findViewById(R.id.closebtn);
        pingtj_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LifeChannelseneActivity.this.finish();
            }
        });
        RelativeLayout relat = (RelativeLayout) findViewById(R.id.relativeLayout1);

        relat.setBackgroundColor(Color.parseColor(color));
        mGoodRv = (RecyclerView) findViewById(R.id.rv);
        // Items of type "1" take one column, all others span the full row
        mManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Log.e("show",position+ "toshitringxxxxx888" + mDatas.get( position).getType());
                // For example, a header at position 0 gets 2, two details at positions 1 and 2 get
                // 1 each and share a row, and the footer at position 3 gets 2.
                if (position >= 0 && mDatas != null  && mDatas.get(position).getType().equals("1")) {
                    Log.e("show",position+"toshitringxxxxx888"+mDatas.get(position).getType());
                    return 1;
                }
                return 2;
            }
        });
        mGoodRv.setLayoutManager(mManager);
        // Item clicks are ignored here.
        mAdapter = new LifeseneMoreAdapter(mcontext, mDatas, new RvListener() {
            @Override
            public void onItemClick(int type, int position) {
            }
        },"1");
        mGoodRv.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so a destroyed
        // screen's list and adapter are not touched.
        if(getdataTask!= null && getdataTask.getStatus()!= AsyncTask.Status.FINISHED) {
            getdataTask.cancel(true);
        }
        customProgressDialog.dismiss();
        m.getActivity().remove(this);
        super.onDestroy();
    }

    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);

        tintManager.setStatusBarTintResource(0);
    }

    public class AsyncTaskShopImg extends AsyncTask<String, Void, String> {
        /**
         * Built on the background thread and copied into mDatas only in onPostExecute, so the
         * adapter's list is changed only on the UI thread.
         */
        private List<SeneBean> items = new ArrayList<SeneBean>();

        @Override
        protected String doInBackground(String... params) {

            SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            // Missing credentials become empty strings and are still sent.
            String uid = sp.getString("uid", "");
            String pass = sp.getString("pass", "");

            // Built by plain concatenation; only the password is URI-encoded.
            String reqstr = m.getWebConfig() + "/index.php?ctrl=app&action=lifeshopimgs&shopid=" + LifeChannelseneActivity.this.shopid + "&lat=" + m.getLat() + "&lng=" + m.getLng() + "&datatype=json&adcode=" + m.getAdcode()
                    + "&uid=" + uid + "&pwd=" + Uri.encode(pass);

            String str = HttpConn.getStr(reqstr, m);

            try {
                JSONObject jsonObject = new JSONObject(str);

                // Success needs the string "false" here; for any other value the "msg" field is
                // returned as text and shown in a toast.
                String error = jsonObject.getString("error");
                if (error.equals("false")) {
                    JSONObject msgobject = jsonObject.getJSONObject("msg");
                    JSONArray shoparry = msgobject.getJSONArray("shopreal");
                    // Each entry becomes a header (type "0"), its details (type "1") and a footer (type "2")
                    for (int i = 0; i < shoparry.length(); i++) {
                        // For example, one shop entry with two "det" items adds four beans:
                        // header, detail, detail, footer.
                        SeneBean simpleBean  = new Gson().fromJson(shoparry.get(i).toString(), new TypeToken<SeneBean>() {}.getType());
                        simpleBean.setType("0");
                        items.add(simpleBean);
                        // A missing or malformed "det" array is swallowed, so the shop still gets
                        // its header and footer.
                        try{
                            JSONObject msgobject2 = new JSONObject(shoparry.get(i).toString());
                            JSONArray gooarry = msgobject2.getJSONArray("det");
                            for (int j = 0; j < gooarry.length(); j++) {
                                SeneBean simpleBean2  = new Gson().fromJson(gooarry.get(j).toString(), new TypeToken<SeneBean>() {}.getType());
                                simpleBean2.setType("1");
                                items.add(simpleBean2);
                            }

                        }catch (Exception e){

                        }


                        // Parsed again into a new object, so setting type "2" leaves the header
                        // bean's type "0" unchanged.
                        SeneBean simpleBean4  = new Gson().fromJson(shoparry.get(i).toString(), new TypeToken<SeneBean>() {}.getType());
                        simpleBean4.setType("2");
                        items.add(simpleBean4);
                    }



                    return "ok";
                } else {
                    String msgstr = jsonObject.get("msg").toString();
                    return msgstr;
                }
            } catch (JSONException e) {
                // Any parse or network failure returns the exception message, which onPostExecute
                // shows in a toast.
                return e.getMessage();
            } catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            // "ok" is the success marker set by doInBackground; any other result is treated as a
            // message to show.
            if (result.equals("ok")) {
                mDatas.addAll(items);
                mAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(mcontext, result, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the background work starts, and dismissed in
            // onPostExecute or onDestroy.
            customProgressDialog.show();
        }
    }


}
