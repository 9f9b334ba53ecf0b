/*
 * Lists stations with their name, address and count of published postings, reusing rows through a
 * HolderView tag. Tapping a row opens StationdetailedActivity with that station's id. When the
 * list is present but empty, getCount reports 30 rows and getView fills them from newly
 * constructed Secondlist2Entity objects.
 */
package velmetia.demo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.transport.shipper.StationdetailedActivity;

import java.util.ArrayList;
import java.util.List;

import velmetia.demo.R;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.Secondlist2Entity;
import velmetia.demo.tool.Tool;

/**
 * 
 * 站点列表适配器类
 *
 */
public class Adapter_Second2 extends BaseAdapter {
	
	private List<Secondlist2Entity> arrayList = new ArrayList<Secondlist2Entity>();
	private Context context;

	
	public Adapter_Second2(Context context, List<Secondlist2Entity> arrayList){
		this.context=context;
		this.arrayList=arrayList;
	}
	
	public Adapter_Second2(Context context){
		this.context=context;
	}

	/**
	 * 		刷新数据(外部调用)
	 * @return void
	 */
	public void updateView(List<Secondlist2Entity> nowList){
		this.arrayList=nowList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		
		// For example, an empty list gives 30, so positions 0 to 29 are requested. A list of 5
		// entries gives 5.
		return arrayList!=null&&arrayList.size()==0?30:arrayList.size();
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
		HolderView holder;
	    if (convertView == null) {
	        holder=new HolderView();
	        convertView=LayoutInflater.from(context).inflate(R.layout.adapter_second2, null);
	        holder.tv_1=(TextView)convertView.findViewById(R.id.tv_1);
	        holder.tv_3=(TextView)convertView.findViewById(R.id.tv_3);
	        holder.tv_2=(TextView)convertView.findViewById(R.id.tv_2);
	        holder.ll_1=(LinearLayout)convertView.findViewById(R.id.ll_1);
	        convertView.setTag(holder);
	    } else{
	        holder= (HolderView) convertView.getTag();
	    }
		if(arrayList!=null){
			
			// Positions past the end of the list, as in the 30-row empty case, bind a fresh entity
			// instead of reading the list, so get(position) cannot go out of range.
			final Secondlist2Entity entity=position < arrayList.size() ? arrayList.get(position) : new Secondlist2Entity();
			holder.tv_1.setText(entity.getName());
			holder.tv_2.setText(entity.getAddress());
			holder.tv_3.setText("发布信息数："+entity.getDeliveryCount());
			
			
			final Tool tool=new Tool(context);
			// The listener is set again on each bind, so a reused row opens the station it
			// currently shows.
			holder.ll_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tool.jumpToActivityWithCotnent(new MapEntity("id", entity.getId()), StationdetailedActivity.class);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * 列表项控件持有对象
	 * 
	 *
	 */
	public class HolderView{
		private TextView tv_1;
		private TextView tv_2;
		private TextView tv_3;
		private LinearLayout ll_1;
	}
	
    /**
     * Turns an img src that holds a drawable resource id in decimal into that drawable at its
     * intrinsic size. A non-numeric src makes parseInt throw.
     */
    final Html.ImageGetter imageGetter = new Html.ImageGetter() {  
        public Drawable getDrawable(String source) {  
            int rId= Integer.parseInt(source);  
            Drawable drawable = context.getResources().getDrawable(rId);  
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());               
            return drawable;  
        }  
    }; 
}
