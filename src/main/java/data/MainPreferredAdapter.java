/*
 * Shows the home screen's preferred shops, rendering each YouXuanBean as a shop name and logo, and
 * passes taps to an outside OnItemClickListener by position. setData replaces the list and redraws
 * all rows. The listener must be set before rows are bound, because onBindViewHolder attaches a
 * click handler only when one is present.
 */
package data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bean.YouXuanBean;

import com.bumptech.glide.Glide;
import com.bravivan.app.R;

import java.util.List;

/**
 * 首页优选
 */

public class MainPreferredAdapter extends RecyclerView.Adapter<MainPreferredAdapter.Holder> {

    private Context context;
    private List<YouXuanBean> list;
    private OnItemClickListener mListener;

    public void setData(List<YouXuanBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Callers receive just the position and look up the shop in their own copy of the list.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public MainPreferredAdapter(Context context, List<YouXuanBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MainPreferredAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_preferred, parent, false);
        return new MainPreferredAdapter.Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.preferredTv.setText(list.get(position).getShopname());
        // The defaultshop image stands in both while loading and when the logo fails to load.
        Glide.with(context)
                .load(list.get(position).getShoplogo())
                .placeholder(R.drawable.defaultshop)
                .error(R.drawable.defaultshop)
                .fitCenter()
                .crossFade()
                .into(holder.preferredImv);
        // Rows bound before a listener is set stay without a click handler until they are bound
        // again, for example after setData.
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than failing.
        return list != null ? list.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the name and logo views found once in the inflated row for reuse on every bind.
     */
    class Holder extends RecyclerView.ViewHolder {
        private TextView preferredTv;
        private ImageView preferredImv;

        public Holder(View view) {
            super(view);
            preferredImv = (ImageView) view.findViewById(R.id.imv_preferred);
            preferredTv = (TextView) view.findViewById(R.id.tv_preferred);
        }
    }
}
