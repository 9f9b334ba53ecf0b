/*
 * Posts a verification application from three required fields. form supplies the application type,
 * the title and the field hints, and subclasses such as TransportcCompanyVerifucation override it
 * to reuse this screen for other kinds of verification. onCreate applies the title and hints;
 * submit checks each field and posts type, name, number and phone through BaseActivity.submit.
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
 * Applies for owner verification: name, ID number and phone, all required. The application then
 * waits for review.
 */
public class OwnerVerificationActivity extends BaseActivity {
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

    /** The verification applied for, its title and the hints of its three fields. */
    protected String[] form() {
        // Index 0 is the type sent to the server, 1 the title, and 2 to 4 the hints of et_1 to
        // et_3 in order. Overrides must keep this layout and length.
        return new String[]{"owner", "货主认证", "真实姓名", "身份证号", "联系电话"};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_apply);
        String[] form = form();
        tv_title.setText(form[1]);
        et_1.setHint(form[2]);
        et_2.setHint(form[3]);
        et_3.setHint(form[4]);
    }

    private void submit() {
        List<EditText> edits = new ArrayList<EditText>();
        edits.add(et_1);
        edits.add(et_2);
        edits.add(et_3);
        List<String> values = tool.getStrByEdittext(edits);
        List<CheckEntity> checks = new ArrayList<CheckEntity>();
        // Every field gets the same check message, tied to its own EditText.
        for (int i = 0; i < edits.size(); i++) {
            checks.add(new CheckEntity(values.get(i), R.string.check_apply, edits.get(i)));
        }
        if (!tool.setCheck(checks, new ArrayList<View>(edits))) {
            return;
        }
        List<MapEntity> list = new ArrayList<MapEntity>();
        // form() is called again here, so an override should return the same type each time.
        list.add(new MapEntity("type", form()[0]));
        // The keys stay name, number and phone for every kind of application; only the hints
        // differ.
        list.add(new MapEntity("name", values.get(0)));
        list.add(new MapEntity("number", values.get(1)));
        list.add(new MapEntity("phone", values.get(2)));
        submit(Config.user + "/companies/apply", list);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.b_submit) {
            submit();
        }
    }
}
