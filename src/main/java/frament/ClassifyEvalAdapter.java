/*
 * Binds review rows for a RecyclerView built on RvAdapter, with a summary header row and ordinary
 * review rows. getItemViewType maps each bean's type string to a view type, getLayoutId picks the
 * layout for it, getHolder makes a ClassifyHolder that looks up the matching child views, and
 * bindHolder fills them from the EvaluateBean. Review rows show the reviewer's avatar through
 * Glide, stars, dish tags in a flow layout, a shop reply when there is one, and a three-column
 * picture grid whose taps open ImageActivity on the full list.
 */
package frament;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.EvaluateBean;

import com.bumptech.glide.Glide;
import com.bravivan.app.ImageActivity;
import com.bravivan.app.R;

import data.NinePictureAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;

import myview.StarView;
import myview.XCFlowLayout;

import test1.RvAdapter;
import test1.RvHolder;
import test1.RvListener;

import xlgridview.MyGridView;

public class ClassifyEvalAdapter extends RvAdapter<EvaluateBean> implements View.OnClickListener {

	private Context mContext;
	private static final int CHOOSE = 0;
	private String type = "";
	private Intent intent = new Intent();
	private String attr1 = "";
	private String attr2 = "";
	private List<TextView> clearTvList1 = new ArrayList<TextView>();
	private List<TextView> clearTvList2 = new ArrayList<TextView>();
	private DecimalFormat df = new DecimalFormat("#0.00");

	public ClassifyEvalAdapter(Context context, List<EvaluateBean> datas, RvListener listener , String type) {
		super(context, datas, listener , type);
		// Kept for Glide loading, string lookups and starting ImageActivity from row clicks.
		this.mContext = context;
	}

	@Override
	protected RvHolder getHolder(View itemView, int vt) {
		return new ClassifyHolder(itemView, vt, listener);
	}

	@Override
	protected int getLayoutId(int viewType) {
		// View type 0 gets the summary header layout; every other type, including 1, gets the
		// single review layout.
		int layoutId = 0;
		switch (viewType) {
			case 0:
				layoutId = R.layout.item_evaluate_recytop;
				break;
			default:
				layoutId = R.layout.item_evaluate;
				break;
		}
		return layoutId;
	}

	public class ClassifyHolder extends RvHolder<EvaluateBean> implements View.OnClickListener {

		private TextView total_score;
		private StarView RatingBar02;
		private StarView RatingBar03;


		private CircleImageView im_evaluater_icon;
		private LinearLayout ll_return;
		private StarView rb_evaluate_star;
		private TextView tv_evaluater_name;
		private TextView tv_evaluating_gname;
		private TextView tv_evaluating_time;
		private TextView tv_message;
		private TextView tv_return_message;
		private TextView tv_return_time;
		private XCFlowLayout foodname;
		private MyGridView gridview;
		
		private EvaluateBean sortBean = new EvaluateBean();

		public ClassifyHolder(View itemView, int vt, RvListener listener) {
			super(itemView, vt, listener);
			// Each branch looks up only the views its layout contains, so header holders leave the
			// review fields null and the reverse.
			switch (vt) {
				case 0:
					total_score = (TextView)itemView.findViewById(R.id.total_score);
					RatingBar02 = (StarView)itemView.findViewById(R.id.RatingBar02);
					RatingBar03 = (StarView)itemView.findViewById(R.id.RatingBar03);
					
					break;

				case 1:
					im_evaluater_icon = (CircleImageView) itemView.findViewById(R.id.im_evaluater_icon);
					ll_return = (LinearLayout) itemView.findViewById(R.id.ll_return);
					rb_evaluate_star = (StarView) itemView.findViewById(R.id.rb_evaluate_star);
					tv_evaluater_name = (TextView) itemView.findViewById(R.id.tv_evaluater_name);
					tv_evaluating_gname = (TextView) itemView.findViewById(R.id.tv_evaluating_gname);
					tv_evaluating_time  = (TextView) itemView.findViewById(R.id.tv_evaluating_time);
					tv_message  = (TextView) itemView.findViewById(R.id.tv_message);
					tv_return_message  = (TextView) itemView.findViewById(R.id.tv_return_message);
					tv_return_time  = (TextView) itemView.findViewById(R.id.tv_return_time);
					foodname = (XCFlowLayout) itemView.findViewById(R.id.food_name);
					gridview = (MyGridView) itemView.findViewById(R.id.gridview);
					break;
				case 2:
					im_evaluater_icon = (CircleImageView) itemView.findViewById(R.id.im_evaluater_icon);
					ll_return = (LinearLayout) itemView.findViewById(R.id.ll_return);
					rb_evaluate_star = (StarView) itemView.findViewById(R.id.rb_evaluate_star);
					tv_evaluater_name = (TextView) itemView.findViewById(R.id.tv_evaluater_name);
					tv_evaluating_gname = (TextView) itemView.findViewById(R.id.tv_evaluating_gname);
					tv_evaluating_time  = (TextView) itemView.findViewById(R.id.tv_evaluating_time);
					tv_message  = (TextView) itemView.findViewById(R.id.tv_message);
					tv_return_message  = (TextView) itemView.findViewById(R.id.tv_return_message);
					tv_return_time  = (TextView) itemView.findViewById(R.id.tv_return_time);
					foodname = (XCFlowLayout) itemView.findViewById(R.id.food_name);
					gridview = (MyGridView) itemView.findViewById(R.id.gridview);
					break;
			}
		}

		/**
		 * 为每一个item填充数据
		 */
		@Override
		public void bindHolder(final EvaluateBean bean, int position) {
			// Asks the adapter again, so the branch taken always matches the layout chosen in
			// getLayoutId for this position.
			int viewType = ClassifyEvalAdapter.this.getItemViewType(position);
			sortBean = bean;
			switch (viewType) {
				case 0:
					// In the header the star count text doubles as the total score label.
					total_score.setText(bean.getStartNumber());
					try{
						// The header's second bar reads its value from the time field;
						// Float.valueOf throws on text that isn't a number, and the empty catch
						// leaves the bars as they were.
						RatingBar02.setCurrentChoose(Float.valueOf(bean.getTime()));
						RatingBar03.setCurrentChoose(Float.valueOf(bean.getStartNumber()));
					}catch(Exception e) {
						
					}
					break;
				case 1:
					Glide.with(mContext)
					.load(MyApp.ImgUrl(bean.getEvaluaterIcon()))
					.placeholder(R.drawable.defaultshop)
					.error(R.drawable.defaultshop)
					.fitCenter()
					.crossFade()
					.into(im_evaluater_icon);
					rb_evaluate_star.setClick(false);
					tv_evaluater_name.setText(bean.getEvaluaterName());
					// Integer.valueOf needs a whole number here, so a value like "4.5" that works
					// for the header would throw in a review row.
					rb_evaluate_star.setCurrentChoose(Integer.valueOf(bean.getStartNumber()));
					// The server may send the literal text "null" for an absent dish name; it is
					// shown as blank rather than printed.
					if (bean.getCaipin().equals("null")) {
						tv_evaluating_gname.setText("");
					}
					else{
						tv_evaluating_gname.setText(bean.getCaipin());
					}
					tv_evaluating_time.setText(bean.getTime());
					if ("".equals(bean.getMessage())) {
						tv_message.setVisibility(View.GONE);
					}else{
						tv_message.setVisibility(View.VISIBLE);
						tv_message.setText(bean.getMessage());
					}
					// A reply is shown only when it is neither empty nor the text "null";
					// otherwise the whole reply block is hidden.
					if (bean.getReturnMessage().equals("")||bean.getReturnMessage().equals("null")) {
						ll_return.setVisibility(View.GONE);
					}else{
						ll_return.setVisibility(View.VISIBLE);
						tv_return_message.setText(mContext.getString(R.string.shop_replay)+bean.getReturnMessage());
						tv_return_time.setText(bean.getReturnTime());
					}
					// Holders are recycled, so old tags must be cleared first; without it tags
					// from earlier reviews would pile up. Two goods names, for example, give
					// exactly two tag views.
					foodname.removeAllViews();
					for (int i = 0; i < bean.getGoodnames().size(); i++) {
						// mInflater is inherited from RvAdapter; passing the flow layout as parent
						// with attach=false keeps the tag's layout params before addView.
						TextView textview = (TextView) mInflater.inflate(R.layout.item_food_tab, foodname, false);
						textview.setText(bean.getGoodnames().get(i));
						foodname.addView(textview);
					}
					NinePictureAdapter adapter = new NinePictureAdapter(mContext,bean.getImglist());
					gridview.setNumColumns(3);
					gridview.setAdapter(adapter);
					gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// This position is the tapped picture's index in the grid, not the row
							// position, and it is sent so ImageActivity opens on that picture.
							String img = bean.getImglist().get(position);
							// Copies every picture URL into an ArrayList, which putExtra accepts
							// as a Serializable.
							ArrayList arrayList = new ArrayList();
							for(int i = 0 ; i<bean.getImglist().size(); i++){
								arrayList.add(bean.getImglist().get(i));
							}
							
							Intent intent = new Intent(mContext,ImageActivity.class);
							intent.putExtra("img", img);
							intent.putExtra("imgs", arrayList);
							intent.putExtra("position", position);
							mContext.startActivity(intent);
							
						}
					});
					break;
				case 2:
					
					break;
			}

		}

		@Override
		public void onClick(View v) {
			
		}
	}

	@Override
	public void onClick(View v) {
	}


	@Override
	public int getItemViewType(int position) {

		int itemViewType = -1;
		// The row type comes from the bean as a string; "0" selects the header, "1" and "2" both
		// map to review type 1, and any other string falls back to 0.
		String rowType = list.get(position).getType();
		switch (rowType) {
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
		if (itemViewType == 0) {
			return 0;
		} else if (itemViewType == 1 || itemViewType == 2) {
			return 1;
		}

		return 0;
	}
}
