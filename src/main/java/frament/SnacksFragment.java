/*
 * Shows a snack screen with a grid of snack categories and a two-column list of sample product
 * rows. The view setup reads a color name from shared preferences, then starts a worker thread
 * that fetches a JSON reply from the app's web config address. The worker fills buybeans and posts
 * a Message whose arg1 code the main-thread handler switches on. On success, the handler builds
 * the category grid from fixed arrays and sizes the grid to its rows. The list adapter shows ten
 * rows whatever the fetch returns.
 */
package frament;

import Ixlelor.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import bean.BuyOrSendBean;
import bean.FoodBean;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravivan.app.BaseActivity;
import com.bravivan.app.LoginActivity;
import com.bravivan.app.R;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xlgridview.XCRoundImageView;

/**
 * 零食的Fragmentview
 */
public class SnacksFragment extends Fragment {

    private ImageLoader imageloader;

    /**
     * Application object; its web config gives the base URL, and it is passed to HttpConn.getStr.
     * It is set in onCreateView before getBuyType starts the worker that reads it.
     */
    MyApp m=null;

    public Context mcontext;
    private GridView grid_snacks;
    private RecyclerView recycler_sncks;
    private List<BuyOrSendBean> buybeans;
    private String colorname;
    private List<String> mDatas;
    private MyRecyclerAdpater myRecyclerAdpater;
    private MyGridAdapter adapters;
    private String sendgoodtype="";

    /**
     * MyGridAdapter reads these two arrays in pairs by position, and its count comes from
     * typeTitles. resIds must therefore have at least as many entries (eight each here), or
     * getView throws ArrayIndexOutOfBoundsException.
     */
    private String[] typeTitles = new String[]{"果脯果干", "坚果蜜饯", "糕点饼干", "中外名酒", "休闲零食",
            "乳制品", "茶饮冲饮", "休闲零食"};
    private int[] resIds = new int[]{R.drawable.guogan,
            R.drawable.guofuguogan,
            R.drawable.tang,
            R.drawable.jiu,
            R.drawable.guofuguogan,
            R.drawable.guogan,
            R.drawable.guofuguogan,
            R.drawable.guogan
    };
    private FoodBean bean=new FoodBean();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_snacks,container,false);

        grid_snacks=(GridView)view.findViewById(R.id.grid_snacks);
        recycler_sncks=(RecyclerView)view.findViewById(R.id.recycler_sncks);
        mcontext=getActivity();
        // The cast needs the application class to be MyApp; any other class throws
        // ClassCastException here.
        m= (MyApp) getActivity().getApplicationContext();
        // 辅助购买数据
        buybeans = new ArrayList<BuyOrSendBean>();
        imageloader=ImageLoader.getInstance();
        myRecyclerAdpater=new MyRecyclerAdpater();
        // 每个item固定
        recycler_sncks.setHasFixedSize(true);

        // Two columns per row, so the ten rows of MyRecyclerAdpater take five lines.
        recycler_sncks.setLayoutManager(new GridLayoutManager(BaseActivity.context,2));
        recycler_sncks.setAdapter(myRecyclerAdpater);
        // These calls run in this order after grid_snacks and m are assigned above, because the
        // handler later writes to grid_snacks and the worker reads m. getBuyType only starts a
        // thread, so the view returns before any reply arrives.
        initColor();
        initData();
        getBuyType();
        return view;
    }




    /**
     * 初始化数据
     */
    private void initData() {
        mDatas = new ArrayList<String>();
        for (int i = 0; i < 4; i++) {
            mDatas.add("xixi");
        }

    }

    /**
     * 设置颜色
     */
    private void initColor() {
        SharedPreferences sp_color = getActivity().getSharedPreferences("colors",
                Context.MODE_PRIVATE);
        sp_color.getString("color", "#ff6e6e");
        // Returns the empty string when no colorName key has been saved yet.
        colorname = sp_color.getString("colorName", "");
    }

    /**
     * 获取购买类型
     */
    private void getBuyType() {
        // The request runs on a separate thread because Android does not allow network calls on
        // the main thread. The handler posts the results back, because views may only be changed
        // on the UI thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String url_str = m.getWebConfig()
                        + "/index.php?ctrl=app&action=getpaotuiinfo&datatype=json";
                String str = HttpConn.getStr(url_str, m);
                // arg1 codes: 1 means the server reported an error (text in obj), 2 means an empty
                // list, 3 means a parse failure, 6 means buybeans was filled. Each has a case in
                // handleMessage.
                Message msg = new Message();
                JSONArray jsonArray;
                try {
                    JSONObject json = new JSONObject(str);
                    // The error flag is compared as the text "true". A reply without an "error"
                    // key makes getString throw JSONException and ends in code 3.
                    if (json.getString("error").equals("true")) {
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    } else {
                        // On success the "msg" key holds an object containing the helpmoveinfo
                        // array. In the error branch the same key holds a plain string.
                        JSONObject jsonobjcet=json.getJSONObject("msg");
                        jsonArray = jsonobjcet.getJSONArray("helpmoveinfo");
                        if (jsonArray.length() == 0) {

                            // 没有数据
                            msg.arg1 = 2;
                            handler.sendMessage(msg);
                        } else {
                            // Clearing first stops a repeated fetch from adding entries twice. If
                            // a JSONException is thrown partway through the loop, buybeans keeps
                            // the entries added so far and code 3 is sent.
                            buybeans.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {

                                // Each entry must have all five keys. A single missing key throws,
                                // stops the loop and ends in code 3.
                                BuyOrSendBean buybean = new BuyOrSendBean();
                                buybean.setImgurl(jsonArray.getJSONObject(i).getString("imgurl"));
                                buybean.setTitle(jsonArray.getJSONObject(i).getString("name"));
                                buybean.setId(jsonArray.getJSONObject(i).getString("id"));
                                buybean.setIsnotsee(jsonArray.getJSONObject(i).getString("isnotsee"));
                                buybean.setOrderid(jsonArray.getJSONObject(i)
                                        .getString("orderid"));
                                buybeans.add(buybean);
                            }
                            msg.arg1 = 6;
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 3;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // getActivity returns null once the fragment is detached, which can happen before the
            // reply arrives. Returning here skips the dialogs and the intent, since both need a
            // live context.
            if (getActivity() == null) {
                return;
            }
            switch (msg.arg1) {
                case 1:
                    // The server text "nologin" opens the login screen in place of a dialog. Any
                    // other text is shown as it is.
                    if (msg.obj.toString().equals("nologin")) {
                        Intent i = new Intent(mcontext, LoginActivity.class);
                        startActivity(i);
                    } else {
                        Util.alertdialog(mcontext, "提示信息", msg.obj.toString());
                    }
                    break;
                case 2:
                    Util.alertdialog(mcontext, "提示信息", "暂无数据");
                    break;
                case 3:
                    Util.alertdialog(mcontext, "提示信息", "数据解析失败");
                    break;
                case 6:
                    // Code 6 is only sent after at least one entry was added, so get(0) has an
                    // element to return.
                    sendgoodtype=buybeans.get(0).getTitle();
                    // The grid is built from the fixed typeTitles and resIds arrays, not from
                    // buybeans. The server reply only decides when the grid appears.
                    adapters=new MyGridAdapter(resIds,typeTitles,getActivity());
                    grid_snacks.setAdapter(adapters);
                    // Runs after setAdapter because the helper reads the adapter back from the
                    // grid and returns early if there is none.
                    setListViewHeightBasedOnChildren(grid_snacks);
                    adapters.notifyDataSetChanged();
                    break;
            }
        }
    };

    private class MyRecyclerAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);
            RecyclerView.ViewHolder holder = new MyViewHolder(itemview);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates MyViewHolder. Later setters
            // replace earlier ones on the same views, so each bound row ends with the second image
            // and texts.
            MyViewHolder myviewholder=(MyViewHolder)holder;
            myviewholder.imageview.setImageResource(R.drawable.noted);
            myviewholder.tv_names.setText("小米note2顶配版 双曲面屏 小米商城黑色现货购买 赠送保护套");
            myviewholder.tv_price_yz.setText("12部");
            myviewholder.tv_prices.setText("¥47.9");
            myviewholder.tv_shuliang.setText("已拼5部");
            myviewholder.view_right.setVisibility(View.VISIBLE);
            myviewholder.imageview.setImageResource(R.drawable.niunai);
            myviewholder.tv_names.setText("伊利安慕希原味酸奶205g*");
            myviewholder.tv_price_yz.setText("12盒整箱");
            myviewholder.tv_prices.setText("¥45");
            myviewholder.tv_shuliang.setText("已拼230件");
            myviewholder.view_right.setVisibility(View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            // A fixed count, so the list always shows ten identical rows.
            return 10;
        }

    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageview;
        private TextView tv_names;
        private TextView tv_price_yz;
        private TextView tv_prices;
        private TextView tv_shuliang;//数量
        private View view_right;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageview=(ImageView)itemView.findViewById(R.id.imageviews);
            tv_names=(TextView)itemView.findViewById(R.id.tv_names);
            tv_price_yz=(TextView)itemView.findViewById(R.id.tv_price_yz);
            tv_prices=(TextView)itemView.findViewById(R.id.tv_prices);
            tv_shuliang=(TextView)itemView.findViewById(R.id.tv_shuliang);
            view_right=itemView.findViewById(R.id.view_right);

        }
    }

    /**
     * 设置gridview的高度
     * @param gridView
     */
    public static void setListViewHeightBasedOnChildren(GridView gridView) {
        // 获取gridview 对应的adapter
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // Measures only the first item of each row, stepping by four per row. For eight titles it
        // measures positions 0 and 4 and adds their heights to get the height of two rows.
        // measure(0, 0) passes UNSPECIFIED for both sides, so each item reports its natural size.
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i += 4) {// listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, gridView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Fixes the grid's height to the summed row heights so that every row is laid out at once.
        params.height = totalHeight;// 设置GridView 的布局高度
        gridView.setLayoutParams(params);
    }

    private class MyGridAdapter extends BaseAdapter {
        private Context context;
        private int[] resIds;
        private String[] titles;
        private LayoutInflater inflater;

        /**
         * Keeps the arrays as given; position i in both arrays describes the same cell.
         */
        public MyGridAdapter(int[] resIds, String[] titles, Context context) {
            this.resIds = resIds;
            this.titles = titles;
            this.context = context;
            inflater = LayoutInflater.from(context);

        }



        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            return titles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyGridViewHolder holder;
            // Inflates and looks up child views only when there is no recycled view. The holder is
            // stored in the tag so recycled views skip findViewById.
            if(convertView==null){
                holder=new MyGridViewHolder();
                convertView=View.inflate(mcontext,R.layout.item_snacks,null);
                holder.img_snacks=(XCRoundImageView)convertView.findViewById(R.id.img_snacks);
                holder.tv_title_snacks=(TextView)convertView.findViewById(R.id.tv_title_snacks);
                holder.ll_item_snacks=(LinearLayout)convertView.findViewById(R.id.ll_item_snacks);
                // This runs before the title is set below, so sendgoodtype takes the text the item
                // layout starts with, not a category title.
                sendgoodtype=holder.tv_title_snacks.getText().toString();
                convertView.setTag(holder);
            }else{
                holder=(MyGridViewHolder)convertView.getTag();
            }
            // Binding runs for both new and recycled views, so a reused view always shows the
            // image and title for its current position.
            holder.img_snacks.setImageResource(resIds[position]);
            holder.tv_title_snacks.setText(titles[position]);
            return convertView;
        }


    }
    private class  MyGridViewHolder{
        private XCRoundImageView img_snacks;
        private TextView tv_title_snacks;
        private LinearLayout ll_item_snacks;
    }

}
