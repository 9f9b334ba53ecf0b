/*
 * Shows a list of MessageBean entries, with unread titles kept in the layout's default style, and
 * lets the user open or delete each one. Each getView call builds a row, binds its title and time,
 * and wires two click handlers that capture that row's entity and position. Opening an entry marks
 * it read, stores the list on DemoApplication and starts a detail screen chosen by the entry's
 * type. Deleting an entry asks for confirmation, posts the removal on the application's thread
 * pool, and passes the reply to mHandler, which drops the matching entry by id. The fields tool,
 * info and result are shared between these paths.
 */
package velmetia.demo.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.transport.shipper.MessageDetailedActivity;
import com.zendenor.transport.shipper.NoticeDetailedActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

import velmetia.demo.R;
import velmetia.demo.application.DemoApplication;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.bean.MessageBean;
import velmetia.demo.config.Config;
import velmetia.demo.tool.Tool;

/**
 * 
 * 消息列表适配器类
 *
 */
public class Adapter_Message extends BaseAdapter {
	
	/**
	 * This holds the caller's list by reference, so the read flags and removals made here change
	 * that same list. The constructor that takes only a context leaves the empty default list in
	 * place.
	 */
	private List<MessageBean> arrayList = new ArrayList<MessageBean>();
	private Context context;
	public Dialog dialog;
	public ThreadPoolExecutor poolExecutor;
	public DemoApplication app=DemoApplication.getInstance();
	ConnectInfo info=new ConnectInfo();
	Tool tool=null;
	String result="";
	public Adapter_Message(Context context, List<MessageBean> arrayList){
		this.context=context;
		this.arrayList=arrayList;
	}
	
	public Adapter_Message(Context context){
		this.context=context;
	}

	/**
	 * 		刷新数据(外部调用)
	 * @return void
	 */
	public void updateView(List<MessageBean> nowList){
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
		// A new row and holder are inflated on every call, so each row gets its own listeners
		// bound to this position.
		HolderView holder=new HolderView();
		final View row=LayoutInflater.from(context).inflate(R.layout.adapter_message, null);
		holder.tv_1=(TextView)row.findViewById(R.id.tv_1);
		holder.tv_2=(TextView)row.findViewById(R.id.tv_2);
		holder.iv_1=(ImageView)row.findViewById(R.id.iv_1);
		holder.v_1=row.findViewById(R.id.v_1);
		holder.iv_2=(ImageView)row.findViewById(R.id.iv_2);
		holder.ll_1=(LinearLayout)row.findViewById(R.id.ll_1);
		
		row.setTag(holder);
		
		tool=new Tool(context);
		
		if(arrayList!=null){
			
			final MessageBean entity=arrayList.get(position);
			// When an entry is read, the unread marker iv_1 is hidden and the title drops to a
			// normal typeface.
			if("true".equals(entity.getReaded())||entity.getReaded()=="true"){
				holder.iv_1.setVisibility(View.INVISIBLE);
				holder.iv_1.setVisibility(View.INVISIBLE);
				holder.tv_1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); 
			}
			// When the type is null or the text "null", iv_2 and v_1 are hidden, so a delete can
			// be started only for typed entries.
			if(null==entity.getType()||"null".equals(entity.getType())){
				holder.iv_2.setVisibility(View.GONE);
				holder.v_1.setVisibility(View.GONE);
			}
			
			holder.tv_1.setText(entity.getTitle());
			holder.tv_2.setText(entity.getCreateTime());
			
			// The read flag is set and the list redrawn before the detail screen starts, so the
			// row returns without the unread marker.
			holder.ll_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					arrayList.get(position).setReaded("true");
					updateView(arrayList);
					app.setListMessage(arrayList);
					if(null==entity.getType()||"null".equals(entity.getType())){
						Intent intent=new Intent(context,NoticeDetailedActivity.class);
						// Both detail screens get the entry id as extra "id", and the tapped
						// position is saved under the key "messagepostion" first.
						tool.setXML("messagepostion", String.valueOf(position));
						intent.putExtra("id", entity.getId());
						context.startActivity(intent);
					}else{
						Intent intent=new Intent(context,MessageDetailedActivity.class);
						tool.setXML("messagepostion", String.valueOf(position));
						intent.putExtra("id", entity.getId());
						context.startActivity(intent);
					}
				}
			});
			holder.iv_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					poolExecutor=app.getPoolExecutor();
					AlertDialog.Builder normalDialog=new AlertDialog.Builder(context);
					normalDialog.setIcon(R.drawable.dialog);   
					normalDialog.setTitle("示例物流");    
					normalDialog.setMessage("确定删除该消息？");   
					normalDialog.setPositiveButton("确定",     
					    new DialogInterface.OnClickListener() {     
					        @Override     
					        public void onClick(DialogInterface dialog, int which) { 
					        	// This runs on a pool thread. It posts the access_token and entry
					        	// id to the remove endpoint under Config.system, then hands the
					        	// ConnectInfo to mHandler with what=0. Any exception ends in a
					        	// toast that shows its message and cause.
					        	Runnable checkRun=new Runnable() {
									
									@Override
									public void run() {
										try {
											String access_token=tool.getXML("access_token");
								        		List<MapEntity> list=new ArrayList<MapEntity>();
								        		list.add(new MapEntity("access_token", access_token));
								        		list.add(new MapEntity("id", entity.getId()));
								        		info=tool.sendPostMessageGetEntity(Config.system+"/notice/remove",tool.getMap(list));
								        		Message msg=new Message();
												msg.what=0;
												msg.obj=info;
												// The reply names its own message, so replies to two
												// deletions each drop their own row once the server
												// answers with code "1".
												msg.getData().putString("id", entity.getId());
												mHandler.sendMessage(msg);
											} catch (Exception e) {
												tool.setToast("请求失败"+e.getMessage()+","+e.getCause());
											}
									}
								};
								poolExecutor.submit(checkRun);
					        } 
					    }); 
					normalDialog.setNegativeButton("关闭",     
					    new DialogInterface.OnClickListener() {     
					        @Override     
					        public void onClick(DialogInterface dialog, int which) { 
					        } 
					    }); 
					normalDialog.show();
				}
			});
		}
		return row;
	}
	
	
	
	
	/**
	 * The Handler is created along with the adapter, so it runs on the looper of the constructing
	 * thread, not on the pool thread. The reply JSON must have both "code" and "message", because
	 * j.get throws when a key is missing and the catch then only logs, which also skips the dialog
	 * dismissal.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			try {
				info=(ConnectInfo) msg.obj;
				result=info.getResult();
				JSONObject j=new JSONObject(result);
				String state=String.valueOf(j.get("code"));
				String message=String.valueOf(j.get("message"));
				// The entry is removed only when checkResult passes, what is 0 and the code is
				// "1". The first entry whose id matches the id in the data bundle is removed. For
				// example, ids [a, b, c] with a reply for b become [a, c]. If the id is not found,
				// the list stays as it is but is still refreshed.
				if(tool.checkResult(result)){
					if(msg.what==0){
						tool.setToast(message);
						if(state.equals("1")){
							for(int i=0;i<arrayList.size();i++){
								if(arrayList.get(i).getId().equals(msg.getData().getString("id"))){
									arrayList.remove(i);
									break;
								}
							}
							updateView(arrayList);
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
		private TextView tv_1;
		private View v_1;
		private TextView tv_2;
		private LinearLayout ll_1;
		private ImageView iv_1;
		private ImageView iv_2;
	}
	
	 /**
	  * Parses the img src as a drawable resource id and gives the drawable its intrinsic bounds so
	  * the span has a size. A non-numeric src makes parseInt throw.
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
