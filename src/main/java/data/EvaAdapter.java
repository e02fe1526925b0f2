/*
 * Shows customer reviews from a list of maps in item_evaluate rows: avatar, user name, time, text,
 * star score, goods name and an optional shop reply. The two-argument constructor configures the
 * shared Universal Image Loader singleton. getView loads each avatar through that loader with the
 * options from getDefaultOptions. Values are read by key and cast to String, so each map must hold
 * Strings for the keys used.
 */
package data;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.bravivan.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Map;

import myview.StarView;

public class EvaAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    List<Map<String, Object>> mData;
    String id;

    /**
     * Sets only the inflater; context, mData and imageLoader stay null, so getCount and getView
     * depend on the other constructor.
     */
    public EvaAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public ImageLoader imageLoader;

    public EvaAdapter(Context context, List<Map<String, Object>> mData) {
        super();
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = mData;
        // Loader threads run below normal priority, memory keeps one size per image, disk cache
        // files are named by the MD5 of the image URI, and the newest request is processed first
        // (LIFO).
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // init applies the configuration to the singleton, and imageLoader keeps that same
        // instance for getView.
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();
    }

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

        if (convertView == null) {
            holder = new ViewHolder();

            view = mInflater.inflate(R.layout.item_evaluate, null);

            holder.im_evaluater_icon = (CircleImageView) view
                    .findViewById(R.id.im_evaluater_icon);
            holder.ll_return = (LinearLayout) view.findViewById(R.id.ll_return);
            holder.rb_evaluate_star = (StarView) view
                    .findViewById(R.id.rb_evaluate_star);
            holder.tv_evaluater_name = (TextView) view
                    .findViewById(R.id.tv_evaluater_name);
            holder.gname = (TextView) view
                    .findViewById(R.id.tv_evaluating_gname);

            holder.tv_evaluating_time = (TextView) view
                    .findViewById(R.id.tv_evaluating_time);
            holder.tv_message = (TextView) view.findViewById(R.id.tv_message);
            holder.tv_return_message = (TextView) view.findViewById(R.id.tv_return_message);
            holder.tv_return_time = (TextView) view.findViewById(R.id.tv_return_time);



            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        imageLoader.displayImage(
                (String) mData.get(
                        position).get("logo"), holder.im_evaluater_icon, getDefaultOptions());

        holder.tv_evaluater_name.setText((String) mData.get(position).get("username"));
        holder.tv_evaluating_time.setText((String) mData.get(position).get("addtime"));
        holder.tv_message.setText((String) mData.get(position).get("content"));
        holder.rb_evaluate_star.setClick(false);
        // "point" goes through Integer.valueOf, so it must be a decimal integer string such as
        // "4"; anything else throws NumberFormatException.
        holder.rb_evaluate_star.setCurrentChoose(Integer.valueOf((String)mData.get(position).get("point")));


        // The literal text "null" marks a missing goods name and is shown as blank; the key must
        // still be present, or equals is called on null.
        if (mData.get(position).get("name").equals("null")) {
            holder.gname.setText("");
        } else {
            holder.gname.setText((String)mData.get(position).get("name"));
        }

        // The same "null" convention hides the reply block; otherwise it is shown with the
        // shop-reply prefix and reply time. Setting visibility in both branches keeps recycled
        // rows correct.
        if (mData.get(position).get("replycontent").equals("null")){
            holder.ll_return.setVisibility(View.GONE);
        }else {
            holder.ll_return.setVisibility(View.VISIBLE);
            String s=mData.get(position).get("replycontent").toString();
            holder.tv_return_message.setText(context.getString(R.string.shop_replay)+(String)mData.get(position).get("replycontent"));
            holder.tv_return_time.setText((String)mData.get(position).get("replytime"));

        }


        return view;
    }

    public static class ViewHolder {
        LinearLayout ll_return;
        CircleImageView im_evaluater_icon;
        StarView rb_evaluate_star;
        TextView tv_evaluater_name;
        TextView gname;
        TextView tv_evaluating_time;
        TextView tv_message;
        TextView tv_return_message;
        TextView tv_return_time;
    }

    /**
     * Builds new options on every call. The default head image shows for empty URIs and failures,
     * and the loading drawable shows in between. The view is reset before each load, so a recycled
     * row does not show the previous avatar. Images are cached in memory and on disk, stretched
     * exactly, and decoded as RGB_565, at 2 bytes per pixel.
     */
    public static DisplayImageOptions getDefaultOptions() {
        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();

        b.showImageForEmptyUri(R.drawable.defauthead);
        b.showImageOnFail(R.drawable.defauthead);
        b.showImageOnLoading(R.drawable.loading);
        b.resetViewBeforeLoading(Boolean.TRUE);
        b.cacheOnDisk(Boolean.TRUE);
        b.cacheInMemory(Boolean.TRUE);
        b.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        b.bitmapConfig(Bitmap.Config.RGB_565);
        DisplayImageOptions defaultOptions = b.build();
        return defaultOptions;
    }
}
