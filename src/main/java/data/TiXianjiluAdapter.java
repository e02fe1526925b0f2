/*
 * Lists commission withdrawal records from YongjinBean entries, one item_txjilu row each. Each row
 * shows a fixed withdrawal label, the status and add time joined by " | ", and the amount with a
 * leading minus sign. Rows reuse a ViewHolder kept in the view tag, and setData replaces the list
 * and redraws.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.YongjinBean;

import com.bravivan.app.R;

import java.util.List;

import myapp.MyApp;

public class TiXianjiluAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private Context context;
    private Intent intent = new Intent();
    private Bundle bundle = new Bundle();
    /**
     * 数据
     */
    private List<YongjinBean> dataList;
    private Handler handler;


    private MyApp myApp;

    //构造方法，完成相关初始化
    public TiXianjiluAdapter(Context context, List<YongjinBean> dataList, Handler handler) {
        this.context = context;
        this.dataList = dataList;
        this.handler = handler;
        myApp = (MyApp) context.getApplicationContext();
    }
    /**
     * Swaps the list reference, and notifyDataSetChanged makes the attached view rebind its rows.
     */
    public void setData(List<YongjinBean> events) {
        dataList = events;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // A null list shows no rows. getItem and getView index the list unchecked and rely on the
        // view asking only for positions below this count.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // The holder is tagged before its fields are filled. This works because the tag holds the
        // same object that is filled right after.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_txjilu, null);
            convertView.setTag(viewHolder);
            viewHolder.tvtxcontent= (TextView) convertView.findViewById(R.id.tv_tx_content);
            viewHolder.tvtxresult= (TextView) convertView.findViewById(R.id.tv_tx_result);
            viewHolder.tvtxmon= (TextView) convertView.findViewById(R.id.tv_tx_mon);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvtxcontent.setText(context.getString(R.string.commission_withdrawal));
        viewHolder.tvtxresult.setText(dataList.get(position).getTxstatus()+" | "+dataList.get(position).getTxaddtime());
        // The amount is shown as given with "-" in front, so a cost of "50.00" becomes "-50.00".
        viewHolder.tvtxmon.setText("-"+dataList.get(position).getTxcost());

        return convertView;

    }
    /**
     * Caches the three text views of one row so that a recycled row skips findViewById.
     */
    class ViewHolder {
        private TextView tvtxcontent;
        private TextView tvtxresult;
        private TextView tvtxmon;
    }


}
