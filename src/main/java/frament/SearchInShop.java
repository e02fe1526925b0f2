/*
 * Searches one shop's goods by keyword and shows the matches in a list. onCreate prepares data,
 * views and listeners, then builds a Handler. Typing in the key field or tapping the search icon
 * calls getHttpSearchGoodsData. That method empties the shared goodsBeans list, fetches JSON on a
 * background thread and posts a Message whose arg1 tells the Handler how to finish on the UI
 * thread. The activity and the adapter hold the same goodsBeans object, so after the list changes
 * the adapter only needs notifyDataSetChanged. The header background color comes from the "colors"
 * preferences.
 */
package frament;

import Ixlelor.HttpConn;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import bean.GoodsBean;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravivan.app.R;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//店内商品搜索
public class SearchInShop extends Activity {

    private ImageView close;
    private ImageView search;
    private ListView lv_goods;
    private SearchInShopGoodsAdapter adapter;
    private EditText et_key;
    private ImageLoader loader;
    private MyApp app;
    private Context context;
    private Handler handler;
    private List<GoodsBean> goodsBeans;
    private String shopid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_inshop);
        Log.e("Activity:",getClass().getName().toString());
        // initData has to run before initView, because the adapter is built from context and
        // goodsBeans, and initData is what sets them.
        initData();
        initView();
        setOncliclister();
        // arg1 codes posted by the worker thread: 1 means the server reported an error and obj
        // holds its text; 2 means the reply had no "msg" data; 3 means the JSON could not be
        // parsed; 4 means obj holds the parsed goods list.
        handler=new Handler(){//网络请求返回信息
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.arg1){
                    case 1:
                        // The list was already emptied before the request, so this redraws it
                        // empty and then shows the server's message unless that message is empty.
                        adapter.notifyDataSetChanged();
                        String str=msg.obj.toString();
                        if(null!=str && !str.equals("")){
                            Toast.makeText(context,str,Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 2:
                        adapter.notifyDataSetChanged();
                        Toast.makeText(context,R.string.http_null,Toast.LENGTH_LONG).show();
                        break;
                    case 3:
                        adapter.notifyDataSetChanged();
                        Toast.makeText(context,R.string.http_exception,Toast.LENGTH_LONG).show();
                        break;
                    case 4:
                        // The worker builds its own list and hands it over here, so goodsBeans is
                        // changed only on the main thread, both here and where it is cleared
                        // before a request.
                        goodsBeans.clear();
                        goodsBeans.addAll((List<GoodsBean>) msg.obj);
                        adapter.notifyDataSetChanged();
                        break;
                }

            }
        };
    }


    /**
     * 监听
     */
    private void setOncliclister() {
        close.setOnClickListener(new mOncliclister());
        search.setOnClickListener(new mOncliclister());
        et_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cleans the key by trimming it and removing every '%' and every space. For
                // example, " 50% off " becomes "50% off", then "50 off", then "50off". Each edit
                // that leaves a non-empty key starts its own request.
                String key=s.toString().trim().replace("%","").replaceAll(" ","");
                if(!key.equals("") && null!=s.toString()){
                    getHttpSearchGoodsData(key);
                }
            }
        });

    }

    /**
     * 初始化控件
     */
    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        et_key = (EditText) findViewById(R.id.et_key);
        search = (ImageView) findViewById(R.id.search);
        lv_goods= (ListView) findViewById(R.id.lv_goods);
        // The adapter gets the very list object that the Handler refills and that
        // getHttpSearchGoodsData clears.
        adapter = new SearchInShopGoodsAdapter(context,goodsBeans);
        lv_goods.setAdapter(adapter);

        //初始化控件颜色
        LinearLayout ll_top= (LinearLayout) findViewById(R.id.ll_top);
        SharedPreferences sp_col = getSharedPreferences("colors",
                Context.MODE_PRIVATE);
        // Falls back to the red default when no color is stored. Color.parseColor throws
        // IllegalArgumentException on a string that is not a valid color.
        String color = sp_col.getString("color", "#ff6e6e");
        sp_col.getString("colorName", "");
        ll_top.setBackgroundColor(Color.parseColor(color));
    }
    /**
     * 初始化数据
     */
    private void initData() {
        context=SearchInShop.this;
        app= (MyApp) context.getApplicationContext();
        loader=app.getInstance();
        // shopid comes from the launching Intent and is placed unchanged in every search URL.
        shopid=getIntent().getStringExtra("shopid");
        goodsBeans=new ArrayList<GoodsBean>();
    }


    /**
     * One listener type serves both the close and the search icons and tells them apart by view
     * id.
     */
    private class mOncliclister implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close:
                    finish();
                    break;
                case R.id.search:
                    // Uses the same cleaning as the text watcher; when the result is empty, a
                    // prompt is shown instead of sending a request.
                    String key=et_key.getText().toString().trim().replace("%","").replaceAll(" ","");
                    if(key.equals("")){
                        Toast.makeText(context,context.getString(R.string.please_input_search_shop_name),Toast.LENGTH_LONG).show();
                    }else{
                        getHttpSearchGoodsData(key);
                    }
                    break;

            }
        }

    }
    //通过网络请求数据
    private void getHttpSearchGoodsData( final String search_key ) {
        // Runs on the calling UI thread before the worker starts, so the list is empty at once,
        // and outcomes 1 to 3 leave it empty.
        goodsBeans.clear();
        adapter.notifyDataSetChanged();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the search key is URI-encoded; the base address comes from
                // app.getWebConfig().
                String url=app.getWebConfig()+"/index.php?ctrl=app&action=stroresearchlist&shopid="+shopid+"&searchname="+Uri.encode(search_key)+"&datatype=json";
                Log.e("search_goodsurl---",url);
                String str= HttpConn.getStr(url, app);
                try {
                    JSONObject json=new JSONObject(str);
                    String error=json.getString("error");
                    // "error" is compared as text, so only the exact string "true" counts as a
                    // failed request.
                    if(error.equals("true")){//判断请求是否成功
                        Message msg=new Message();
                        msg.arg1=1;
                        msg.obj=json.getString("msg");
                        handler.sendMessage(msg);
                        return;
                    }
                    // isNull is true both when "msg" is missing and when it holds JSON null.
                    if(json.isNull("msg")){//判断是否有数据
                        Message msg=new Message();
                        msg.arg1=2;
                        handler.sendMessage(msg);
                        return;
                    }
                    JSONObject json_msg=json.getJSONObject("msg");
                    JSONArray goodsarray=json_msg.getJSONArray("goodssearchlist");
                    List<GoodsBean> found=new ArrayList<GoodsBean>();
                    for(int i=0;i<goodsarray.length();i++){
                        JSONObject json1=goodsarray.getJSONObject(i);
                        GoodsBean goodsBean=new GoodsBean();
                        goodsBean.setname(json1.getString("name"));
                        goodsBean.setId(json1.getString("id"));
                        goodsBean.setcounts(json1.getString("count"));
                        goodsBean.setimg(json1.getString("img"));
                        goodsBean.setAttr(json1.getString("product_attr"));
                        // The price arrives as a string and is stored as a Float.
                        goodsBean.setcost(Float.valueOf(json1.getString("cost")));
                        goodsBean.settypeid(json1.getString("opentype"));
                        goodsBean.setsellcount(json1.getString("sellcount"));
                        goodsBean.setHave_det(json1.getString("have_det"));
                        found.add(goodsBean);
                    }
                    Message msg=new Message();
                    msg.arg1=4;
                    msg.obj=found;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg=new Message();
                    msg.arg1=3;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

}
