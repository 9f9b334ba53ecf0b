/*
 * Binds the vehicles of one group to rows showing each vehicle's number and its brand/weight. The
 * user can remove a vehicle from the group or pass its id to the hosting GroupdetailedActivity.
 * Removal goes through showNormalDialog and then group_remove, which shows a progress dialog and
 * runs a GET request on the application's thread pool; the reply comes back to mHandler as message
 * 2. The handler drops the row at positiondel only when the reply's code is "1", then refreshes
 * GroupdetailedActivity.adapter and rewrites the count label passed in. Tool, the token and the
 * pool are set only by the three-argument constructor, so removing a vehicle needs an adapter
 * built with it.
 */
package velmetia.demo.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.transport.shipper.GroupdetailedActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

import velmetia.demo.Base.HandlerBase;
import velmetia.demo.R;
import velmetia.demo.application.DemoApplication;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.GroupcardetailedEntity;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.config.Config;
import velmetia.demo.tool.Tool;

public class Adapter_Groupcardetailed extends BaseAdapter {

    public DemoApplication app = DemoApplication.getInstance();
    /**
     * Only access_token and userId are filled, both read once from Tool's stored values in the
     * three-argument constructor, so a token saved later is not seen by this adapter.
     */
    public String userId, access_token, cid, vehicleId, dispatchId;
    public Dialog dialog;
    public ConnectInfo info;
    public TextView textView;
    /**
     * Index of the row chosen for removal. It is set when the delete icon is tapped, reset to 0 if
     * the dialog is closed, and used by mHandler to pick the row to drop on success.
     */
    int positiondel = 0;
    private Context context;
    private List<GroupcardetailedEntity> arrayList = new ArrayList<GroupcardetailedEntity>();
    private Tool tool = null;
    /**
     * Applies delete replies; msg.obj must be the ConnectInfo that group_remove sends.
     */
    private HandlerBase mHandler = new HandlerBase(context) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            info = (ConnectInfo) msg.obj;
            String result = info.getResult();
            if (info.isSuccess) {
                if (tool.checkResult(result)) {
                    try {
                        JSONObject j = new JSONObject(result);
                        // Only message 2, sent by group_remove, changes the list; a code other
                        // than "1" just shows the server message.
                        if (msg.what == 2) {
                            String code = String.valueOf(j.get("code"));
                            String message = String.valueOf(j.get("message"));
                            tool.setToast(message);
                            if (code.equals("1")) {
                                arrayList.remove(positiondel);
                                GroupdetailedActivity.adapter.notifyDataSetChanged();
                                // The label shows the remaining count. For example, five vehicles
                                // before a successful removal become 组内车4辆.
                                textView.setText("组内车" + arrayList.size() + "辆");
                            }

                        }
                        // The progress dialog is dismissed on success, on a JSON error, when
                        // checkResult rejects the reply and when the request failed, so it always
                        // closes once a reply is handled.
                        tool.dismissDialog(dialog);
                    } catch (Exception e) {
                        tool.dismissDialog(dialog);
                        e.printStackTrace();
                    }

                } else {
                    tool.dismissDialog(dialog);
                }
            } else {
                tool.dismissDialog(dialog);
            }

        }

    };
    public ThreadPoolExecutor poolExecutor;

    public Adapter_Groupcardetailed(Context context) {
        this.context = context;

    }

    /**
     * The only constructor that prepares tool, poolExecutor and the stored credentials. The list
     * is kept by reference, so removals in mHandler change the caller's list as well.
     */
    public Adapter_Groupcardetailed(Context context, List<GroupcardetailedEntity> arrayList, TextView textView) {
        this.textView = textView;
        poolExecutor = app.getPoolExecutor();
        tool = new Tool(context);
        access_token = tool.getXML("access_token");
        userId = tool.getXML("userId");
        this.context = context;

        this.arrayList = arrayList;

    }

    public void updateView(List<GroupcardetailedEntity> nowList) {
        this.arrayList = nowList;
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
        GroupdetailedActivity groupdetailedActivity = new GroupdetailedActivity();
        Tool tool = new Tool(context);
        HolderView holderView = new HolderView();
        convertView = LayoutInflater.from(context).inflate(
                R.layout.adapter_groupcardetailed, null);
        holderView.ll_1 = (LinearLayout) convertView.findViewById(R.id.ll_1);
        holderView.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
        holderView.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);
        holderView.iv_1 = (ImageView) convertView.findViewById(R.id.iv_1);
        convertView.setTag(holderView);
        if (arrayList != null) {
            GroupcardetailedEntity entity = arrayList.get(position);
            holderView.tv_1.setText(entity.getNumber());
            holderView.tv_3.setText(entity.getBrand() + "/" + entity.getWeight());
            holderView.iv_1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is saved before the dialog opens because the handler needs it
                    // after the asynchronous reply; the vehicle id and group id are read now and
                    // passed on.
                    positiondel = position;
                    showNormalDialog(arrayList.get(positiondel).getId(), arrayList.get(positiondel).getGroupId());
                }
            });
            // The row tap casts context to GroupdetailedActivity and hands it the vehicle id, so
            // this adapter must be built with that activity as its context.
            holderView.ll_1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((GroupdetailedActivity) context).move(arrayList.get(position).getId());
                }
            });
        }

        return convertView;
    }

    /**
     * Confirmation step before removal: confirming calls group_remove with the captured ids, and
     * closing clears positiondel.
     */
    private void showNormalDialog(final String id, final String groupId) {
        /* @setIcon 设置对话框图标
         * @setTitle 设置对话框标题
         * @setMessage 设置对话框消息提示
         */
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(context);
        normalDialog.setIcon(R.drawable.dialog);
        normalDialog.setTitle("移除车辆");
        normalDialog.setMessage("确定要移除该车辆吗?");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        group_remove(id, groupId);
                    }
                });
        normalDialog.setNegativeButton("关闭",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        positiondel = 0;
                    }
                });
        // 显示
        normalDialog.show();
    }

    /**
     * Shows the progress dialog on the calling thread and runs the request on poolExecutor. The
     * dialog is kept in the field so that mHandler or the failure path can dismiss it.
     */
    public void group_remove(final String id, final String groupId) {
        dialog = tool.createDialog();
        dialog.show();
        Runnable checkRun = new Runnable() {
            @Override
            public void run() {
                try {
                    List<MapEntity> list = new ArrayList<MapEntity>();
                    list.add(new MapEntity("access_token",
                            access_token));
                    list.add(new MapEntity("vehicleId", id));
                    list.add(new MapEntity("vehicleGroupId",
                            groupId));
                    // Sends the token, vehicle id and group id as parameters of a GET to the
                    // vehicle service's group delete path, and forwards the reply as message 2.
                    info = tool.sendGetMessageGetEntity(
                            Config.vehicle + "/vehicle/group/delete/vehicle",
                            tool.getMap(list));
                    Message message = new Message();
                    message.what = 2;
                    message.obj = info;
                    mHandler.sendMessage(message);

                } catch (Exception e) {
                    // On an exception no message reaches mHandler, so the progress dialog is
                    // closed here instead.
                    tool.dismissDialog(dialog);
                    tool.setToast("请求失败" + e.getMessage() + ","
                            + e.getCause());
                }

            }
        };
        poolExecutor.submit(checkRun);
    }

    /**
     * Caches the views of one inflated row; it is set as the row's tag even though getView always
     * inflates afresh.
     */
    public class HolderView {
        private LinearLayout ll_1;
        private TextView tv_1, tv_3;
        private ImageView iv_1;
    }
}
