/*
 * Posts a new vehicle from three text fields. submit reads the fields, checks only the plate
 * number, and sends number, length and type through BaseActivity.submit. That call shows the reply
 * and closes the screen when it succeeds.
 */
package velmetia.demo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import velmetia.demo.R;
import velmetia.demo.bean.CheckEntity;
import velmetia.demo.bean.MapEntity;
import velmetia.demo.config.Config;

/**
 * Adds a vehicle of the company: its plate number, length and type. It waits for review.
 */
public class AddcarActivity extends BaseActivity {
    @ViewInject(click = "onClick", id = R.id.ib_1)
    ImageButton ib_1;
    @ViewInject(id = R.id.tv_title)
    TextView tv_title;
    @ViewInject(id = R.id.et_1)
    EditText et_1;
    @ViewInject(id = R.id.et_2)
    EditText et_2;
    @ViewInject(id = R.id.et_3)
    EditText et_3;
    @ViewInject(click = "onClick", id = R.id.b_submit)
    Button b_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcar);
        tv_title.setText("添加车辆");
    }

    private void submit() {
        List<EditText> edits = new ArrayList<EditText>();
        edits.add(et_1);
        edits.add(et_2);
        edits.add(et_3);
        List<String> values = tool.getStrByEdittext(edits);
        List<CheckEntity> checks = new ArrayList<CheckEntity>();
        // Only the first field gets a check; length and type are sent as typed, even when empty.
        checks.add(new CheckEntity(values.get(0), R.string.check_number, et_1));
        // When the check fails, nothing is sent.
        if (!tool.setCheck(checks, new ArrayList<View>(edits))) {
            return;
        }
        List<MapEntity> list = new ArrayList<MapEntity>();
        list.add(new MapEntity("number", values.get(0)));
        list.add(new MapEntity("lengthName", values.get(1)));
        list.add(new MapEntity("typeName", values.get(2)));
        submit(Config.vehicle + "/vehicle/add", list);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick handles the back button; only submit is added here.
        if (v.getId() == R.id.b_submit) {
            submit();
        }
    }
}
