/*
 * Binds a list of route entries to rows that show the start and end places joined by an inline
 * arrow image, and lets the user open a route's details or delete it. Tapping the delete icon asks
 * for confirmation. A pool thread then posts the removal request and hands the ConnectInfo reply
 * to mHandler, which runs on the thread that created the adapter. The worker and the handler share
 * info, tool and positiondel: the worker records the row's position, and the handler removes that
 * row only when the reply's code is "1", then refreshes the list.
 */
package velmetia.demo.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.zendenor.transport.shipper.SubscribedetailedActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

import velmetia.demo.R;
import velmetia.demo.application.DemoApplication;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.Firstlist2Entity;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.config.Config;
import velmetia.demo.tool.Tool;

public class Adapter_First2 extends BaseAdapter {
	public DemoApplication app = DemoApplication.getInstance();
	public Dialog dialog;
	ConnectInfo info = new ConnectInfo();
	/**
	 * Replaced on every getView call, so the handler and the delete worker use the Tool made for
	 * the most recently bound row.
	 */
	Tool tool = null;
	String result = "";
	private Context context;
	/**
	 * Position of the row whose deletion is in flight. The worker writes it just before the
	 * request and mHandler reads it when the reply arrives, so the row removed is the one from the
	 * latest request.
	 */
	int positiondel = 0;
	private List<Firstlist2Entity> arrayList = new ArrayList<Firstlist2Entity>();
	public ThreadPoolExecutor poolExecutor;
	/**
	 * Built with the no-argument Handler constructor, so it delivers on the Looper of the thread
	 * that builds the adapter, where it may change the list and views after the background
	 * request. It expects msg.obj to be a ConnectInfo; any exception while parsing the JSON is
	 * printed and the row stays.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				info = (ConnectInfo) msg.obj;
				result = info.getResult();
				if (info.isSuccess) {
					JSONObject j = new JSONObject(result);
					String code = String.valueOf(j.get("code"));
					String message = String.valueOf(j.get("message"));
					if (tool.checkResult(result)) {
						// Message 0 marks a delete reply, the only kind this adapter sends.
						if (msg.what == 0) {
							tool.setToast(message);
							// A code of "1" is the only case that changes the list; any other code
							// just shows the server message as a toast.
							if (code.equals("1")) {
								arrayList.remove(positiondel);
								updateView(arrayList);
							}
							
						}
					}

				} else {
					tool.setToast("请求失败");
				}
				tool.dismissDialog(dialog);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	public Adapter_First2(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list by reference, so rows removed in mHandler also disappear from the
	 * caller's list.
	 */
	public Adapter_First2(Context context, List<Firstlist2Entity> arrayList) {
		this.context = context;
		this.arrayList = arrayList;

	}

	public void updateView(List<Firstlist2Entity> nowList) {
		this.arrayList = nowList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	/**
	 * Rows read their entity straight from arrayList by position in getView, so getItem and
	 * getItemId are not relied on here.
	 */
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
		HolderView holderView = null;
		// View-holder reuse: a fresh row is inflated and its views looked up once, and a recycled
		// row takes the cached holder from its tag.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_first2, null);
			holderView.ll_1 = (LinearLayout) convertView.findViewById(R.id.ll_1);
			holderView.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
			holderView.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
			holderView.iv_1 = (ImageView) convertView.findViewById(R.id.iv_1);
			convertView.setTag(holderView);

		} else {
			holderView = (HolderView) convertView.getTag();
		}
		tool = new Tool(context);
		if (null != arrayList) {
			final Firstlist2Entity entity = arrayList.get(position);
			String start = entity.getStartPlace();
			String end = entity.getEndPlace();
			// The img src carries the arrow's drawable resource id as a decimal string, which
			// imageGetter parses back to load the picture. For example, start A and end B give A,
			// then the arrow image, then B on one line.
			String text=start+"<img src=\"" + R.drawable.arrow + "\" style='margin-left:10px;padding-bottom:-10px;position:relative;top:-10px !important;float:right;background:red;'/>"+end;
			holderView.tv_1.setText(Html.fromHtml(text,imageGetter,null));
			
			// The listeners capture this row's entity and position and are set again each time the
			// row is bound, so a recycled view always acts on the item it currently shows.
			holderView.ll_1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the detail screen with the route's three start and three end location
					// levels as string extras.
					Intent intent = new Intent();
					intent.setClass(context, SubscribedetailedActivity.class);
					intent.putExtra("startArea", entity.getStartArea());
					intent.putExtra("startCity", entity.getStartCity());
					intent.putExtra("startProvince", entity.getStartProvince());
					intent.putExtra("endProvince", entity.getEndProvince());
					intent.putExtra("endCity", entity.getEndCity());
					intent.putExtra("endArea", entity.getEndArea());
					context.startActivity(intent);
				}
			});
			holderView.iv_1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The pool is fetched from the application at click time, and the request runs
					// on it because a network call cannot run on the main thread.
					poolExecutor = app.getPoolExecutor();
					AlertDialog.Builder normalDialog = new AlertDialog.Builder(
							context);
					normalDialog.setIcon(R.drawable.dialog);
					normalDialog.setTitle("示例货运");
					normalDialog.setMessage("确定删除该消息？");
					normalDialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									// The worker only records the position, sends the request and
									// posts the reply as message 0; all list changes wait for
									// mHandler.
									Runnable checkRun=new Runnable() {
										@Override
										public void run() {

											try {
												positiondel=position;
												String access_token = tool
														.getXML("access_token");
												List<MapEntity> list = new ArrayList<MapEntity>();
												list.add(new MapEntity(
														"access_token",
														access_token));
												list.add(new MapEntity(
														"id", entity.getId()));

												// Sends the stored access token and this route's id
												// as POST fields to the delivery service's remove
												// path.
												info = tool.sendPostMessageGetEntity(
														Config.delivery + "/route/remove",
														tool.getMap(list));
												Message message = new Message();
												message.what = 0;
												message.obj = info;
												mHandler.sendMessage(message);

											} catch (Exception e) {
												tool.setToast("请求失败"
														+ e.getMessage() + ","
														+ e.getCause());
											}

										}
									};
									poolExecutor.submit(checkRun);

								}
							});
					// The close button has no action of its own; AlertDialog dismisses itself when
					// either button is pressed.
					normalDialog.setNegativeButton("关闭",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					normalDialog.show();
				}
			});
		}

		return convertView;
	}

	public class HolderView {
		private LinearLayout ll_1;
		private TextView tv_1;
		private TextView tv_2;
		private ImageView iv_1;
	}
	
	/**
	 * Turns each img src into a Drawable. The source must be a numeric resource id, or parseInt
	 * throws NumberFormatException.
	 */
	final Html.ImageGetter imageGetter=new Html.ImageGetter() {
		
		public Drawable getDrawable(String source) {
			
			int rId=Integer.parseInt(source);
			
			Drawable drawable=context.getResources().getDrawable(rId);
			
			// Bounds are set to the image's intrinsic size because a Drawable with empty bounds
			// draws nothing inside the text.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			return drawable;
		}
	};

}
