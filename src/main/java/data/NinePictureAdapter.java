/*
 * Shows a grid of images, one cell per string in the list, each loaded with Glide into a single
 * ImageView. setData replaces the list and redraws, and a null list yields no cells.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bravivan.app.R;

import java.text.DecimalFormat;
import java.util.List;

import util.GlideRoundTransform;

public class NinePictureAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> data_2;
    private DecimalFormat      df   = new DecimalFormat("#0.00");
    public NinePictureAdapter(Context context,List<String> data_2) {
        this.mContext     = context;
        this.data_2     = data_2;

    }

    public void setData(List<String> data_2) {
        this.data_2 = data_2;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return data_2 != null ? data_2.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data_2.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against parent with attachToRoot false gives the cell layout params from
            // the parent without adding it yet.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_picture, parent, false);

            holder.addImv = (ImageView) convertView.findViewById(R.id.imgeView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Glide shows defaultshop while loading and on failure, center-crops the bitmap and then
        // applies the rounded transform, and fades in. Passing the reused ImageView lets Glide
        // replace the earlier request for that view.
        Glide.with(mContext)
                .load(data_2.get(position))
                .placeholder(R.drawable.defaultshop)
                .error(R.drawable.defaultshop)
                .transform(new BitmapTransformation[]{new CenterCrop(mContext), new GlideRoundTransform(mContext)})
                .crossFade()
                .into( holder.addImv);
        return convertView;
    }

    class ViewHolder {
        private ImageView addImv;
    }
}
