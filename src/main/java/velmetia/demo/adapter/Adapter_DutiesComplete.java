/*
 * Shows completed shifts with their settlement, one adapter_dutiescomplete row per
 * DutiesCompleteEntity carrying dates, reimbursement, wage, deduction and its reason. As with the
 * other list adapters here, an empty list is padded to 30 rows of fresh entities. A row with an
 * empty start time becomes the "暂无轮班信息" placeholder, with tv_3 through tv_8 hidden. getView caches
 * the eight text views in a HolderView tag, and tv_3's visibility decides whether a recycled view
 * can be reused.
 */
package velmetia.demo.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import velmetia.demo.R;
import velmetia.demo.bean.DutiesCompleteEntity;

/**
 * 轮班完成
 */
public class Adapter_DutiesComplete extends BaseAdapter {
	private Context context;
	private List<DutiesCompleteEntity> arrayList = new ArrayList<DutiesCompleteEntity>();

	public Adapter_DutiesComplete(Context context) {
		this.context = context;
	}

	public Adapter_DutiesComplete(Context context, List<DutiesCompleteEntity> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		// An empty list reports 30 rows; a list of 5 reports 5.
		return arrayList != null && arrayList.size() == 0 ? 30 : arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public class HolderView {
		private TextView tv_1;
		private TextView tv_2;
		private TextView tv_3;
		private TextView tv_4;
		private TextView tv_5;
		private TextView tv_6;
		private TextView tv_7;
		private TextView tv_8;
	}

	@Override
	public View getView(final int position, View currentView, ViewGroup parent) {
		HolderView holderView;
		// A placeholder row hides fields and fixes its height, so its view is not reused.
		if (currentView == null || ((HolderView) currentView.getTag()).tv_3.getVisibility() == View.GONE) {
			holderView = new HolderView();
			currentView = LayoutInflater.from(context).inflate(R.layout.adapter_dutiescomplete, null);
			holderView.tv_1 = (TextView) currentView.findViewById(R.id.tv_1);
			holderView.tv_2 = (TextView) currentView.findViewById(R.id.tv_2);
			holderView.tv_3 = (TextView) currentView.findViewById(R.id.tv_3);
			holderView.tv_4 = (TextView) currentView.findViewById(R.id.tv_4);
			holderView.tv_5 = (TextView) currentView.findViewById(R.id.tv_5);
			holderView.tv_6 = (TextView) currentView.findViewById(R.id.tv_6);
			holderView.tv_7 = (TextView) currentView.findViewById(R.id.tv_7);
			holderView.tv_8 = (TextView) currentView.findViewById(R.id.tv_8);
			currentView.setTag(holderView);
		} else {
			holderView = (HolderView) currentView.getTag();
		}

		if (arrayList != null) {
			// Only the padded empty-list case reaches a position past the list's end, and it uses
			// a new entity.
			DutiesCompleteEntity entity = position < arrayList.size() ? arrayList.get(position) : new DutiesCompleteEntity();
			String startDatetime = entity.getStartDatetime();
			String endDatetime = entity.getEndDatetime();

			// Placeholder detection keys on startDatetime. The normal branch never makes tv_3 to
			// tv_8 visible again, which is why placeholder views are rebuilt rather than reused.
			if (startDatetime.equals("")) {
				holderView.tv_1.setText("暂无轮班信息");
				holderView.tv_1.setHeight(100);
				holderView.tv_2.setGravity(Gravity.CENTER);
				holderView.tv_3.setVisibility(View.GONE);
				holderView.tv_4.setVisibility(View.GONE);
				holderView.tv_5.setVisibility(View.GONE);
				holderView.tv_6.setVisibility(View.GONE);
				holderView.tv_7.setVisibility(View.GONE);
				holderView.tv_8.setVisibility(View.GONE);
			} else {
				// Unlike the other lists, rows carry no position number, and tv_1 holds the
				// settlement value directly.
				holderView.tv_1.setText(entity.getSettle());
				holderView.tv_2.setText(startDatetime);
				holderView.tv_3.setText(endDatetime);
				// Each amount gets a fixed label prefix: 报销 (reimbursement), 工资 (wage), 扣减
				// (deduction) and 扣减原因 (deduction reason).
				holderView.tv_4.setText("报销：" + entity.getBill());
				holderView.tv_5.setText("工资：" + entity.getWage());
				holderView.tv_6.setText("扣减：" + entity.getDeduction());
				holderView.tv_7.setText("扣减原因：" + entity.getReason());
				// tv_8 repeats the start time already shown in tv_2.
				holderView.tv_8.setText(startDatetime);
			}
		}

		return currentView;
	}

}
