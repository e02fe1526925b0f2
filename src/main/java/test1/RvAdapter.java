package test1;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list of beans. A subclass names each view type's layout and makes
 * its holder; every row is bound with the bean at its position.
 */
public abstract class RvAdapter<T> extends RecyclerView.Adapter<RvHolder> {
    protected List<T> list;
    protected Context mContext;
    protected RvListener listener;
    protected LayoutInflater mInflater;

    /**
     * type is the owner's mode string (an open type or list type); subclasses keep their own copy.
     */
    public RvAdapter(Context context, List<T> list, RvListener listener, String type) {
        this.mContext = context;
        this.list = list;
        this.listener = listener;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setData(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    protected abstract int getLayoutId(int viewType);

    protected abstract RvHolder getHolder(View view, int viewType);

    @Override
    public RvHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(getLayoutId(viewType), parent, false);
        return getHolder(view, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RvHolder holder, int position) {
        holder.bindHolder(list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
