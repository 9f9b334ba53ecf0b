/*
 * Shows Signbean entries as three-line rows holding the creation time, the applying company name
 * and the invited vehicle name. A fresh row is inflated on each getView call, and no click
 * handling is added. A Handler that receives a server reply in a ConnectInfo toasts the reply's
 * message. On success it removes the entry at positiondel and refreshes the static
 * MessageActivity.adapter. The tool field is set during row binding and read by that Handler.
 */
package velmetia.demo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendenor.transport.shipper.MessageActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

import velmetia.demo.R;
import velmetia.demo.application.DemoApplication;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.Signbean;
import velmetia.demo.tool.Tool;

/**
 * 
 * 签约申请适配器类
 *
 */
public class Adapter_Sign extends BaseAdapter {
	
	/**
	 * The caller's list is held by reference, so a removal in mHandler changes that same list.
	 */
	private List<Signbean> arrayList = new ArrayList<Signbean>();
	private Context context;
	public Dialog dialog;
	public ThreadPoolExecutor poolExecutor;
	public DemoApplication app=DemoApplication.getInstance();
	ConnectInfo info=new ConnectInfo();
	Tool tool=null;
	String result="";
	/**
	 * This is the list index that mHandler removes on a successful reply.
	 */
	int positiondel=0;
	public Adapter_Sign(Context context, List<Signbean> arrayList){
		this.context=context;
		this.arrayList=arrayList;
	}
	
	public Adapter_Sign(Context context){
		this.context=context;
	}

	/**
	 * 		刷新数据(外部调用)
	 * @return void
	 */
	public void updateView(List<Signbean> nowList){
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder=new HolderView();
		final View row=LayoutInflater.from(context).inflate(R.layout.adapter_signapply, null);
		holder.tv_1=(TextView)row.findViewById(R.id.tv_1);
		holder.tv_2=(TextView)row.findViewById(R.id.tv_2);
		holder.tv_3=(TextView)row.findViewById(R.id.tv_3);
		
		row.setTag(holder);
		
		// The field is reassigned on each bind, and mHandler uses whichever Tool was set last.
		tool=new Tool(context);
		
		if(arrayList!=null){
			
			final Signbean entity=arrayList.get(position);
			holder.tv_1.setText(entity.getCreateTime());
			holder.tv_2.setText("货站："+entity.getApplyCompanyName());
			holder.tv_3.setText("邀约车辆："+entity.getVehicleName());
			
		}
		return row;
	}
	
	/**
	 * The reply JSON must have the keys "result" and "msg". A missing key makes j.get throw, and
	 * the catch only logs, skipping the dialog dismissal.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			try {
				info=(ConnectInfo) msg.obj;
				result=info.getResult();
				JSONObject j=new JSONObject(result);
				String state=String.valueOf(j.get("result"));
				String message=String.valueOf(j.get("msg"));
				if(tool.checkResult(result)){
					if(msg.what==0){
						tool.setToast(message);
						// For example, with four entries and positiondel 2, the third entry is
						// removed, leaving three. MessageActivity.adapter is refreshed, not this
						// adapter.
						if(state.equals("1")){
							arrayList.remove(positiondel);
							MessageActivity.adapter.notifyDataSetChanged();
						}
					}
				}
				tool.dismissDialog(dialog);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * 列表项控件持有对象
	 * 
	 *
	 */
	public class HolderView{
		private TextView tv_1,tv_2,tv_3;
	}
	
	 /**
	  * Resolves an img src that holds a drawable resource id in decimal, and sets the drawable to
	  * its intrinsic width and height as bounds.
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
