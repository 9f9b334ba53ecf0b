/*
 * Shows four on/off switch images whose states come from SettingUtil's stored booleans, and flips
 * a state when its image is tapped. All states are written back in onDestroy, but only if any
 * switch was tapped. onCreate runs initView before initData and initEvent, because both of those
 * index ivSettings. A right-to-left bottom drag restores the defaults and loads them back into the
 * switches.
 */
package velmetia.demo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import velmetia.demo.R;
import velmetia.demo.bean.ViewcontentEntity;

import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.SettingUtil;

public class SettingActivity extends BaseActivity implements OnBottomDragListener, View.OnClickListener {
    private static final String TAG = "SettingActivity";
    /**
     * Builds an explicit intent that callers use to start this screen.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }
    @ViewInject(id =R.id.tv_title,click = "onClick")
    TextView tv_title;
    @ViewInject(id =R.id.b_button,click = "onClick")
    Button b_button;
    @ViewInject(id =R.id.ib_1,click = "onClick")
    ImageButton ib_1;
    @Override
    public Activity getActivity() {
        return this;
    }
    private ImageView[] ivSettings;
    private boolean[] settings;
    /**
     * Index 0 is the off image and index 1 the on image, matching isToOn ? 1 : 0 in setSwitch.
     */
    private int[] switchResIds = new int[]{R.drawable.off, R.drawable.on};
    /**
     * Set by any tap on a switch; onDestroy saves the states only when it is true.
     */
    private boolean isSettingChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        List<ViewcontentEntity>  list = new ArrayList<ViewcontentEntity>();
        list.add(new ViewcontentEntity(tv_title,"设置"));
        list.add(new ViewcontentEntity(b_button,realname));
        tool.setTitleAndButton(list);
        initView();
        initData();
        initEvent();
    }

    public void initView() {
        // Four slots; setSwitch rejects any index outside 0 to 3.
        ivSettings = new ImageView[4];
        ivSettings[0] = (ImageView)findViewById(R.id.iv_1);
        ivSettings[1] = (ImageView)findViewById(R.id.ivSettingPreload);
        ivSettings[2] = (ImageView)findViewById(R.id.ivSettingVoice);
        ivSettings[3] = (ImageView)findViewById(R.id.ivSettingVibrate);

    }

    private void setSwitch(int which, boolean isToOn) {
        // An out-of-range which, or a call after onDestroy has cleared ivSettings, only logs and
        // returns.
        if (ivSettings == null || which < 0 || which >= ivSettings.length) {
            Log.e(TAG, "ivSettings == null || which < 0 || which >= ivSettings.length >> reutrn;");
            return;
        }
        ivSettings[which].setImageResource(switchResIds[isToOn ? 1 : 0]);
        // Keeps settings in step with the image, so the next tap flips the state that is shown.
        settings[which] = isToOn;
    }

    @Override
    public void initEvent() {
        for (int i = 0; i < ivSettings.length; i++) {
            final int which = i;
            ivSettings[which].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isSettingChanged = true;
                    setSwitch(which, ! settings[which]);
                }
            });
        }
    }

    /** The switches show their stored state. */
    @Override
    public void initData() {
        // Each stored value goes through setSwitch; an index of 4 or more is skipped by
        // setSwitch's range check.
        settings = SettingUtil.getAllBooleans(this);
        for (int i = 0; i < settings.length; i++) {
            setSwitch(i, settings[i]);
        }
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        if (rightToLeft) {
            // Resets the stored values, then initData reads them again so the images match the
            // defaults.
            SettingUtil.restoreDefault();
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // What the user switched is kept.
        if (isSettingChanged) {
            SettingUtil.putAllBoolean(settings);
        }
        // With ivSettings null, any later setSwitch call returns at its null check.
        ivSettings = null;
        settings = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //标题栏
            case R.id.ib_1:
                // Only ib_1 is handled here; other ids do nothing.
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
