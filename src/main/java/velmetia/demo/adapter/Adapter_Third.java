/*
 * Adapter_Third fills a list with vehicle rows from ThirdlistEntity items: each row shows a
 * number, a coloured review-status label and a "length/type" line. Tapping a row opens
 * LocationActivity through Tool. updateView replaces the backing list and triggers a redraw, and
 * getView reads that list by position on each call. The pass value decides whether the row's image
 * also becomes a tap target that sends the video device id, or only shows a fixed noposition
 * drawable.
 */
package velmetia.demo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import velmetia.demo.R;
import velmetia.demo.activity.LocationActivity;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.ThirdlistEntity;
import velmetia.demo.tool.Tool;

public class Adapter_Third extends BaseAdapter {
	/**
	 * Starts empty so getCount returns 0 before data arrives; the two-argument constructor and
	 * updateView replace it with the caller's list reference.
	 */
	private List<ThirdlistEntity> arrayList = new ArrayList<ThirdlistEntity>();
	private Context context;

	public Adapter_Third(Context context) {
		this.context = context;
	}

	public Adapter_Third(Context context, List<ThirdlistEntity> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	/**
	 * Swaps in the new list by reference and asks the attached list view to rebuild its rows from
	 * it.
	 */
	public void updateView(List<ThirdlistEntity> nowList) {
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
		// A Tool is built per row so the click listeners below can start LocationActivity from
		// this adapter's context.
		final Tool tool = new Tool(context);
		HolderView holderView = new HolderView();
		// A fresh row is inflated on every call and convertView is never reused, so nothing set on
		// an earlier row carries over; the tag set below is not read back here.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.adapter_third, null);
		holderView.ll_1 = (LinearLayout) convertView.findViewById(R.id.ll_1);
		holderView.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
		holderView.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
		holderView.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);
		holderView.tv_4 = (TextView) convertView.findViewById(R.id.tv_4);
		holderView.tv_5 = (TextView) convertView.findViewById(R.id.tv_5);
		holderView.iv_1 = (ImageView) convertView.findViewById(R.id.iv_1);
		convertView.setTag(holderView);
		if (arrayList != null) {
          final ThirdlistEntity entity=arrayList.get(position);
          holderView.tv_1.setText(entity.getNumber());
          // Pass 1 and 0 have their own branches; any other value, such as 2 or -1, falls to the
          // last branch.
          int checkFlag=entity.getPass();
          String state="";
          Drawable drawable;
          if(checkFlag==1){ //已审核
        	  state="<font color='#008000'>已审核</font>";
              // Only rows with pass 1 make the image tappable, sending both vehicleId and
              // videoDeviceId, each turned into a string by prefixing an empty string.
              holderView.iv_1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					List<MapEntity> mapLists=new ArrayList<MapEntity>();
					mapLists.add(new MapEntity("vehicleId", ""+entity.getId()));
					mapLists.add(new MapEntity("videoDeviceId", ""+entity.getVideoDeviceId()));
					tool.jumpToActivityWithListCotnent(mapLists, LocationActivity.class);
				}
			});
          }else if(checkFlag==0){//待审核
        	  state="<font color='#4ea1fb'>待审核</font>";
        	  // Rows with any pass other than 1 show the noposition drawable and get no image
        	  // click listener.
        	  drawable=context.getResources().getDrawable(R.drawable.noposition);
        	  holderView.iv_1.setImageDrawable(drawable);
          }else{//未通过
        	  state="<font color='#ff0000'>未通过</font>";
        	  drawable=context.getResources().getDrawable(R.drawable.noposition);
        	  holderView.iv_1.setImageDrawable(drawable);
          }
          // The state text is parsed as HTML so its font tag shows as coloured text.
          holderView.tv_2.setText(Html.fromHtml(state));
          holderView.tv_3.setText(entity.getLengthName()+"/"+entity.getTypeName());
          // The whole row opens LocationActivity with only vehicleId, whatever the pass value.
          holderView.ll_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		       tool.jumpToActivityWithCotnent(new MapEntity("vehicleId", ""+entity.getId()), LocationActivity.class);
			}
		});
        
		}
		return convertView;
	}

	public class HolderView {
		private LinearLayout ll_1;
		private TextView tv_1, tv_2, tv_3, tv_4, tv_5;
		private ImageView iv_1;
	}
}
