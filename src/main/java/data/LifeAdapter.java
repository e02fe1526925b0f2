/*
 * Shows a list of NoticBean rows, each with an image, a name and a time. Images load through the
 * Universal Image Loader singleton, which the constructor configures, and image paths without http
 * are prefixed with the base address from MyApp.getWebConfig(). setData swaps the list and
 * redraws.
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

public class LifeAdapter extends BaseAdapter {
    public ImageLoader imageLoader;
    private Context context;
    MyApp myApp;
    private LayoutInflater mInflater;
    List<NoticBean> mData;
    public void setData(List<NoticBean> list) {
        this.mData = list;
        notifyDataSetChanged();
    }
    /**
     * myapp must be a MyApp instance, since it is cast without a check; any other Context type
     * throws ClassCastException here.
     */
    public LifeAdapter(Context context,List<NoticBean> list,Context myapp) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = list;
        this.myApp = (MyApp)myapp;
        // Loader threads run two steps below normal priority, only one size per image is kept in
        // memory, disk cache file names are MD5 hashes of the URI, and the newest request is
        // served first, so rows currently on screen load before ones already scrolled past.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // This acts on the process-wide singleton, so every instance of this adapter shares one
        // loader.
        ImageLoader.getInstance().init(configuration);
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_taolvtg2,
                    null);
            holder.img = (ImageView) convertView.findViewById(R.id.imtg);
            holder.title = (TextView) convertView
                    .findViewById(R.id.tvtg_name);
            holder.time = (TextView) convertView
                    .findViewById(R.id.tvtg_con);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any image string containing http is used as is; otherwise it is appended to the base
        // address, for example upload/a.jpg becomes getWebConfig() followed by upload/a.jpg.
        if(mData.get(position).GetImg().contains("http")) {
            imageLoader.displayImage(
                    mData.get(position).GetImg(), holder.img,
                    getDefaultOptions());
        }else {
            imageLoader.displayImage(
                    myApp.getWebConfig() + mData.get(position).GetImg(), holder.img,
                    getDefaultOptions());
        }
        holder.title.setText(mData.get(position)
                .GetName());
        holder.time.setText(mData.get(position)
                .getTime());
        return convertView;
    }

    /**
     * Row child views, looked up once at inflation and kept in the row's tag.
     */
    public final class ViewHolder {
        public ImageView img;
        public TextView title;
        public TextView time;
    }

    /**
     * Builds fresh options on each call: defaultshop shows for empty or failed URIs and loading
     * while fetching; resetting before load stops a reused row from showing its previous image;
     * images are cached in memory and on disk; RGB_565 stores two bytes per pixel and no alpha.
     */
    public static DisplayImageOptions getDefaultOptions() {
        DisplayImageOptions.Builder cacheOnDisc = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.defaultshop)
                .showImageOnFail(R.drawable.defaultshop)
                .showImageOnLoading(R.drawable.loading)
                .resetViewBeforeLoading(true).cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 自将图片规定到imageView的大小。若imageView大于图片则将自动拉伸图片
                .bitmapConfig(Bitmap.Config.RGB_565);

        return cacheOnDisc.build();
    }
}
