/*
 * Fills item_shopcx rows from a list of maps, showing each map's "logo" image and "name" text.
 * Rows are recycled through ViewHolder, and setData swaps the list and redraws.
 */
package data;

import Ixlelor.ImageLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivan.app.R;

import java.util.List;
import java.util.Map;

public class CxAdapter extends BaseAdapter {
    private Context context;
    List<Map<String, Object>> mData;
    String id;

    public void setData(List<Map<String, Object>> mData) {
        this.mData = mData;
        notifyDataSetChanged();//更新数据集
    }

    public CxAdapter(Context context, List<Map<String, Object>> mData) {
        super();
        this.context = context;
        this.mData = mData;
    }

    /**
     * The list must be non-null, since its size is read directly.
     */
    @Override
    public int getCount() {
        return mData.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;

        // Inflation and view lookups run only for new rows; recycled rows reuse the holder stored
        // in their tag.
        if (convertView == null) {
            holder = new ViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.item_shopcx, null);

            holder.im_evaluater_icon = (ImageView) view
                    .findViewById(R.id.im);
            holder.tv_return_message = (TextView) view
                    .findViewById(R.id.tv);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // A new ImageLoader is built on every bind and given the "logo" value, which must be a
        // String or the cast throws.
        new ImageLoader(context)
                .DisplayImage((String) mData.get(
                        position).get("logo"), holder.im_evaluater_icon);

        // "name" is cast the same way; a missing key passes null to setText.
        holder.tv_return_message.setText((String) mData.get(position).get("name"));



        return view;
    }

    public static class ViewHolder {
        ImageView im_evaluater_icon;

        TextView tv_return_message;
    }
}
