/*
 * Lists Runbean entries in R.layout.item_myrun rows showing the name, a label chosen by pttype,
 * and the status. Rows are inflated once, their three TextViews cached in a Holder, and refilled
 * from the bean at the given position on each bind.
 */
package data;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bean.Runbean;

import com.bravivan.app.R;

import java.util.List;

import myapp.MyApp;

public class RunOrderData extends BaseAdapter {
	Context context;
	List<Runbean> runbeans;
	MyApp myApp;
	LayoutInflater lf;
	int showdisticnt;
	private ListView mListView;
	boolean showdel;
	Handler handler;

	@Override
	public int getCount() {
		// Requires a non-null list.
		return runbeans.size();
	}

	public RunOrderData(Context context,  List<Runbean> runbeans,
			Context appContext, ListView mListView, Handler handler, boolean showdel) {
		this.myApp = (MyApp) appContext;
		this.context = context;
		this.runbeans = runbeans;
		this.mListView = mListView;
		this.showdel = showdel;
		this.handler = handler;
	}

	@Override
	public Object getItem(int arg0) {

		// Returns no item and id 0; rows are read from runbeans directly in getView.
		return null;
	}

	@Override
	public long getItemId(int arg0) {

		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		Holder holder ;
		if (view == null) {
			holder = new Holder();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_myrun, null);
			holder.tv1 = (TextView) view.findViewById(R.id.textView1);
			holder.tv2 = (TextView) view.findViewById(R.id.textView2);
			holder.tv3 = (TextView) view.findViewById(R.id.textView3);
			view.setTag(holder);
		}else{
			holder = (Holder) view.getTag();
		}
		
		Runbean b = runbeans.get(position);
		holder.tv1.setText(b.getName());
		// pttype "1" selects R.string.help_me_send and any other value help_me_buy; pttype must be
		// non-null since equals is called on it.
		if(b.getPttype().equals("1")){
			
			holder.tv2.setText(context.getString(R.string.help_me_send));
		}else{
			holder.tv2.setText(context.getString(R.string.help_me_buy));
		}
		holder.tv3.setText(b.getStatus());
		return view;
	}

	public final class Holder {
		TextView tv1;
		TextView tv2;
		TextView tv3;
	}
}
