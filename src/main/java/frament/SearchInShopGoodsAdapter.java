/*
 * Supplies the rows of the shop search list from a GoodsBean list it shares with its caller, and
 * reads that list live in getCount, getItem, getView and the click handler. getView reuses rows
 * through a MyHolder kept in each view's tag. It fills in the name, image, price, unit and sales
 * count, and marks goods whose count is "0". A tap opens one of two goods screens, chosen by the
 * item's have_det value.
 */
package frament;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.GoodsBean;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravivan.app.DishesActivity2;
import com.bravivan.app.DishesParticularActivity;
import com.bravivan.app.R;

import java.util.List;

import myapp.MyApp;

public class SearchInShopGoodsAdapter extends BaseAdapter {
    private ImageLoader loader;
    private MyApp app;
    private Context context;
    private LayoutInflater inflater;
    private List<GoodsBean> goodsBeans;
    /**
     * The list is kept by reference, so the caller changes it in place and must then call
     * notifyDataSetChanged.
     */
    public SearchInShopGoodsAdapter(Context context, List<GoodsBean>goodsBeans){
        this.context=context;
        Log.e("Activity:", getClass().getName().toString());
       this.goodsBeans=goodsBeans;
        app= (MyApp) context.getApplicationContext();
        loader = app.getInstance();
        inflater=LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return goodsBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable once the list is refilled.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MyHolder myHolder=null;
        // Inflates and caches child views only when there is no recycled row; a recycled row
        // brings its holder back from its tag.
        if(view==null) {
            myHolder=new MyHolder();
            view = inflater.inflate(R.layout.item_searchgoods_inshop, null);
            myHolder.goodimg= (ImageView) view.findViewById(R.id.goodimg);
            myHolder.name= (TextView) view.findViewById(R.id.name);
            myHolder.sellcount= (TextView) view.findViewById(R.id.sellcount);
            myHolder.cost= (TextView) view.findViewById(R.id.cost);
            myHolder.goodattr= (TextView) view.findViewById(R.id.goodattr);
            myHolder.goodsout= (TextView) view.findViewById(R.id.goodsout);
            view.setTag(myHolder);
        }else{
            myHolder= (MyHolder) view.getTag();
        }
        SharedPreferences sp_col = context.getSharedPreferences("colors",
                Context.MODE_PRIVATE);
        sp_col.getString("color", "#ff6e6e");
        sp_col.getString("colorName", "");

        GoodsBean bean=goodsBeans.get(position);
        myHolder.name.setText(bean.getname());
        // The stored img path is appended to the same base address used for search requests.
        loader.displayImage(app.getWebConfig()+bean.getimg(),myHolder.goodimg, MyApp.getDefaultOptions());
        // The Float price is turned into text after the currency sign, so a cost of 12 shows as
        // "12.0".
        myHolder.cost.setText(app.getMoneysign()+bean.getcost());
        // A non-empty attribute is shown after a slash; an empty one falls back to the "portion"
        // string. The sold line is the same in both branches.
        if(!bean.getAttr().equals("")){
            myHolder.goodattr.setText("/"+bean.getAttr());
            myHolder.sellcount.setText(context.getString(R.string.sold)+bean.getsellcount());
        }else{
            myHolder.goodattr.setText("/"+context.getString(R.string.portion));
            myHolder.sellcount.setText(context.getString(R.string.sold)+bean.getsellcount());
        }
        // Only the exact string "0" shows the sold-out label; any other count hides it, which
        // resets recycled rows.
        if(bean.getcounts().equals("0")){
            myHolder.goodsout.setVisibility(View.VISIBLE);
        }else{
            myHolder.goodsout.setVisibility(View.GONE);
        }
        // the item's position is kept in its view id for the click handler
        view.setId(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads goodsBeans when the tap happens, so the item comes from the list's current
                // contents.
                int positions=v.getId();
                GoodsBean bean=goodsBeans.get(positions);
                // have_det "1" opens DishesParticularActivity and any other value opens
                // DishesActivity2. Both receive the goods id and its opentype as "open".
                if(bean.getHave_det().equals("1")){
                    Intent intent=new Intent(context,DishesParticularActivity.class);
                    intent.putExtra("goodsid",bean.getId());
                    intent.putExtra("open",bean.gettypeid());
                    context.startActivity(intent);
                }else{
                    Intent intent=new Intent(context,DishesActivity2.class);
                    intent.putExtra("goodsid",bean.getId());
                    intent.putExtra("open",bean.gettypeid());
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }
    /**
     * Holds a row's child views so that findViewById runs only once for each inflated row.
     */
    public static class MyHolder{
        ImageView goodimg;
        TextView name;
        TextView sellcount;
        TextView cost;
        TextView goodattr;
        TextView goodsout;
    }
}
