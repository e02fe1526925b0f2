/*
 * Shows a commission ranking list, one row per YongjinBean, built from the item_yongjinpaiming
 * layout. The constructor takes the list and the application's ImageLoader, and setData swaps the
 * list and redraws. For each position, getView shows the rank, user name, amount and logo. Ranks
 * "1", "2" and "3" get medal drawables and an orange amount; any other rank is shown as plain
 * text. The row marked as the user's own (selfone "1") gets a grey background.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.YongjinBean;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravivan.app.R;

import java.util.List;

import myapp.MyApp;

public class YongjinPaimingAdapter extends BaseAdapter {
	//需要在正式界面初始化这几个变量
	private Context context;
	private List<YongjinBean> dataList;
	private Handler handler;
	private MyApp m;
    private final ImageLoader imageLoader;
	//跳转意图
	private Intent intent = new Intent();
	private Bundle bundle = new Bundle();
	
	public YongjinPaimingAdapter(Context context, List<YongjinBean> dataList, Handler handler) {
		this.context = context;
		this.dataList = dataList;
		this.handler = handler;
        m = (MyApp) context.getApplicationContext();
        // The loader is fetched once from the application object and reused for every row's logo.
        imageLoader = m.getInstance();
	}

	//需要更新数据界面调用此方法
	public void setData(List<YongjinBean> dataList){
		this.dataList = dataList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows, so the list shows nothing instead of throwing.
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The five views are looked up only when a row is first inflated. Reused rows get them
		// back from the holder stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_yongjinpaiming, null);
			convertView.setTag(holder);
			 holder.llitem = (LinearLayout) convertView.findViewById(R.id.llitem);
            holder.tvmingci = (TextView) convertView.findViewById(R.id.tv_mingci);
            holder.imgfximg = (ImageView) convertView.findViewById(R.id.img_fx_img);
            holder.tvusername = (TextView) convertView.findViewById(R.id.tv_username);
            holder.tvyong = (TextView) convertView.findViewById(R.id.tv_yong);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
        //佣金排名1-3赋予奖牌背景，其它按原来数字显示
        final String yjpmranking = dataList.get(position).getYjpmranking();
        // Ranks are compared as strings, so "01" would fall to the plain branch. Putting the
        // literal first means a null rank also falls through instead of throwing. Each branch sets
        // the text, the background and the amount colour, because a reused row may still show the
        // previous item's medal or colour.
        if("1".equals(yjpmranking)){
            holder.tvmingci.setText("");
            holder.tvmingci.setBackgroundResource(R.drawable.icon_no1);
            holder.tvyong.setTextColor(context.getResources().getColor(R.color.ff8600));
        }else if("2".equals(yjpmranking)) {
            holder.tvmingci.setText("");
            holder.tvmingci.setBackgroundResource(R.drawable.icon_no2);
            holder.tvyong.setTextColor(context.getResources().getColor(R.color.ff8600));
        }else if("3".equals(yjpmranking)) {
            holder.tvmingci.setText("");
            holder.tvmingci.setBackgroundResource(R.drawable.icon_no3);
            holder.tvyong.setTextColor(context.getResources().getColor(R.color.ff8600));
        }else {
            // For a plain rank such as "4", the medal is replaced by a white background, the cell
            // shows "4" and the amount turns colour a333.
            holder.tvmingci.setBackgroundResource(R.color.white);
            holder.tvmingci.setText(dataList.get(position).getYjpmranking());
            holder.tvyong.setTextColor(context.getResources().getColor(R.color.a333));
        }
        holder.tvusername.setText(dataList.get(position).getYjpmusername());
	    holder.tvyong.setText(dataList.get(position).getYjpmyjbcost());
        
        // The logo is loaded on every bind so a reused ImageView switches to the current item's
        // image. The options come from MyApp.getDefaultOptions().
        imageLoader.displayImage(dataList.get(position).getYjpmlogo(), holder.imgfximg, MyApp.getDefaultOptions());

        //当前用户所在行设置灰色背景
		if ("1".equals(dataList.get(position).getSelfone())) {
			//若没有排名1-3，则显示灰色背景
			if(!dataList.get(position).getYjpmranking().equals("1") && !dataList.get(position).getYjpmranking().equals("2")
					&& !dataList.get(position).getYjpmranking().equals("3"))
			holder.tvmingci.setBackgroundResource(R.color.split);
			// Only the unbraced if just above controls the rank cell's grey background, so rows
			// with a medal keep it. The whole row turns grey for any own row, whatever its rank.
			holder.llitem.setBackgroundColor(context.getResources().getColor(R.color.split));
		}else{
			// Rows that are not the user's own are reset to white, because a reused view may still
			// be grey from an own row shown earlier.
			holder.llitem.setBackgroundColor(context.getResources().getColor(R.color.white));
		}

		return convertView;
	}

	/**
	 * Holds the views found at inflation, so binding skips findViewById on reused rows.
	 */
	class ViewHolder {
        private TextView tvmingci;
        private ImageView imgfximg;
        private TextView tvusername;
        private TextView tvyong;
        private LinearLayout llitem;
	}

}
