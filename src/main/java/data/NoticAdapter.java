/*
 * Lists NoticBean notices as rows with an image, a title and a time, loading images through
 * Universal Image Loader. The constructor configures the library's global ImageLoader and keeps a
 * reference to it. getView binds each row using options from getDefaultOptions, and setData swaps
 * the list and redraws.
 */
package data;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.NoticBean;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.bravivan.app.R;

import java.util.List;

import myapp.MyApp;

public class NoticAdapter extends BaseAdapter {
    public ImageLoader imageLoader;
    List<NoticBean> mData;
    MyApp m;
    private LayoutInflater mInflater;
    private Context context;
    public void setData(List<NoticBean> mData){
        this.mData=mData;
        notifyDataSetChanged();
    };
    /**
     * context2 is cast to MyApp, so it must be the application object; context supplies the
     * inflater and the loader configuration.
     */
    public NoticAdapter(Context context, List<NoticBean> mData, Context context2) {
        this.context=context;
        mInflater=LayoutInflater.from(context);
        this.mData=mData;
        m=(MyApp) context2;
        // The configuration lowers loader thread priority, serves the newest request first, names
        // disk-cache files by MD5 and keeps one size per image in memory. init targets the
        // process-wide singleton, so once it is configured a later adapter's call leaves the first
        // configuration in place.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(configuration);
        imageLoader=ImageLoader.getInstance();

    }

    @Override
    public int getCount() {
        // mData must be non-null, since its size is read directly.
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_taolvtg, null);
            holder.img = (ImageView) convertView.findViewById(R.id.imtg);
            holder.title = (TextView) convertView.findViewById(R.id.tvtg_name);
            holder.time = (TextView) convertView.findViewById(R.id.tvtg_con);
            convertView.setTag(holder);//绑定ViewHolder对象
        } else {
            holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
        }

        imageLoader.displayImage(mData.get(position).GetImg(), holder.img, getDefaultOptions());
        holder.title.setText(mData.get(position).GetName());
        holder.time.setText(mData.get(position).getTime());
        return convertView;
    }

    /**
     * Builds new options on each call. defaultshop shows for an empty URI or a failed load and
     * loading shows while fetching. The view is cleared before loading so a recycled row does not
     * briefly show the old picture. Images are cached in memory and on disk, scaled exactly
     * stretched, and decoded as RGB_565, which uses 2 bytes per pixel instead of the 4 of
     * ARGB_8888.
     */
    public static DisplayImageOptions getDefaultOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.defaultshop);
        builder.showImageOnFail(R.drawable.defaultshop);
        builder.showImageOnLoading(R.drawable.loading);
        builder.resetViewBeforeLoading(true);
        builder.cacheOnDisk(true);
        builder.cacheInMemory(true);
        builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        DisplayImageOptions options = builder.build();

        return options;
    }


    public final class ViewHolder {
        public ImageView img;
        public TextView title;
        public TextView time;
    }


}
