/*
 * Adapter_Third2 lists vehicle groups from Thirdlist2Entity items, showing each group's name and a
 * vehicle-count line. Tapping a row opens GroupdetailedActivity through Tool with the group's id.
 * updateView replaces the backing list and triggers a redraw, and getView reads it by position,
 * inflating a new row on every call.
 */
package velmetia.demo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.transport.shipper.GroupdetailedActivity;

import java.util.ArrayList;
import java.util.List;

import velmetia.demo.R;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.Thirdlist2Entity;
import velmetia.demo.tool.Tool;

public class Adapter_Third2 extends BaseAdapter {
	/**
	 * Starts empty so getCount returns 0 until a list is passed in through the constructor or
	 * updateView.
	 */
	private List<Thirdlist2Entity> arrayList = new ArrayList<Thirdlist2Entity>();
	private Context context;

	public Adapter_Third2(Context context) {
		this.context = context;
	}

	public Adapter_Third2(Context context, List<Thirdlist2Entity> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	/**
	 * Replaces the list by reference and tells the attached list view to redraw every row.
	 */
	public void updateView(List<Thirdlist2Entity> nowList) {
		arrayList = nowList;
		this.notifyDataSetChanged();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Tool tool = new Tool(context);
		HolderView holderView = new HolderView();
		// convertView is always replaced by a newly inflated row, so no recycled row state is
		// reused and the tag set below is not read back here.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.adapter_third2, null);
		holderView.ll_1 = (LinearLayout) convertView.findViewById(R.id.ll_1);
		holderView.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
		holderView.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
		
		convertView.setTag(holderView);
		if (arrayList != null) {
          final Thirdlist2Entity entity=arrayList.get(position);
          holderView.tv_1.setText(entity.getName());
          // The count is joined into fixed text, e.g. a count of 3 gives "组内车：3辆".
          holderView.tv_2.setText("组内车："+entity.getCount()+"辆");
          
          holderView.ll_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		       // The group's id goes straight in as the groupId value handed to
		       // GroupdetailedActivity.
		       tool.jumpToActivityWithCotnent(new MapEntity("groupId", entity.getId()), GroupdetailedActivity.class);
			}
		});
        
		}
		return convertView;
	}

	public class HolderView {
		private LinearLayout ll_1;
		private TextView tv_1, tv_2;
	}
}
