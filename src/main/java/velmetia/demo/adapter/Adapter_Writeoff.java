/*
 * Adapter_Writeoff shows WriteoffEntity records as numbered rows of type, station, amount with
 * unit, and driver. When its list is empty it still reports 30 rows, and positions past the list
 * end are filled from a default-constructed WriteoffEntity. A row whose driver is empty becomes a
 * centred message with the other fields hidden. Recycled rows are reused only when they are not
 * such message rows, since the normal branch never restores the hidden fields or the fixed height.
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
import velmetia.demo.bean.WriteoffEntity;
import velmetia.demo.tool.Tool;

public class Adapter_Writeoff extends BaseAdapter {
	private List<WriteoffEntity> arrayList = new ArrayList<WriteoffEntity>();
	private Context context;
	Tool tool = new Tool();

	public Adapter_Writeoff(Context context) {
		this.context = context;
	}

	public Adapter_Writeoff(Context context, List<WriteoffEntity> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		// An empty list reports 30 rows so the view fills with message rows; otherwise the list's
		// own size is used, e.g. 4 records give 4 rows.
		if (arrayList != null && arrayList.size() == 0) {
			return 30;
		} else {
			return arrayList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		// Inflates when no recycled row is offered or it is a placeholder row, which hides fields
		// and fixes its height. Otherwise the holder comes from the tag, so every fresh row must
		// get its tag set.
		if (convertView == null || ((HolderView) convertView.getTag()).tv_station.getVisibility() == View.GONE) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_writeoff, null);
			holderView.tv_type = (TextView) convertView
					.findViewById(R.id.tv_type);
			holderView.tv_station = (TextView) convertView
					.findViewById(R.id.tv_station);
			holderView.tv_count = (TextView) convertView
					.findViewById(R.id.tv_count);
			holderView.tv_driver = (TextView) convertView
					.findViewById(R.id.tv_driver);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// Positions past the list end, which arise in the 30-row empty case, get a
		// default-constructed entity instead of an out-of-range index.
		WriteoffEntity entity = position < arrayList.size() ? arrayList.get(position) : new WriteoffEntity();
		String count = entity.getCount();
		String driver = entity.getDriver();
		String station = entity.getStation();
		String type = entity.getType();
		String unit = entity.getUnit();

		// driver must be non-null, since equals is called on it; an empty driver selects the
		// message layout, whose height is fixed at 100 pixels.
		if (driver.equals("")) {
			holderView.tv_type.setText("暂无燃油信息");
			holderView.tv_type.setHeight(100);
			holderView.tv_type.setGravity(Gravity.CENTER);
			holderView.tv_station.setVisibility(View.GONE);
			holderView.tv_count.setVisibility(View.GONE);
			holderView.tv_driver.setVisibility(View.GONE);
		} else {
			// Numbering is 1-based: position 2 with type "X" shows "3.X".
			holderView.tv_type.setText(String.valueOf(position + 1) + "." + type);
			holderView.tv_station.setText("(" + station + ")");
			// Amount and unit are joined with no space, e.g. "50" and "L" give "50L".
			holderView.tv_count.setText(count + unit);
			holderView.tv_driver.setText(driver);
		}

		return convertView;
	}

	public class HolderView {
		private TextView tv_type;
		private TextView tv_station;
		private TextView tv_count;
		private TextView tv_driver;
	}
}
