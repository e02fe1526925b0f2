/*
 * Shows a list of images, one per ModleBean2, whose heights depend on a layout type given along
 * with the data. setData swaps the list and type together and redraws. onBindViewHolder sizes the
 * image for the type and position, loads it with Glide, and stores the position in the row's tag.
 * The click handler set in onCreateViewHolder reads that tag to report the tapped index.
 */
package data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import bean.ModleBean2;

import com.bumptech.glide.Glide;
import com.bravivan.app.R;

import interfaceclick.OnItemClickListener;

import java.util.List;

import myapp.MyApp;

import util.DensityUtil;

public class MainSpecialAdapter extends RecyclerView.Adapter<MainSpecialAdapter.ViewHolder> {

    private Context context;
    private List<ModleBean2> list;
    /**
     * Layout mode "1", "2" or "3" choosing image heights; any other value leaves the height from
     * the inflated layout.
     */
    private String type = "1";
    private MyApp myApp;
    private OnItemClickListener mOnItemClickListener = null;

    public MainSpecialAdapter(Context context, List<ModleBean2> datas, MyApp myApp) {
        this.context = context;
        this.list = datas;
        this.myApp = myApp;
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    public void setData(List<ModleBean2> datas, String type) {
        this.list = datas;
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's own layout_* attributes are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_special, null);
        // The handler is set once per view and reads the position from the tag on each tap, so it
        // stays right after the view is rebound to another position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    //注意这里使用getTag方法获取数据
                    mOnItemClickListener.onItemClick(v,(int)v.getTag());
                }
            }
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ViewGroup.LayoutParams layoutParams = holder.specialImv.getLayoutParams();
        Log.e("widthall", layoutParams.width + "____");
        // Type "1" gives every item 128dp, "2" gives 66dp, and "3" gives the first item 138dp and
        // the rest 66dp.
        if (type.equals("1")) {
            if (position == 0 || position == 1) {
                layoutParams.height = DensityUtil.dp(context, 128);
            } else {
                layoutParams.height = DensityUtil.dp(context, 128);
            }
        } else if (type.equals("2")) {
            layoutParams.height = DensityUtil.dp(context, 66);
        } else if (type.equals("3")) {
            if (position == 0) {
                layoutParams.height = DensityUtil.dp(context, 138);
            } else {
                layoutParams.height = DensityUtil.dp(context, 66);
            }
        }
        // Setting the params again makes the view lay itself out with the new height.
        holder.specialImv.setLayoutParams(layoutParams);
        Glide.with(context).load(list.get(position).getImg())
                .placeholder(R.drawable.defaultshop)
                .error(R.drawable.defaultshop)
                .dontAnimate()
                .fitCenter()
                .crossFade()
                .into(holder.specialImv);
        // The click handler reads this tag, so it is set on every bind.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list != null ? list.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView specialImv;

        public ViewHolder(View itemView) {
            super(itemView);
            specialImv = (ImageView) itemView.findViewById(R.id.imv_special);
        }
    }
}
