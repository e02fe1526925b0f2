package test1;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import bean.GoodListBean;

import com.bravivan.app.R;

import java.util.List;

/**
 * Pins the title of the group at the top of a grouped goods list over the list (the next group's
 * title pushes it up), and tells the check listener when the top row's group changes. Each row's
 * tag is its group's index; a group starts with a row of type "title" that holds its name.
 */
public class ItemHeaderDecoration extends RecyclerView.ItemDecoration {
    private static String currentTag = "0";
    private List<GoodListBean.MsgBean.GoodsBean.DetBean> mDatas;
    private CheckListener mCheckListener;
    private View header;
    private TextView titleTv;

    public ItemHeaderDecoration(Context context, List<GoodListBean.MsgBean.GoodsBean.DetBean> datas) {
        this.mDatas = datas;
        header = LayoutInflater.from(context).inflate(R.layout.item_title, null);
        titleTv = (TextView) header.findViewById(R.id.tv_title);
    }

    /**
     * Marks the group the owner has just moved to, so reaching it is not reported back.
     */
    public static void setCurrentTag(String tag) {
        currentTag = tag;
    }

    public void setCheckListener(CheckListener checkListener) {
        this.mCheckListener = checkListener;
    }

    protected int count() {
        return mDatas.size();
    }

    protected String tagAt(int position) {
        return mDatas.get(position).getTag();
    }

    protected String typeAt(int position) {
        return mDatas.get(position).getType();
    }

    protected String nameAt(int position) {
        return mDatas.get(position).getName();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION || position >= count()) {
            return;
        }
        String tag = tagAt(position);
        int titlePosition = position;
        while (titlePosition > 0 && !"title".equals(typeAt(titlePosition))) {
            titlePosition--;
        }
        titleTv.setText(nameAt(titlePosition));
        header.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

        // The first row of another group pushes the pinned title up as it reaches it.
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            if (childPosition > position && childPosition < count() && !tag.equals(tagAt(childPosition))) {
                offset = Math.min(0, child.getTop() - header.getMeasuredHeight());
                break;
            }
        }
        c.save();
        c.translate(0, offset);
        header.draw(c);
        c.restore();

        if (!tag.equals(currentTag)) {
            currentTag = tag;
            if (mCheckListener != null) {
                mCheckListener.check(Integer.parseInt(tag), false);
            }
        }
    }
}
