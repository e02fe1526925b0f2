/*
 * Feeds a ListView with one text row per searchBean, showing its name. Only getCount and getView
 * carry data, and getView inflates rows from item_seararea or reuses the recycled view the
 * ListView passes back.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bean.searchBean;

import com.bravivan.app.R;

import java.util.List;

import myapp.MyApp;

public class searchData extends BaseAdapter {
    Context c;
    MyApp m;
    LayoutInflater lf;
    List<searchBean> ls;
    private ListView mListView;

    public searchData(Context c, List<searchBean> list, Context context, ListView listView) {
        // The third argument is cast to MyApp, so it must be that application object; c is the
        // context used for inflation.
        m = (MyApp) context;
        this.c = c;
        ls = list;
        mListView = listView;
    }

    @Override
    public int getCount() {
        return ls.size();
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
    public View getView(int index, View v, ViewGroup parent) {
        // Inflates only when the ListView has no recycled row to reuse.
        if (v == null) {
            v = LayoutInflater.from(c).inflate(R.layout.item_seararea, null);
        }
        TextView tv = (TextView) v.findViewById(R.id.textView1);
        tv.setText(ls.get(index).getname());
        return v;
    }
}
