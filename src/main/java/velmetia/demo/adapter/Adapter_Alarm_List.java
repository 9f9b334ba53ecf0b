/*
 * Binds a list of AlarmBean records to rows of the adapter_alarm_list layout, showing a 1-based
 * row number on the button plus latitude, longitude and GPS time. updateView swaps in a new list
 * and triggers a redraw. getView inflates a row only when no recycled view is offered. It caches
 * the child views in a HolderView stored as the view's tag, so recycled rows skip the findViewById
 * lookups.
 */
package velmetia.demo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import velmetia.demo.R;
import velmetia.demo.bean.AlarmBean;

/**
 * 预警明细
 */
public class Adapter_Alarm_List extends BaseAdapter {
	private Context context;
	private List<AlarmBean> arrayList = new ArrayList<AlarmBean>();

	public Adapter_Alarm_List(Context context) {
		this.context = context;
	}

	public Adapter_Alarm_List(Context context, List<AlarmBean> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	/**
	 * Keeps the caller's list object itself rather than a copy, so later edits to that list appear
	 * after the next notifyDataSetChanged.
	 */
	public void updateView(List<AlarmBean> arrayList) {
		this.arrayList = arrayList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arrayList.size();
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
		private TextView longitude;
		private TextView latitude;
		private TextView speed;
		private TextView time;
		private Button bt;
	}

	@Override
	public View getView(int position, View currentView, ViewGroup parent) {
		HolderView holderView;
		if (currentView == null) {
			holderView = new HolderView();
			currentView = LayoutInflater.from(context).inflate(R.layout.adapter_alarm_list, null);

			holderView.longitude = (TextView) currentView.findViewById(R.id.longitude);
			holderView.latitude = (TextView) currentView.findViewById(R.id.latitude);
			holderView.speed = (TextView) currentView.findViewById(R.id.speed);
			holderView.time = (TextView) currentView.findViewById(R.id.time);
			holderView.bt = (Button) currentView.findViewById(R.id.bt);

			currentView.setTag(holderView);
		} else {
			holderView = (HolderView) currentView.getTag();
		}

		AlarmBean entity = arrayList.get(position);
		// position + 1 is evaluated before the empty-string concatenation, so position 0 shows
		// "1", not "01".
		holderView.bt.setText(position + 1 + "");
		holderView.latitude.setText(entity.getGlatitude());
		holderView.longitude.setText(entity.getGlongitude());
		holderView.time.setText(entity.getgPSTime());

		return currentView;
	}

}
