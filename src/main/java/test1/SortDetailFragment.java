package test1;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bean.GoodListBean;

import frament.FragmentShop;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import util.EventCartMessage;

/**
 * A shop's goods list beside its category list. Each category's goods follow a title row with the
 * category's name; goods take one column, or two in the "even" layout. The category reaching the
 * top, or of a tapped row, is reported to the check listener.
 * Arguments: "right", the categories (a list of GoodsBean), and "type", "single" or "even".
 */
public class SortDetailFragment extends Fragment {
    public static ClassifyDetailAdapter mAdapter;
    public static RecyclerView mGoodRv;
    public static GridLayoutManager mManager;
    private final List<GoodListBean.MsgBean.GoodsBean.DetBean> mDatas = new ArrayList<>();
    private CheckListener mCheckListener;
    private String type;

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        type = getArguments().getString("type");
        fill((List<GoodListBean.MsgBean.GoodsBean>) getArguments().getSerializable("right"));
        final int spanCount = "even".equals(type) ? 2 : 1;
        mManager = new GridLayoutManager(getActivity(), spanCount);
        mManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return "title".equals(mDatas.get(position).getType()) ? spanCount : 1;
            }
        });
        mGoodRv = new RecyclerView(getActivity());
        mGoodRv.setLayoutManager(mManager);
        mAdapter = new ClassifyDetailAdapter(getActivity(), mDatas, new RvListener() {
            @Override
            public void onItemClick(int id, int position) {
                if (mCheckListener != null) {
                    mCheckListener.check(Integer.parseInt(mDatas.get(position).getTag()), false);
                }
            }
        }, FragmentShop.opentype);
        mGoodRv.setAdapter(mAdapter);
        ItemHeaderDecoration decoration = new ItemHeaderDecoration(getActivity(), mDatas);
        decoration.setCheckListener(mCheckListener);
        mGoodRv.addItemDecoration(decoration);
        EventBus.getDefault().register(this);
        return mGoodRv;
    }

    public void setListener(CheckListener listener) {
        this.mCheckListener = listener;
    }

    public void setData(List<GoodListBean.MsgBean.GoodsBean> goods) {
        fill(goods);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Scrolls the row at position to the top of the list.
     */
    public void setData(int position) {
        mManager.scrollToPositionWithOffset(position, 0);
    }

    private void fill(List<GoodListBean.MsgBean.GoodsBean> goods) {
        mDatas.clear();
        for (int i = 0; i < goods.size(); i++) {
            GoodListBean.MsgBean.GoodsBean.DetBean title = new GoodListBean.MsgBean.GoodsBean.DetBean();
            title.setType("title");
            title.setName(goods.get(i).getName());
            title.setTag(String.valueOf(i));
            mDatas.add(title);
            for (GoodListBean.MsgBean.GoodsBean.DetBean good : goods.get(i).getDet()) {
                good.setType(type);
                good.setTag(String.valueOf(i));
                mDatas.add(good);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(EventCartMessage event) {
        // FragmentShop posts this after the cart changes, so the counts on the rows are redrawn.
        if ("SortDetailFragment".equals(event.getType())) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
