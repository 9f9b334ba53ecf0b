/*
 * Fills a cost list with one adapter_cost row per CostEntity, each showing a numbered name and an
 * amount followed by the entity's type. When the list is empty, getCount reports 30 rows and
 * getView renders them from fresh CostEntity objects. A row whose name is empty shows the "暂无费用信息"
 * placeholder, and its view is rebuilt rather than recycled.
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
import velmetia.demo.bean.CostEntity;

public class Adapter_Cost extends BaseAdapter {
	private Context context;
	private List<CostEntity> arrayList = new ArrayList<CostEntity>();

	public Adapter_Cost(Context context) {
		this.context = context;
	}

	public Adapter_Cost(Context context, List<CostEntity> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		// Example: an empty list yields 30 rows; a list of 4 yields exactly 4.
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
			// Positions beyond the list's end occur only in the 30-row empty case, and they get a
			// new CostEntity instead of an out-of-range get.
			CostEntity entity = position < arrayList.size() ? arrayList.get(position) : new CostEntity();
			String name = entity.getName();
			String money = entity.getMoney();

			if (name.equals("")) {
				holderView.tv_name.setText("暂无费用信息");
				holderView.tv_name.setHeight(100);
				holderView.tv_name.setGravity(Gravity.CENTER);
				holderView.tv_money.setVisibility(View.GONE);
			} else {
				holderView.tv_name.setText((position + 1) + "." + name);

				// Amounts already carrying a litre (升) or kilogram (公斤) unit are shown as they
				// are. Any other amount gets the "(元)" suffix, so "120" becomes "120(元)  "
				// followed by the type.
				if (money.contains("升") || money.contains("公斤")) {
					holderView.tv_money.setText(money + "  " + entity.getType());
				} else {
					holderView.tv_money.setText(money + "(元)  " + entity.getType());
				}

			}
		}

		return currentView;
	}

}
