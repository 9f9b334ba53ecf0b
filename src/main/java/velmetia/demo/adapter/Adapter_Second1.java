/*
 * Lists cargo postings, one row each, showing the route with an inline arrow image, a cargo
 * summary, the poster, the time and the freight price. Rows are reused through convertView with a
 * HolderView tag, so every bind resets each view's text, visibility and listeners for the current
 * entity. The contact icon lists the posting's contacts in a dialog and dials the chosen number.
 * Tapping the row opens the posting's detail screen by id.
 */
package velmetia.demo.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.transport.shipper.PublisherDetailedStationActivity;

import java.util.ArrayList;
import java.util.List;

import velmetia.demo.R;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.Secondlist1Entity;
import velmetia.demo.tool.Tool;

/**
 * 
 * 发布信息列表适配器类
 *
 */
public class Adapter_Second1 extends BaseAdapter {
	
	private List<Secondlist1Entity> arrayList = new ArrayList<Secondlist1Entity>();
	private Context context;

	
	public Adapter_Second1(Context context, List<Secondlist1Entity> arrayList){
		this.context=context;
		this.arrayList=arrayList;
	}
	
	public Adapter_Second1(Context context){
		this.context=context;
	}

	/**
	 * 		刷新数据(外部调用)
	 * @return void
	 */
	public void updateView(List<Secondlist1Entity> nowList){
		this.arrayList=nowList;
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
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is built once for each inflated row and read back from its tag when the row
		// is reused, which avoids repeated findViewById lookups.
		HolderView holder;
	    if (convertView == null) {
	        holder=new HolderView();
	        convertView=LayoutInflater.from(context).inflate(R.layout.adapter_second1, null);
	        holder.v_1=(View)convertView.findViewById(R.id.v_1);
	        holder.v_2=(View)convertView.findViewById(R.id.v_2);
	        holder.tv_1=(TextView)convertView.findViewById(R.id.tv_1);
	        holder.tv_3=(TextView)convertView.findViewById(R.id.tv_3);
	        holder.tv_4=(TextView)convertView.findViewById(R.id.tv_4);
	        holder.tv_5=(TextView)convertView.findViewById(R.id.tv_5);
	        holder.tv_6=(TextView)convertView.findViewById(R.id.tv_6);
	        holder.tv_7=(TextView)convertView.findViewById(R.id.tv_7);
	        holder.iv_1=(ImageView)convertView.findViewById(R.id.iv_1);
	        holder.ll_1=(LinearLayout)convertView.findViewById(R.id.ll_1);
	        convertView.setTag(holder);
	    } else{
	        holder= (HolderView) convertView.getTag();
	    }
		
		if(arrayList!=null){
			
			final Secondlist1Entity entity=arrayList.get(position);
            // The arrow is embedded as an img whose src is the drawable's resource id in decimal.
            // When Html.fromHtml reaches the tag, imageGetter turns that id back into the drawable
            // between the start and end addresses.
            String str=entity.getStartAddress()+"<img src=\"" + R.drawable.arrow + "\" style='margin-left:10px;padding-bottom:-10px;position:relative;top:-10px !important;float:right;background:red;'/>"+entity.getEndAddress();//图片+文字  
            holder.tv_1.setText(Html.fromHtml(str, imageGetter, null));
            String str3;
            // For example, cargo "Steel", capacity "20", unit "t" and description "urgent" give
            // "Steel 20t / urgent". An empty or null description leaves off the " / " part.
            if(entity.getDescription()!=null&&!entity.getDescription().equals("")){
            	str3=entity.getCargoName()+" "+entity.getCapacity()+entity.getUnit()+" / "+entity.getDescription();
            }else{
            	str3=entity.getCargoName()+" "+entity.getCapacity()+entity.getUnit();
            }
			holder.tv_3.setText(str3);
			// Visibility is set on both branches because a reused row may still carry the state
			// from its previous entity.
			if(entity.getDescription()!=null&&!entity.getDescription().equals("")){
				holder.tv_7.setText(entity.getDescription());
				holder.tv_7.setVisibility(View.VISIBLE);
			}else{
				holder.tv_7.setVisibility(View.GONE);
			}
			holder.tv_4.setText(entity.getCreateUserName());
			holder.tv_5.setText(entity.getCreateTime());
			String str_6;
			// When money is null or empty, the phone-inquiry label takes the place of the price.
			// Otherwise the amount follows a ￥ sign, and both are shown in color #ff694d.
			if(entity.getMoney()==null||"".equals(entity.getMoney())){
				str_6="运费：<tt><font color='#ff694d'>电询</font></tt>";
			}else{
				str_6="运费：<tt><font color='#ff694d'>￥"+entity.getMoney()+"</font></tt>";
			}
			
			holder.tv_6.setText(Html.fromHtml(str_6));
			
			final Tool tool=new Tool(context);
			holder.iv_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder=new AlertDialog.Builder(context); 
					builder.setTitle("请选择");
					builder.setIcon(R.drawable.dialog); 
					// Contacts are split on the full-width comma "，", and each part becomes one
					// dialog item.
					final String[] items=entity.getContact().split("，");
					
					builder.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int i) {
							// Dialing happens only when checkSim passes; otherwise only a toast is
							// shown.
							if(tool.checkSim()){
								// An item without a space splits into one part and is ignored, so
								// no dialer opens.
								String[] phoneStr=items[i].split(" ");
								// 联系方式格式为“姓名 号码”，号码在第二段
								if(phoneStr.length>1){
									String phone=phoneStr[1];
									// ACTION_DIAL only fills the number into the dialer, and the
									// user still places the call.
									Intent intentget = new Intent(Intent.ACTION_DIAL, Uri
											.parse("tel:" + phone));
									// This flag is needed when context is not an Activity, because
									// starting an activity from such a context requires
									// FLAG_ACTIVITY_NEW_TASK.
									intentget.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intentget);
								}

							}else{
								tool.setToast("插入SIM卡才能开启此应用");
							}
						}
					});
					builder.create();
					builder.show();
				}
			});
            
        
			holder.ll_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is replaced on each bind, so a reused row opens the posting it
					// now shows, passing that id under "id".
					tool.jumpToActivityWithCotnent(new MapEntity("id", entity.getId()), PublisherDetailedStationActivity.class);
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
		private View v_1,v_2;
		private TextView tv_1;
		private TextView tv_3;
		private TextView tv_4;
		private TextView tv_5;
		private TextView tv_6;
		private TextView tv_7;
		private ImageView iv_1;
		private LinearLayout ll_1;
	}
	
    /**
     * Resolves an img src that holds a drawable resource id in decimal, and sets the drawable to
     * its intrinsic size so the inline image has bounds to draw in.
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
