/*
 * Shows a read-only grid of a review's images: one cell per imgList entry, each loaded by Glide
 * from its getImg value, with no add tile and no delete action.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import bean.MyEvaluteBean;

import com.bumptech.glide.Glide;
import com.bravivan.app.R;

import java.util.List;

public class PingImgsAdapter2 extends BaseAdapter {
    private int selectedPosition = -1;// 选中位置    
    List<MyEvaluteBean.MsgBean.ListBean.imgList> bmp;
    Context context;
    private LayoutInflater listContainer;           //视图容器 
    private boolean shape;

    public boolean isShape() {
        return shape;
    }

    public void setShape(boolean shape) {
        this.shape = shape;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Replaces both the image list and the context used for Glide, then redraws.
     */
    public void setData(Context context, List<MyEvaluteBean.MsgBean.ListBean.imgList> bmp) {
        this.bmp = bmp;
        this.context = context;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        // One cell per image, so an empty list shows nothing.
        return bmp.size() ;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;    
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public PingImgsAdapter2(Context context, List<MyEvaluteBean.MsgBean.ListBean.imgList> bmp) {
        this.bmp = bmp;
        this.context = context;

        listContainer = LayoutInflater.from(context);
    }

    /** 
     * ListView Item设置 
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        //自定义视图    
        ViewHolder listItemView = null;
        // A new cell finds its ImageView once and keeps the holder in its tag; a recycled cell
        // reads the holder back.
        if (convertView == null) {
            listItemView = new ViewHolder();
            //获取list_item布局文件的视图    
            convertView = listContainer.inflate(R.layout.design_upload, null);
            //获取控件对象                  
            listItemView.image = (ImageView) convertView.findViewById(R.id.img);
            //设置控件集到convertView       
            convertView.setTag(listItemView);
        } else {
            listItemView = (ViewHolder) convertView.getTag();
        }

        // Glide replaces whatever image a recycled cell showed with this position's image.
        Glide.with(context).load(bmp.get(position).getImg()).into(listItemView.image);


        return convertView;
    }


    public class ViewHolder {
        public ImageView image;
        public Button bt;
    }

}
