/*
 * Shows shift rotations, one adapter_duties row per DutiesEntity with a numbered driver, a start
 * time and an end time. An empty list is padded to 30 rows built from new entities. A row whose
 * driver is empty becomes the "暂无轮班信息" placeholder and hides tv_3. That hidden tv_3 is what makes
 * getView discard the view instead of reusing it.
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
import velmetia.demo.bean.DutiesEntity;

public class Adapter_Duties extends BaseAdapter {
	private Context context;
	private List<DutiesEntity> arrayList = new ArrayList<DutiesEntity>();

	public Adapter_Duties(Context context) {
		this.context = context;
	}

	public Adapter_Duties(Context context, List<DutiesEntity> arrayList) {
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
		private TextView tv_1;
		private TextView tv_2;
		private TextView tv_3;
	}

	@Override
	public View getView(final int position, View currentView, ViewGroup parent) {
		HolderView holderView;
		// A placeholder row hides fields and fixes its height, so its view is not reused.
		if (currentView == null || ((HolderView) currentView.getTag()).tv_3.getVisibility() == View.GONE) {
			holderView = new HolderView();
			currentView = LayoutInflater.from(context).inflate(R.layout.adapter_duties, null);
			holderView.tv_1 = (TextView) currentView.findViewById(R.id.tv_1);
			holderView.tv_2 = (TextView) currentView.findViewById(R.id.tv_2);
			holderView.tv_3 = (TextView) currentView.findViewById(R.id.tv_3);
			currentView.setTag(holderView);
		} else {
			holderView = (HolderView) currentView.getTag();
		}

		if (arrayList != null) {
			// Positions past the list's end arise only from the 30-row padding, and they use a
			// fresh DutiesEntity.
			DutiesEntity entity = position < arrayList.size() ? arrayList.get(position) : new DutiesEntity();
			String driver = entity.getDriver();
			String startDatetime = entity.getStartDatetime();
			String endDatetime = entity.getEndDatetime();

			// The placeholder branch changes tv_1's height, tv_2's gravity and tv_3's visibility,
			// and the normal branch resets none of them, so such views must not be recycled into
			// normal rows.
			if (driver.equals("")) {
				holderView.tv_1.setText("暂无轮班信息");
				holderView.tv_1.setHeight(100);
				holderView.tv_2.setGravity(Gravity.CENTER);
				holderView.tv_3.setVisibility(View.GONE);
			} else {
				// Example: position 0 with driver D shows "1.D", with the raw start and end
				// strings in the next two fields.
				holderView.tv_1.setText((position + 1) + "." + driver);
				holderView.tv_2.setText(startDatetime);
				holderView.tv_3.setText(endDatetime);
			}
		}

		return currentView;
	}

}
