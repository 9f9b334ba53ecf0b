/*
 * Shows completed orders, one per row, with the id, goods and quantity, completion time, state and
 * the bill amount in red. When the list is empty the adapter still reports 30 rows, and each one
 * shows a centred placeholder message with the other fields hidden.
 */
package velmetia.demo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import velmetia.demo.R;
import velmetia.demo.bean.CompletelistEntity;

public class Adapter_ListView_complete extends BaseAdapter {

	private Context context;

	private List<CompletelistEntity> arrayList;

	public Adapter_ListView_complete(Context context) {
		this.arrayList = new ArrayList<CompletelistEntity>();
		this.context = context;
	}

	public Adapter_ListView_complete(Context context,
			List<CompletelistEntity> arrayList) {
		this.arrayList = new ArrayList<CompletelistEntity>();
		this.context = context;
		this.arrayList = arrayList;
	}

	/**
	 * An empty list reports 30 rows so the placeholder fills the view; otherwise the count is the
	 * list size, for example 4 orders give 4 rows.
	 */
	public int getCount() {
		int i = 0;
		if (arrayList != null && arrayList.size() == 0) {
			i = 30;
		} else {
			i = arrayList.size();
		}
		return i;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView;

		// A placeholder row hides fields and fixes its height, so its view is not reused.
		if (convertView == null || ((HolderView) convertView.getTag()).tv_second.getVisibility() == View.GONE) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_listview_completelist, null);
			holderView.tv_first = (TextView) convertView.findViewById(R.id.tv_first);// id
			holderView.tv_second = (TextView) convertView.findViewById(R.id.tv_second);
			holderView.tv_third = (TextView) convertView.findViewById(R.id.tv_third);
			holderView.tv_four = (TextView) convertView.findViewById(R.id.tv_four);// 状态
			holderView.tv_five = (TextView) convertView.findViewById(R.id.tv_five);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// an empty list still reports rows, which show the placeholder text
		CompletelistEntity entity = position < arrayList.size() ? arrayList.get(position) : null;
		// Positions past the end of the list, which is every position when the list is empty, have
		// no entity and so get an empty id.
		String id = entity != null ? entity.getId() : "";
		if (arrayList.size() == 0 && id.equals("")) {
			holderView.tv_first.setText("暂无相关信息");
			holderView.tv_first.setHeight(100);
			holderView.tv_first.setGravity(Gravity.CENTER);
			holderView.tv_second.setVisibility(View.GONE);
			holderView.tv_third.setVisibility(View.GONE);
			holderView.tv_four.setVisibility(View.GONE);
			holderView.tv_five.setVisibility(View.GONE);
		}
		// Any empty id, including one from an entity whose getId returns an empty string, gets the
		// placeholder text, a fixed height of 100 pixels and hidden fields.
		if (id.equals("")) {
			holderView.tv_first.setText("暂无相关信息");
			holderView.tv_first.setHeight(100);
			holderView.tv_first.setGravity(Gravity.CENTER);
			holderView.tv_second.setVisibility(View.GONE);
			holderView.tv_third.setVisibility(View.GONE);
			holderView.tv_four.setVisibility(View.GONE);
			holderView.tv_five.setVisibility(View.GONE);
		} else {
			String bill = entity.getBill();
			String goods = entity.getGoods();
			String state = entity.getState();
			String datetime = entity.getDatetime();
			// Data rows rely on the reuse check above: a reused view never came from a
			// placeholder, so its fields are still visible and its height is not fixed.
			holderView.tv_first.setText(id);
			// Quantity text joins goods, a space, capacity and unit. For example, goods coal,
			// capacity 20 and unit t give "coal 20t".
			String reward = entity.getGoods() + " " + entity.getCapccity()
					+ entity.getUnit();
			holderView.tv_second.setText(reward);
			holderView.tv_third.setText("完成时间：" + entity.getDatetime());
			holderView.tv_four.setText(state);
			// The bill is wrapped in a red font tag and parsed with Html.fromHtml, so the amount
			// shows in red.
			String buttonText = "<font color='red'>" + entity.getBill()
					+ "</fond>元";
			holderView.tv_five.setText(Html.fromHtml(buttonText));

		}

		return convertView;

	}

	public class HolderView {
		private TextView tv_first, tv_second, tv_third, tv_four, tv_five;

	}

}
