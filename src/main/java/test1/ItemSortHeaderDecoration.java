/*
 * Feeds the pinned-title decoration from category beans instead of goods beans. The parent gets no
 * goods list, and each of its four lookups (count, tag, type, name) is answered from mSortDatas
 * instead, so onDrawOver works unchanged on the category rows.
 */
package test1;

import android.content.Context;

import bean.AllSortBean;

import java.util.List;

/**
 * ItemHeaderDecoration for the all-categories list, whose rows are category beans.
 */
public class ItemSortHeaderDecoration extends ItemHeaderDecoration {
    private List<AllSortBean.MsgBean.AlllistBean.SonlistBean> mSortDatas;

    public ItemSortHeaderDecoration(Context context, List<AllSortBean.MsgBean.AlllistBean.SonlistBean> datas) {
        super(context, null);
        this.mSortDatas = datas;
    }

    /**
     * Takes effect on the next draw, since every lookup reads this field afresh.
     */
    public void setData(List<AllSortBean.MsgBean.AlllistBean.SonlistBean> datas) {
        this.mSortDatas = datas;
    }

    @Override
    protected int count() {
        return mSortDatas.size();
    }

    @Override
    protected String tagAt(int position) {
        return mSortDatas.get(position).getTag();
    }

    @Override
    protected String typeAt(int position) {
        return mSortDatas.get(position).getType();
    }

    @Override
    protected String nameAt(int position) {
        return mSortDatas.get(position).getName();
    }
}
