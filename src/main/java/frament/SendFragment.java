/*
 * Shows the "send goods" screen: a grid of goods types loaded from the server, plus a weight
 * picker and a value picker that open as bottom popups, then hands the chosen type, weight and
 * value to SendActivity. onCreateView finds the views, applies the saved colour theme, starts
 * getBuyType on a worker thread and wires the click listeners. The worker fills buybeans and posts
 * a Message whose arg1 is a result code. The handler reads that code on the main thread and either
 * shows an error or builds the grid. sendgoodtype, colorname and the weight and cost TextViews are
 * the state that later clicks read and write.
 */
package frament;

import Ixlelor.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import bean.BuyOrSendBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.bravivan.app.LoginActivity;
import com.bravivan.app.R;
import com.bravivan.app.SendActivity;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xlgridview.XCRoundImageView;

/**
 * Handles clicks for the weight row, the value row and the send button through the single onClick
 * switch.
 */
public class SendFragment extends Fragment implements OnClickListener{
    private LinearLayout llweight;
    private LinearLayout llcost;
    private TextView weight;
    private TextView cost;
    private TextView sendbtn;
    private View view;
    public Context mcontext;
    private ImageLoader imageloader;
    private GridView sendtypes;
    private MyAdapter adapter;
    private List<BuyOrSendBean> buybeans;
    private String [] weights;
    /**
     * Theme suffix read from the "colors" preferences; "_green" and "_yellow" pick matching
     * drawables, and any other value falls back to the red or default look.
     */
    private String colorname;

    MyApp app = null;
    /**
     * Title of the selected goods type. It starts empty, is set to the first item once the list
     * arrives, and is replaced on each grid tap.
     */
    private String sendgoodtype="";
    /**
     * Runs on the main thread, so worker results can touch views here. arg1 carries the outcome
     * code from getBuyType.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // An answer that comes after the user left the screen has nothing to show or open.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            switch (msg.arg1) {

                // Code 1 is a server-side error. The literal "nologin" opens the login screen, and
                // any other message is shown in a dialog.
                case 1:
                    if(msg.obj.toString().equals("nologin")){
                        Intent intent= new Intent(mcontext,LoginActivity.class);
                        startActivity(intent);
                    }else{
                        Util.alertdialog(mcontext, mcontext.getString(R.string.hint_msg), msg.obj.toString());
                    }
                    break;
                // Code 6 means buybeans holds at least one entry, so get(0) has an element. The
                // first title becomes the default choice, matching the item getView highlights at
                // position 0.
                case 6:
                    sendgoodtype = buybeans.get(0).getTitle();
                    adapter = new MyAdapter();
                    sendtypes.setAdapter(adapter);
                    // Must run after setAdapter, because the height helper reads the adapter from
                    // the grid and returns early when it is null.
                    setListViewHeightBasedOnChildren(sendtypes);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logs the concrete class name at error level each time the view is created.
        Log.e("Activity:", getClass().getName().toString());
        view= inflater.inflate(R.layout.fragment_send, container, false);
    
        app = (MyApp) getActivity().getApplicationContext();
        mcontext=getActivity();
        imageloader= ImageLoader.getInstance();
        llweight=(LinearLayout)view.findViewById(R.id.ll_weight);
        llcost=(LinearLayout)view.findViewById(R.id.ll_cost);

        weight=(TextView)view.findViewById(R.id.tv_weight);
        cost=(TextView)view.findViewById(R.id.tv_cost);
        // The initial value text is the same string as the first value option, so an untouched
        // screen sends the lowest range.
        cost.setText("100"+app.getMoneyname()+mcontext.getString(R.string.below));
        sendbtn=(TextView)view.findViewById(R.id.tv_sendbtn);
        sendtypes=(GridView)view.findViewById(R.id.grid_sendtypes);
        
        // Order matters: initColor sets the send button background, so sendbtn must be found
        // first, and getBuyType needs app to be set.
        initColor();
        getBuyType();
        initListener();
        buybeans=new ArrayList<BuyOrSendBean>();
        return view;
    }
    
    /**
     * Reads the theme suffix once into colorname, which the grid selection code reuses later.
     */
    private void initColor() {
    	
    	SharedPreferences prefs = getActivity().getSharedPreferences("colors", Context.MODE_PRIVATE);
    	
    	prefs.getString("color", "#ff6e6e");
    	colorname = prefs.getString("colorName", "");
    	if(colorname !=null){
    		if(colorname.equals("_green")){
    			sendbtn.setBackgroundResource(R.drawable.line5_green);
        	}else if(colorname.equals("_yellow")){
        		sendbtn.setBackgroundResource(R.drawable.line5_orange);
        	}else{
        		sendbtn.setBackgroundResource(R.drawable.line5);
        	}
    	}else{
    		sendbtn.setBackgroundResource(R.drawable.line5);
    	}
	}
    
    

    /**
     * Routes the two picker rows and the send button to onClick and handles grid taps inline.
     */
    private void initListener() {
        llcost.setOnClickListener(this);
        llweight.setOnClickListener(this);
        sendbtn.setOnClickListener(this);
        sendtypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Clears every visible item back to white first, so only the tapped item shows the
                // checked background.
                reSetColor();
                LinearLayout llitemms=(LinearLayout)view.findViewById(R.id.ll_item);

                TextView title=(TextView)view.findViewById(R.id.tv_title);
                // The choice is read back from the tapped view's title text rather than from
                // buybeans, trimmed of surrounding spaces.
                sendgoodtype=title.getText().toString().trim();
                if(colorname !=null){
            		if(colorname.equals("_green")){
            			llitemms.setBackgroundResource(R.drawable.icon_checked_green);
	            	}else if(colorname.equals("_yellow")){
	            		llitemms.setBackgroundResource(R.drawable.icon_checked_yellow);
	            	}else{
	            		llitemms.setBackgroundResource(R.drawable.icon_checked_red);
	            	}
            	}else{
            		llitemms.setBackgroundResource(R.drawable.icon_checked_red);
            	}
            }
        });
    }

    /**
     * Walks only the grid's attached child views, so items scrolled off screen are not reset.
     */
    private void reSetColor() {
        int count=sendtypes.getChildCount();
        for (int i=0; i<count;i++) {

            View view = sendtypes.getChildAt(i);
            LinearLayout llitembg = (LinearLayout) view.findViewById(R.id.ll_item);
            llitembg.setBackgroundResource(R.color.white);
        }
    }

    /**
     * Binds each BuyOrSendBean to an item_sendtype view, showing its image and title.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return buybeans.size();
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
        public View getView(int position, View view, ViewGroup arg2) {
            ViewHolder viewHolder;
            // A recycled view keeps its holder in the tag, which avoids repeating findViewById and
            // setType on reuse.
            if (view==null){
                viewHolder = new ViewHolder();
                view=View.inflate(mcontext,R.layout.item_sendtype, null);
                viewHolder.buyimg=(XCRoundImageView)view.findViewById(R.id.img_buy);
                viewHolder.buyimg.setType(1);
    
                viewHolder.title=(TextView)view.findViewById(R.id.tv_title);
                viewHolder.llitem=(LinearLayout)view.findViewById(R.id.ll_item);
                view.setTag(viewHolder);

            }else{
                viewHolder=(ViewHolder)view.getTag();
            }
            //设置第一个默认选中
            if(position==0){
                if(colorname !=null){
            		if(colorname.equals("_green")){
            			viewHolder.llitem.setBackgroundResource(R.drawable.icon_checked_green);
	            	}else if(colorname.equals("_yellow")){
	            		viewHolder.llitem.setBackgroundResource(R.drawable.icon_checked_yellow);
	            	}else{
	            		viewHolder.llitem.setBackgroundResource(R.drawable.icon_checked_red);
	            	}
            	}else{
            		viewHolder.llitem.setBackgroundResource(R.drawable.icon_checked_red);
            	}
            } 
            // Loads the image asynchronously with the shared options, so a placeholder shows until
            // the download finishes.
            imageloader.displayImage(buybeans.get(position).getImgurl(), viewHolder.buyimg,getDefaultOptions());
            viewHolder.title.setText(buybeans.get(position).getTitle());

            return view;
        }
    }


    /**
     * Fetches the goods types off the main thread, since HttpConn.getStr is a blocking network
     * call, and reports back through handler.
     */
    private void getBuyType() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Message message=new Message();
                JSONObject jobject;
                JSONArray jarray;
                // The endpoint is the configured web root plus a fixed query asking for JSON.
                final String weburl=app.getWebConfig() + "/index.php?ctrl=app&action=getpaotuiinfo&datatype=json";
                final String data = HttpConn.getStr(weburl,app);
                
                try {

                    jobject = new JSONObject(data);
                    // The server's "error" field is compared as the string "true", and in that
                    // case "msg" holds the text to show.
                    if(jobject.getString("error").equals("true")){
                        message.obj=jobject.getString("msg");
                        message.arg1=1;
                        handler.sendMessage(message);
                    }else{
                        // On success "msg" is an object whose "helpmoveinfo" array lists the goods
                        // types.
                        jarray=jobject.getJSONObject("msg").getJSONArray("helpmoveinfo");

                        // An empty array posts code 2, which the handler has no case for, so
                        // nothing visible changes.
                        if (jarray.length()==0){
                            message.arg1=2;
                            handler.sendMessage(message);
                        }else{
                            // Clears old entries first so a repeated fetch does not duplicate
                            // items.
                            buybeans.clear();
                            for(int i=0;i<jarray.length();i++){
                                BuyOrSendBean buyOrSendBean=new BuyOrSendBean();
                                // Each entry must carry imgurl, name, id, isnotsee and orderid as
                                // strings; a missing key throws JSONException and goes to the
                                // catch below.
                                buyOrSendBean.setImgurl(jarray.getJSONObject(i).getString("imgurl"));
                                buyOrSendBean.setTitle(jarray.getJSONObject(i).getString("name"));
                                buyOrSendBean.setId(jarray.getJSONObject(i).getString("id"));
                                buyOrSendBean.setIsnotsee(jarray.getJSONObject(i).getString("isnotsee"));
                                buyOrSendBean.setOrderid(jarray.getJSONObject(i).getString("orderid"));
                                buybeans.add(buyOrSendBean);
                            }
                            message.arg1 = 6;
                            handler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message.arg1=3;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }
    /**
     * Sets the grid's height to the total of its rows so it can sit inside a scrolling parent
     * without scrolling itself.
     */
    public static void setListViewHeightBasedOnChildren(GridView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Steps by 4 and measures one item per step, so it counts one height per row of a
        // four-column grid. For example, 10 items give i = 0, 4 and 8, which is three rows added
        // together.
        for (int i = 0, len = listAdapter.getCount(); i < len; i+=4) { // listAdapter.getCount()
            // 返回的是子项的个数
            View listItem = listAdapter.getView(i, null, listView);
            // A 0,0 measure spec is UNSPECIFIED, so each item reports its natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();

        params.height = totalHeight ;
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    private class ViewHolder{
        public XCRoundImageView buyimg;
        public TextView title;
        public LinearLayout llitem;
    }

    /**
     * Builds a new option set on each call: default shop image for empty or failed URLs, a loading
     * image meanwhile, caching in memory and on disk, and stretching to the target size.
     */
    public static DisplayImageOptions getDefaultOptions(){

        DisplayImageOptions.Builder builder=new DisplayImageOptions.Builder();

        builder.showImageForEmptyUri(R.drawable.defaultshop);
        builder.showImageOnFail(R.drawable.defaultshop);
        builder.showImageOnLoading(R.drawable.loading);
        builder.resetViewBeforeLoading(true);

        builder.cacheOnDisk(true);
        builder.cacheInMemory(true);

        builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        // RGB_565 uses two bytes per pixel, half of ARGB_8888, at the cost of transparency.
        builder.bitmapConfig(Bitmap.Config.RGB_565);

        return builder.build();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_weight:
                // Passes the localized "weight" title; initshoptypeWindow compares against the
                // same string to pick the weight list.
                initshoptypeWindow(mcontext.getString(R.string.weight));

            break;
            case R.id.ll_cost:
                initshoptypeWindow(mcontext.getString(R.string.value_of_goods));
                break;
            case R.id.tv_sendbtn:
                // A missing or empty "uid" in the "userInfo" preferences counts as not logged in,
                // and the user is sent to login instead of the form.
                SharedPreferences mySharedPreferences= getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String userName= mySharedPreferences.getString("uid", "");
                Intent intent=new Intent();
                if(userName.equals("")){
                	 intent.setClass(mcontext, LoginActivity.class);
                }else{
                	 intent.setClass(mcontext, SendActivity.class);
                     // Sends the current type, weight and value texts as shown on screen, trimmed
                     // of surrounding spaces.
                     intent.putExtra("goodtype",sendgoodtype);
                     intent.putExtra("goodweight",weight.getText().toString().trim());
                     intent.putExtra("goodcost",cost.getText().toString().trim());
                }
                
                startActivity(intent);


                break;
            default:

        }
    }

    //popwindow 用于显示选择物品价值或重量的选项
    private void initshoptypeWindow(String titleName) {

        // Each call inflates a new popup and fills it with option rows; titleName selects which
        // list is shown and which TextView a tap updates.
        final View shopTypeView = LayoutInflater.from(mcontext).inflate(R.layout.popup_window2, null);
        shopTypeView.setBackgroundColor(Color.WHITE);
        LinearLayout llitem =(LinearLayout)shopTypeView.findViewById(R.id.selectview);
        TextView tvtitle=(TextView)shopTypeView.findViewById(R.id.tv_sure);
        TextView tvcancle=(TextView)shopTypeView.findViewById(R.id.tv_cancle);
        tvtitle.setText(titleName);
        tvcancle.setText(mcontext.getString(R.string.app_cancel));
        // The popup spans the full width, is 500 pixels tall and is focusable, so it takes input
        // until dismissed.
        final PopupWindow mPopupWindow = new PopupWindow(shopTypeView,
                ViewGroup.LayoutParams.FILL_PARENT, 500, true);

        mPopupWindow.setFocusable(true);
        // sendtypes serves only as the window token for anchoring the popup to the bottom of the
        // screen.
        mPopupWindow.showAtLocation(sendtypes, Gravity.BOTTOM, 0, 0);
        if(titleName.equals(mcontext.getString(R.string.weight))){
            // Twenty fixed options from 1kg to 20kg. The weights field is reused for both lists
            // and overwritten on each opening.
            weights=new String[]{"1kg","2kg","3kg","4kg","5kg","6kg","7kg","8kg","9kg","10kg","11kg","12kg","13kg","14kg","15kg","16kg","17kg","18kg","19kg","20kg"};

            for (int i=0;i<weights.length;i++){

                View view =View.inflate(mcontext,R.layout.popup_item_center, null);
                final TextView textView1 = (TextView) view.findViewById(R.id.textView1);
                textView1.setText(weights[i]);
                llitem.addView(view, i);
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Ignores a second tap that comes too quickly after the first, so one
                        // touch cannot fire the row twice.
                        if (Util.isFastDoubleClick()) {
                            return;
                        }
                        mPopupWindow.dismiss();
                        String name = textView1.getText().toString();
                        weight.setText(name);


                    }
                });
            }
        }else {
            // Six value ranges built from the app's money name; the first and last add the
            // localized "below" and "more than" words.
            weights=new String[]{"100"+app.getMoneyname()+mcontext.getString(R.string.below),"100-200"+app.getMoneyname(),"200-300"+app.getMoneyname(),
                                "300-400"+app.getMoneyname(),"400-500"+app.getMoneyname(),"500"+app.getMoneyname()+mcontext.getString(R.string.more_than)};
            for (int i=0;i<weights.length;i++){

                View view =View.inflate(mcontext,R.layout.popup_item_center, null);
                final TextView textView1 = (TextView) view.findViewById(R.id.textView1);
                textView1.setText(weights[i]);
                llitem.addView(view, i);
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (Util.isFastDoubleClick()) {
                            return;
                        }
                        mPopupWindow.dismiss();
                        String name = textView1.getText().toString();
                        cost.setText(name);


                    }
                });
            }
        }
        // Cancel only dismisses the popup, leaving the weight and value texts as they were.
        tvcancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss(); //隐藏布局


            }
        });
    }


}
