/*
 * Shows the home screen's shortcut entries, each an AdvBean with a name, an image, an act code and
 * a param, and turns a tap on one into an activity launch. setData swaps in a new list and an
 * optional text color, then redraws every row. onBindViewHolder fills each row's label and icon
 * and attaches a click listener that picks the target screen from the entry's param and act.
 * Holder looks up the two child views once per inflated row so binding does not search the layout
 * again. The list may be null, and getItemCount then reports zero rows.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bean.AdvBean;

import com.bumptech.glide.Glide;
import com.ixnerio.IxneRioShopsActivity;
import com.bravivan.app.AllSortActivity;
import com.bravivan.app.ChannelClassfiActivity;
import com.bravivan.app.LifelistActivity;
import com.bravivan.app.R;
import com.bravivan.app.RunActivity3;
import com.bravivan.app.WaimaiTopAdvActivity3;
import com.bravivan.app.WebviewActivity;
import com.bravivan.app.ZiTiActivity;

import java.util.List;

import module.foodsparty.activity.FoodsPartyActivity;
import module.lifechannel.activity.LifeChannelActivity;
import module.nationshop.activity.NationShopActivity;

import myapp.MyApp;

/**
 * 首页快捷入口
 */

public class MainClassificationAdapter extends RecyclerView.Adapter<MainClassificationAdapter.Holder> {
    private Context context;
    private List<AdvBean> list;
    private MyApp myApp;
    private Intent intent = new Intent();
    /**
     * An empty string keeps the layout's own text color; any other value must be a string
     * Color.parseColor accepts, such as "#FF3300".
     */
    private String color = "";

    public MainClassificationAdapter(Context context, List<AdvBean> list, MyApp myApp) {
        this.context = context;
        this.list = list;
        this.myApp = myApp;
    }
    /**
     * Replaces the entries and the label color together, then redraws all rows so both changes
     * appear at once.
     */
    public void setData(List<AdvBean> list, String color) {
        this.list = list;
        this.color = color;
        notifyDataSetChanged();
    }
    @Override
    public MainClassificationAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_classification, parent, false);
        return new MainClassificationAdapter.Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // Only a non-empty color overrides the label color; an empty one leaves the row's current
        // text color in place.
        if (!color.equals("")) {
            holder.classificationTv.setTextColor(Color.parseColor(color));
        }
        holder.classificationTv.setText(list.get(position).GetName());
        // Placeholder and error both use main_waimai, so a slow, missing or failing image URL
        // still shows the default icon.
        Glide.with(context)
                .load(list.get(position).GetImg())
                .placeholder(R.drawable.main_waimai)
                .error(R.drawable.main_waimai)
                .fitCenter()
                .crossFade()
                .into(holder.classificationImv);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new intent for each tap, so no extras of an earlier entry reach this one's screen.
                Intent intent = new Intent();
                AdvBean advBean = list.get(position);
                String act = advBean.GetAct();
                // The param check runs before any act check: a param containing "weblink", such as
                // "x_weblink", opens the web view with the entry's link as url and its name as
                // title, whatever act holds.
                if (advBean.GetParam().contains("weblink")) {
                    intent.setClass(context, WebviewActivity.class);
                    intent.putExtra("url", advBean.GetLink());
                    intent.putExtra("title", advBean.GetName());
                    context.startActivity(intent);
                    return;
                }
                // For "waimai" and "market", a param of "-1" opens the full category list; any
                // other param, such as "12", is sent as both channel id and parent id, with the
                // entry name as both channel names.
                if (act.equals("waimai")) {
                    if ("-1".equals(advBean.GetParam())) {
                        intent.setClass(context, AllSortActivity.class);
                        intent.putExtra("sendid",  advBean.GetParam());
                    } else {
                        intent.setClass(context, ChannelClassfiActivity.class);
                        intent.putExtra("channelid", advBean.GetParam());
                        intent.putExtra("channelparentid", advBean.GetParam());
                        intent.putExtra("channelname", advBean.GetName());
                        intent.putExtra("onechannelname", advBean.GetName());
                    }
                } else if (act.equals("market")) {
                    if ("-1".equals(advBean.GetParam())) {
                        intent.setClass(context, AllSortActivity.class);
                        intent.putExtra("sendid", advBean.GetParam());
                    } else {
                        intent.setClass(context, ChannelClassfiActivity.class);
                        intent.putExtra("channelid", advBean.GetParam());
                        intent.putExtra("channelparentid", advBean.GetParam());
                        intent.putExtra("channelname", advBean.GetName());
                        intent.putExtra("onechannelname", advBean.GetName());
                    }
                } else if (act.equals("shophui")) {
                    intent.setClass(context, IxneRioShopsActivity.class);
                } else if (act.equals("lifehelp")) {
                    intent.setClass(context, LifelistActivity.class);
                } else if (act.equals("paotui")) {
                    // RunActivity3 receives an empty "flag" extra, and WaimaiTopAdvActivity3 is
                    // given the same below.
                    intent.putExtra("flag", "");
                    intent.setClass(context, RunActivity3.class);
                } else if (act.equals("marketlist")) {
                    intent.setClass(context, WaimaiTopAdvActivity3.class);
                    intent.putExtra("flag", "");
                } else if (act.equals("ztshop")) {
                    // "ztshop" gets a target only when param is also "ztshop"; with any other
                    // param no component is set, so the check below launches nothing.
                    if ("ztshop".equals(advBean.GetParam())) {
                        intent.setClass(context, ZiTiActivity.class);
                    }
                } else if (act.equals("foodsparty")) {
                    intent.putExtra("name", advBean.GetName());
                    intent.setClass(context, FoodsPartyActivity.class);
                } else if (act.equals("nationshop")) {
                    intent.setClass(context, NationShopActivity.class);
                } else if (act.equals("life")) {
                    // The life channel screen receives the param as its channel id and the entry
                    // name as its title.
                    intent.putExtra("channelid", advBean.GetParam());
                    intent.putExtra("channelname", advBean.GetName());
                    intent.setClass(context, LifeChannelActivity.class);
                }
                // Every act branch that set a target reaches this single launch; only the weblink
                // case returns earlier.
                if (intent.getComponent() != null) {
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the adapter can be attached before any data arrives.
        return list != null ? list.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the item id.
        return position;
    }

    /**
     * Keeps the icon and label views found once in the inflated row for reuse on every bind.
     */
    class Holder extends RecyclerView.ViewHolder {
        private ImageView classificationImv;
        private TextView classificationTv;

        public Holder(View view) {
            super(view);
            classificationImv = (ImageView) view.findViewById(R.id.imv_classification);
            classificationTv = (TextView) view.findViewById(R.id.tv_classification);
        }
    }
}
