/*
 * Builds a mixed list of SeneBean rows on top of the RvAdapter base class. Each bean's type string
 * picks a view type, the view type picks a layout in getLayoutId, and ClassifyHolder finds and
 * fills the views for that type. Type 0 rows show a title with a count, type 1 rows show a rounded
 * image, and type 2 rows use the gray layout with nothing bound. The data list and the click
 * listener are the base class fields list and listener, filled by the super constructor.
 */
package module.lifechannel.adpater;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bravivan.app.R;

import java.util.List;

import module.lifechannel.bean.SeneBean;

import test1.RvAdapter;
import test1.RvHolder;
import test1.RvListener;

import util.GlideRoundTransform;

public class LifeseneMoreAdapter extends RvAdapter<SeneBean> implements View.OnClickListener {
    private Context mContext;
    private List<SeneBean> mDatas;
    private String type = "",opentype="";

    /**
     * opentype goes to the base class constructor and is also kept in this class.
     */
    public LifeseneMoreAdapter(Context mContext, List<SeneBean> datas, RvListener rvListener, String opentype) {
        super(mContext, datas, rvListener,opentype);
        this.mContext = mContext;
        this.opentype=opentype;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = 0;
        // The string is mapped directly: "0", "1" and "2" become 0, 1 and 2. Any other string
        // keeps the default 0 and is shown as a title row; for example "5" gives 0.
        String type=list.get(position).getType();
        switch (type) {

            case "0":
                itemViewType = 0;
                break;

            case "1":
                itemViewType = 1;
                break;
            case "2":
                itemViewType = 2;
                break;

        }
        return itemViewType;
    }


    @Override
    protected RvHolder getHolder(View view, int viewType) {
        return new ClassifyHolder(view, viewType, listener);
    }

    public class ClassifyHolder extends RvHolder<SeneBean> implements View.OnClickListener {
        private TextView tvTitle;
private ImageView iv_image;

        private SeneBean sortBean = new SeneBean();

        public ClassifyHolder(View itemView, int viewType, RvListener rvListener) {
            super(itemView, viewType, rvListener);
            // Views are looked up only for types 0 and 1. For a type 2 holder both view fields
            // stay null.
            switch (viewType) {

                case 0:
                    tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
                    break;

                case 1:
                    iv_image=(ImageView) itemView.findViewById(R.id.iv_image);

                    break;
            }
        }

        @Override
        public void bindHolder(SeneBean bean, int position) {
            // The type is worked out again from the position with the same mapping used when the
            // holder was created. That keeps this switch in line with the views found in the
            // constructor.
            int ItemViewType = LifeseneMoreAdapter.this.getItemViewType(position);//获取自定义的类型
            sortBean = bean;
            switch (ItemViewType) {

                case 0:
                    // The label is the name followed by the count in parentheses; for example,
                    // name Park and count 12 give Park(12).
                    tvTitle.setText(bean.getName()+"("+bean.getDetnum()+")");
                    break;
                case 1:
                    Glide.with(mContext).load(bean.getImg())
                            .placeholder(R.drawable.defaultshop)
                            .error(R.drawable.defaultshop)
                            .fitCenter()
                            .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                            .crossFade()
                            .into(iv_image);
                    break;

            }

        }

        @Override
        public void onClick(View v) {
            v.getId();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    protected int getLayoutId(int viewType) {
        // These layouts line up with the values getItemViewType returns: 0 is the title row, 1 the
        // image tile, 2 the gray row. Any other value gets the classify detail layout.
        switch (viewType) {

            case 0:
                return R.layout.lifechannelshopitem_title;
            case 1:
                return R.layout.lifechannel_item_sene_img;
            case 2:
                return R.layout.lifechannel_item_sene_gray;
            default:
                return R.layout.item_single_classify_detail;
        }
    }

}
