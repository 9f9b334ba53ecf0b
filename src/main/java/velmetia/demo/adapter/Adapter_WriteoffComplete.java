/*
 * Adapter_WriteoffComplete shows WriteoffCompleteEntity records as numbered rows of type, station
 * and amount with unit. An empty list still reports 30 rows, filled from default-constructed
 * entities, and any row whose type is empty becomes a centred message with the station and amount
 * hidden. Recycled rows are reused only when they are not message rows, because the normal branch
 * does not undo the hidden fields or the fixed height.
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
import velmetia.demo.bean.WriteoffCompleteEntity;
import velmetia.demo.tool.Tool;

public class Adapter_WriteoffComplete extends BaseAdapter {
	private List<WriteoffCompleteEntity> arrayList = new ArrayList<WriteoffCompleteEntity>();
	private Context context;
	Tool tool = new Tool();

	public Adapter_WriteoffComplete(Context context) {
		this.context = context;
	}

	public Adapter_WriteoffComplete(Context context,List<WriteoffCompleteEntity> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		// An empty list reports 30 rows so message rows fill the view; a non-empty list gives
		// exactly its size, e.g. 2 records give 2 rows.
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
		// and fixes its height; reused rows read their holder from the tag set below.
		if (convertView == null || ((HolderView) convertView.getTag()).tv_station.getVisibility() == View.GONE) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_writeoffcomplete, null);
			holderView.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holderView.tv_station = (TextView) convertView.findViewById(R.id.tv_station);
			holderView.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// Positions at or past the list end, reached only in the 30-row case, use a
		// default-constructed entity instead of indexing out of range.
		WriteoffCompleteEntity entity = position < arrayList.size() ? arrayList.get(position) : new WriteoffCompleteEntity();
		String count = entity.getCount();
		String station = entity.getStation();
		String type = entity.getType();
		String unit = entity.getUnit();

		// Here the empty type, not a driver, selects the message row; type must be non-null
		// because equals is called on it.
		if (type.equals("")) {
			holderView.tv_type.setText("暂无燃油信息");
			holderView.tv_type.setHeight(100);
			holderView.tv_type.setGravity(Gravity.CENTER);
			holderView.tv_station.setVisibility(View.GONE);
			holderView.tv_count.setVisibility(View.GONE);
		} else {
			// Position 0 with type "X" shows "1.X", and the amount and unit are joined with no
			// space, e.g. "20" and "L" give "20L".
			holderView.tv_type.setText(String.valueOf(position + 1) + "." + type);
			holderView.tv_station.setText("(" + station + ")");
			holderView.tv_count.setText(count + unit);
		}

		return convertView;
	}

	public class HolderView {
		private TextView tv_type;
		private TextView tv_station;
		private TextView tv_count;
	}
}
