/*
 * Feeds an image-upload grid. Each picked image path fills a cell with a delete badge, and one
 * extra cell with the add icon follows them until nine images are held. Nothing is deleted here:
 * tapping a badge posts an OrderEventMessage carrying the cell position to the default EventBus,
 * and the list only changes when a caller passes one to setData.
 */
package data;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bravivan.app.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import util.OrderEventMessage;

public class PingImgsAdapter extends BaseAdapter {
    private int selectedPosition = -1;// 选中位置    
    List<String> bmp;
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
     * Replaces both the path list and the context used for Glide, then redraws.
     */
    public void setData(Context context, List<String> bmp) {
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
        // Adds one cell for the add tile below the cap: 3 images give 4 cells with the add tile at
        // position 3, while 9 images give exactly 9 cells and no add tile.
        return bmp.size() == 9 ? bmp.size() : bmp.size() + 1;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;    
    }

    public int getSelectedPosition() {
        return selectedPosition;    
    }

    public PingImgsAdapter(Context context, List<String> bmp) {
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
        if (convertView == null) {
            listItemView = new ViewHolder();
            //获取list_item布局文件的视图    
            convertView = listContainer.inflate(R.layout.design_upload, null);
            //获取控件对象                  
            listItemView.image = (ImageView) convertView.findViewById(R.id.img);
            listItemView.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);
            //设置控件集到convertView       
            convertView.setTag(listItemView);
        } else {
            listItemView = (ViewHolder) convertView.getTag();
        }

        // The position equals the list size only for the trailing add tile, so that cell gets the
        // icon and loses the delete badge.
        if (position == bmp.size()) {

            listItemView.img_delete.setVisibility(View.GONE);

            Glide.with(context).load(R.drawable.icon_addimg).into(listItemView.image);

        } else {
            // Visibility is set both ways because a recycled cell may have been the add tile
            // before.
            listItemView.img_delete.setVisibility(View.VISIBLE);

            Glide.with(context).load(bmp.get(position)).into(listItemView.image);

        }
        // The listener is rebound on every bind, so a recycled cell reports its current position,
        // which is sent as a decimal string.
        listItemView.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("删除图片", "0000000000000000000000000000");
                EventBus.getDefault().post(new OrderEventMessage("删除图片片", position + ""));

            }
        });

        return convertView;
    }


    public class ViewHolder {
        public ImageView image;
        public Button bt;
        public ImageView img_delete;
    }

}
