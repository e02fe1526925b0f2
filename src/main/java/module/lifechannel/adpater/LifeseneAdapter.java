/*
 * Binds each ImgShowBean to a single image tile and loads its image with Glide. The list given to
 * the constructor is kept by reference, and its size sets the row count.
 */
package module.lifechannel.adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bravivan.app.R;

import java.util.List;

import module.lifechannel.bean.ImgShowBean;

import util.GlideRoundTransform;

public class LifeseneAdapter extends RecyclerView.Adapter<LifeseneAdapter.ViewHolder> {
    private Context mContext;//上下文
    private List<ImgShowBean> mDatas;
    public LifeseneAdapter(Context mContext, List<ImgShowBean> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {  //这个方法用来初始化我们自定义的布局
        // Inflates against parent with attachToRoot false. The item gets layout params from the
        // RecyclerView, and the RecyclerView adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.lifechannel_item_sene_img, parent, false);
        return new ViewHolder(view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(ViewHolder holder, int position) {  //数据的绑定
        // The defaultshop drawable shows both while the image loads and if the load fails.
        // CenterCrop and then GlideRoundTransform are applied, and the result fades in.
        Glide.with(mContext).load(mDatas.get(position).getImg())
                .placeholder(R.drawable.defaultshop)
                .error(R.drawable.defaultshop)
                .fitCenter()
                .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                .crossFade()
                .into(holder.iv_image);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView iv_image;

        public ViewHolder(View itemView) {//这个类就是用来获得Item子视图的实例
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }
}
