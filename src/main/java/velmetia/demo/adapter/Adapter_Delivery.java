/*
 * Renders shipment listings from Secondlist1Entity objects into adapter_second1 rows: an HTML
 * route line with an inline arrow image, a cargo summary, an optional description, the creator,
 * the creation time and a freight price. The icon opens a contact dialog whose choice launches the
 * phone dialer. The row body opens PublisherDetailedStationActivity for the entity's id through
 * Tool. getView caches child views in a HolderView tag and rebinds text and listeners on every
 * call.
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

public class Adapter_Delivery extends BaseAdapter {
	private Context context;
	private List<Secondlist1Entity> arrayList = new ArrayList<Secondlist1Entity>();

	public Adapter_Delivery(Context context) {
		this.context = context;
	}

	public Adapter_Delivery(Context context, List<Secondlist1Entity> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	public void updateView(List<Secondlist1Entity> nowList) {
		this.arrayList = nowList;
		notifyDataSetChanged();
	}

	// Resolves <img src="..."> in the route text as a drawable resource id
	final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// The source attribute must be a numeric resource id, as the route HTML in getView
			// supplies with R.drawable.arrow; Integer.parseInt throws NumberFormatException for
			// anything else.
			int rId = Integer.parseInt(source);
			Drawable drawable = context.getResources().getDrawable(rId);
			// Drawables start with empty bounds, so without sizing them to their intrinsic width
			// and height the image would draw nothing.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			return drawable;
		}
	};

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
		private TextView tv_1;
		private TextView tv_3;
		private TextView tv_4;
		private ImageView iv_1;
		private TextView tv_5;
		private View v_1;
		private View v_2;
		private TextView tv_6;
		private TextView tv_7;
		private LinearLayout ll_1;
	}

	@Override
	public View getView(final int position, View currentView, ViewGroup parent) {
		HolderView holderView;
		if (currentView == null) {
			holderView = new HolderView();
			currentView = LayoutInflater.from(context).inflate(R.layout.adapter_second1, null);
			holderView.v_1 = currentView.findViewById(R.id.v_1);
			holderView.v_2 = currentView.findViewById(R.id.v_2);
			holderView.tv_1 = (TextView) currentView.findViewById(R.id.tv_1);
			holderView.tv_3 = (TextView) currentView.findViewById(R.id.tv_3);
			holderView.tv_4 = (TextView) currentView.findViewById(R.id.tv_4);
			holderView.tv_5 = (TextView) currentView.findViewById(R.id.tv_5);
			holderView.tv_6 = (TextView) currentView.findViewById(R.id.tv_6);
			holderView.tv_7 = (TextView) currentView.findViewById(R.id.tv_7);
			holderView.iv_1 = (ImageView) currentView.findViewById(R.id.iv_1);
			holderView.ll_1 = (LinearLayout) currentView.findViewById(R.id.ll_1);
			currentView.setTag(holderView);
		} else {
			holderView = (HolderView) currentView.getTag();
		}

		if (arrayList != null) {
			final Secondlist1Entity entity = arrayList.get(position);

			// The arrow's resource id is written into src so that imageGetter can turn it back
			// into a drawable. For example, start "A B" and end "C D" render as "A B", the arrow,
			// then "C D".
			String str = entity.getStartCity() + " " + entity.getStartArea()
					+ "<img src=\"" + R.drawable.arrow + "\" style='margin-left:10px;padding-bottom:-10px;" +
					"position:relative;top:-10px !important;float:right;background:red;'/>" + entity.getEndCity()
					+ " " + entity.getEndArea();
			holderView.tv_1.setText(Html.fromHtml(str, imageGetter, null));
			
			// A non-null, non-empty description is shown twice: after " / " in the cargo line and
			// again in tv_7, which is hidden otherwise.
			if (entity.getDescription() != null && !entity.getDescription().equals("")) {
				holderView.tv_3.setText(entity.getCargoName() + " " + entity.getCapacity() + entity.getUnit()
						+ " / " + entity.getDescription());
			} else {
				holderView.tv_3.setText(entity.getCargoName() + " " + entity.getCapacity() + entity.getUnit());
			}

			if (entity.getDescription() != null && !entity.getDescription().equals("")) {
				holderView.tv_7.setText(entity.getDescription());
				holderView.tv_7.setVisibility(View.VISIBLE);
			} else {
				// Setting GONE explicitly matters because a recycled view may still show tv_7 from
				// an earlier row.
				holderView.tv_7.setVisibility(View.GONE);
			}

			holderView.tv_4.setText(entity.getCreateUserName());
			holderView.tv_5.setText(entity.getCreateTime());

			String str_6;
			if (entity.getMoney() != null && !"".equals(entity.getMoney())) {
				str_6 = "运费：<tt><font color='#ff694d'>￥" + entity.getMoney() + "</font></tt>";
			} else {
				str_6 = "运费：<tt><font color='#ff694d'>电询</font></tt>";
			}
			holderView.tv_6.setText(Html.fromHtml(str_6));

			final Tool tool = new Tool(context);

			// Listeners are reassigned on every bind so that a recycled row's clicks act on the
			// current entity and the Tool created just above.
			holderView.iv_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("请选择");
					builder.setIcon(R.drawable.dialog);
					// Contacts are separated by the full-width comma "，", and each entry is
					// expected as a label, a space, then the number.
					final String[] items = entity.getContact().split("，");
					builder.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							if (tool.checkSim()) {
								// Only the second space-separated token is dialled, so "X 123"
								// dials 123; an entry with no space does nothing.
								String[] phoneStr = items[which].split(" ");
								if (phoneStr.length > 1) {
									String phone = items[which].split(" ")[1];
									// ACTION_DIAL opens the dialer with the number filled in,
									// without placing the call. FLAG_ACTIVITY_NEW_TASK allows
									// starting it from a Context that is not an Activity.
									Intent intentget = new Intent( Intent.ACTION_DIAL, Uri.parse("tel:"+phone ));
									intentget.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intentget);
								}
							} else {
								tool.setToast("插入SIM卡才能开启此应用");
							}
						}
					});
					builder.create();
					builder.show();
				}
			});

			holderView.ll_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hands Tool a MapEntity keyed "id" holding this entity's id, together with
					// the target activity class.
					tool.jumpToActivityWithCotnent(new MapEntity("id", entity.getId()),
							PublisherDetailedStationActivity.class);
				}
			});
		}

		return currentView;
	}

}
