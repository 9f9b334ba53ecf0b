/*
 * Lists costs with their times, reusing the adapter_cost layout: each CostTimeEntity row shows a
 * numbered name and an amount followed by the entity's time. Empty lists are padded to 30 rows of
 * new entities. An empty name produces the "暂无费用信息" placeholder row, which is never recycled.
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
import velmetia.demo.bean.CostTimeEntity;

public class Adapter_CostTime extends BaseAdapter {
	private Context context;
	private List<CostTimeEntity> arrayList = new ArrayList<CostTimeEntity>();

	public Adapter_CostTime(Context context) {
		this.context = context;
	}

	public Adapter_CostTime(Context context, List<CostTimeEntity> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		// Returning 30 for an empty list fills the screen with rows that getView builds from new
		// entities.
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
		private TextView tv_name;
		private TextView tv_money;
	}

	@Override
	public View getView(final int position, View currentView, ViewGroup parent) {
		HolderView holderView;
		// A placeholder row hides fields and fixes its height, so its view is not reused.
		if (currentView == null || ((HolderView) currentView.getTag()).tv_money.getVisibility() == View.GONE) {
			holderView = new HolderView();
			currentView = LayoutInflater.from(context).inflate(R.layout.adapter_cost, null);
			holderView.tv_name = (TextView) currentView.findViewById(R.id.tv_name);
			holderView.tv_money = (TextView) currentView.findViewById(R.id.tv_money);
			currentView.setTag(holderView);
		} else {
			holderView = (HolderView) currentView.getTag();
		}

		if (arrayList != null) {
			// A position past the list's end can only occur in the padded empty case.
			CostTimeEntity entity = position < arrayList.size() ? arrayList.get(position) : new CostTimeEntity();
			String name = entity.getName();
			String money = entity.getMoney();

			if (name.equals("")) {
				holderView.tv_name.setText("暂无费用信息");
				holderView.tv_name.setHeight(100);
				holderView.tv_name.setGravity(Gravity.CENTER);
				holderView.tv_money.setVisibility(View.GONE);
			} else {
				// Row numbers are 1-based, so position 0 with name N reads "1.N".
				holderView.tv_name.setText((position + 1) + "." + name);

				// Amounts with a litre or kilogram unit are shown bare, and others gain "(元)".
				// Both forms end with two spaces and getTime().
				if (money.contains("升") || money.contains("公斤")) {
					holderView.tv_money.setText(money + "  " + entity.getTime());
				} else {
					holderView.tv_money.setText(money + "(元)  " + entity.getTime());
				}

			}
		}

		return currentView;
	}

}
