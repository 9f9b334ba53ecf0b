/*
 * Base of the app's screens. onCreate creates the Tool helper, takes the shared thread pool from
 * the application and reads the stored user values, so subclasses must call super.onCreate before
 * using any of them. Each setContentView override injects the @ViewInject fields right after the
 * layout is set, so those fields are null before that call. submit posts a form on the pool and
 * hands the reply to a main-looper handler, which shows the message and finishes the screen on
 * success. Screens that implement OnBottomDragListener are also told of a horizontal fling near
 * the bottom edge.
 */
package velmetia.demo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import net.tsz.afinal.FinalActivity;

import org.json.JSONObject;

import velmetia.demo.Base.HandlerBase;
import velmetia.demo.R;
import velmetia.demo.application.DemoApplication;
import velmetia.demo.bean.ConnectInfo;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.tool.Tool;

import zuo.biao.library.interfaces.OnBottomDragListener;

/**
 * Base of the app's screens: the helpers and the stored user's values its screens use, the
 * injection of @ViewInject fields when the layout is set, and ib_1 as the back button.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Static, so it is shared by every screen; submit's handler dismisses whichever dialog was
     * stored last.
     */
    public static Dialog dialog;
    public Tool tool;
    public DemoApplication app;
    public ThreadPoolExecutor poolExecutor;
    public String access_token, fk, userId, companyId, realname, username, password, ipaddress;
    /**
     * None of these are set here.
     */
    public String vehicleId, number, result, city;
    private GestureDetector bottomDrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool = new Tool(this);
        app = DemoApplication.getInstance();
        poolExecutor = app.getPoolExecutor();
        access_token = tool.getXML("access_token");
        fk = tool.getXML("fk");
        userId = tool.getXML("userId");
        companyId = tool.getXML("companyId");
        realname = tool.getXML("realname");
        username = tool.getXML("username");
        password = tool.getXML("password");
        ipaddress = tool.getXML("ipaddress");
        // The detector exists only for screens that implement the listener. Otherwise bottomDrag
        // stays null and dispatchTouchEvent skips it.
        if (this instanceof OnBottomDragListener) {
            bottomDrag = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    float dx = e2.getX() - e1.getX();
                    // A fling counts when it starts in the lower fifth of the window, moves more
                    // sideways than up or down, and covers over 100 pixels sideways. E.g. with a
                    // window height of 1000, a start at y 850 is past 800, and with dx -150 the
                    // listener gets true, a leftward drag.
                    boolean atBottom = e1.getY() > getWindow().getDecorView().getHeight() * 4 / 5;
                    if (atBottom && Math.abs(dx) > Math.abs(e2.getY() - e1.getY()) && Math.abs(dx) > 100) {
                        ((OnBottomDragListener) BaseActivity.this).onDragBottom(dx < 0);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the detector takes the fling, the event is not passed on to the views; otherwise
        // normal dispatch runs.
        return bottomDrag != null && bottomDrag.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection needs the views of the layout just set, so it must follow the super call.
        FinalActivity.initInjectedView(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        FinalActivity.initInjectedView(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        FinalActivity.initInjectedView(this);
    }

    public Activity getActivity() {
        return this;
    }

    public void initData() {
    }

    public void initEvent() {
    }

    @Override
    public void onClick(View v) {
        // ib_1 is the back button on every screen that binds it to onClick; subclasses call
        // super.onClick to keep that.
        if (v.getId() == R.id.ib_1) {
            onBackPressed();
        }
    }

    /** Posts a form of this screen; the reply's message shows, and the screen closes once the form is taken. */
    protected void submit(final String path, final List<MapEntity> form) {
        // The dialog shows until the handler gets the reply.
        dialog = tool.createDialog();
        dialog.show();
        // The token goes in at index 0 of the caller's own list, which is changed in place.
        form.add(0, new MapEntity("access_token", access_token));
        poolExecutor.submit(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                // The request runs on the pool thread, and its ConnectInfo reaches the main looper
                // through submitted.
                message.obj = tool.sendPostMessageGetEntity(path, tool.getMap(form));
                submitted.sendMessage(message);
            }
        });
    }

    private final HandlerBase submitted = new HandlerBase(this) {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed before the reply is parsed, so it closes even when the reply
            // cannot be read.
            tool.dismissDialog(dialog);
            ConnectInfo info = (ConnectInfo) msg.obj;
            try {
                // The reply body must be JSON with a message field. A parse failure is printed and
                // the screen stays open.
                tool.setToast(new JSONObject(info.getResult()).getString("message"));
                if (info.isSuccess) {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /** A screen that waited for permissions starts again once they are all granted. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission leaves the screen as it is; an empty result array counts as all
        // granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        recreate();
    }
}
