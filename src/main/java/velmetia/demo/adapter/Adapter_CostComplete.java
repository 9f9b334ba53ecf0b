/*
 * Shows completed costs, one adapter_costcomplete row per CostCompleteEntity with a numbered type
 * and an amount. As in the other cost lists, an empty list is padded to 30 rows built from new
 * entities. Any row whose money is empty becomes the "暂无费用信息" placeholder, and its view is thrown
 * away rather than reused.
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
import velmetia.demo.bean.CostCompleteEntity;

public class Adapter_CostComplete extends BaseAdapter {
	private Context context;
	private List<CostCompleteEntity> arrayList = new ArrayList<CostCompleteEntity>();

	public Adapter_CostComplete(Context context) {
		this.context = context;
	}

	public Adapter_CostComplete(Context context, List<CostCompleteEntity> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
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
		private TextView tv_type;
		private TextView tv_money;
	}

	@Override
	public View getView(final int position, View currentView, ViewGroup parent) {
		HolderView holderView;
		// A placeholder row hides fields and fixes its height, so its view is not reused.
		if (currentView == null || ((HolderView) currentView.getTag()).tv_money.getVisibility() == View.GONE) {
			holderView = new HolderView();
			currentView = LayoutInflater.from(context).inflate(R.layout.adapter_costcomplete, null);
			holderView.tv_type = (TextView) currentView.findViewById(R.id.tv_type);
			holderView.tv_money = (TextView) currentView.findViewById(R.id.tv_money);
			currentView.setTag(holderView);
		} else {
			holderView = (HolderView) currentView.getTag();
		}

		if (arrayList != null) {
			// Only the padded empty-list case reaches positions past the list's end, and those
			// rows use a fresh entity.
			CostCompleteEntity entity = position < arrayList.size() ? arrayList.get(position) : new CostCompleteEntity();
			String money = entity.getMoney();
			String type = entity.getType();
			// Placeholder detection keys on the money string here, not on a name. The row number
			// comes from position, so position 2 with type T shows "3.T".
			if (money.equals("")) {
				holderView.tv_type.setText("暂无费用信息");
				holderView.tv_type.setHeight(100);
				holderView.tv_type.setGravity(Gravity.CENTER);
				holderView.tv_money.setVisibility(View.GONE);
			} else {
				holderView.tv_type.setText((position + 1) + "." + type);
				// Litre or kilogram amounts keep their own unit, and other amounts get "(元)"
				// appended. Unlike the cost adapter, no type follows the amount.
				if (money.contains("升") || money.contains("公斤")) {
					holderView.tv_money.setText(money);
				} else {
					holderView.tv_money.setText(money + "(元)  ");
				}
			}
		}

		return currentView;
	}

}
