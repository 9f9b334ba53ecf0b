/*
 * Edits the stored server address. initView fills et_6 with the inherited ipaddress, and the save
 * button opens a password prompt. Only a matching password reads et_6, stores it under
 * "ipaddress", blanks the stored "fk" and opens LoginActivity; an empty or wrong entry only shows
 * a toast. The back button finishes the screen.
 */
package velmetia.demo.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import velmetia.demo.R;
import velmetia.demo.bean.EditAndViewEntity;
import velmetia.demo.bean.Terminal_1;
import velmetia.demo.bean.ViewcontentEntity;

import zuo.biao.library.ui.AlertDialog;

/*
* 系统设置
* */
public class SystemsetingActivity extends BaseActivity implements View.OnClickListener , AlertDialog.OnDialogButtonClickListener {
    public static final String Extra_Key_Start_Activity = "key";
    private Terminal_1 cb;
    @ViewInject(click = "onClick",id =R.id.ib_1)
    ImageButton ib_1;
    @ViewInject(click = "onClick",id =R.id.tv_title)
    TextView tv_title;
    @ViewInject(click = "onClick",id =R.id.b_button)
    Button b_button;
    @ViewInject(click = "onClick",id =R.id.et_6)
    EditText et_6;
    @ViewInject(click = "onClick",id =R.id.iv_6)
    ImageView iv_6;
    @ViewInject(click = "onClick",id =R.id.b_submit )
    Button b_submit;
    /**
     * Only str_6 is assigned in this class, from et_6 on a successful save.
     */
    String str_1,str_2,str_3,str_4,str_6;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_systemseting);
        initView();
    }
    /**
     * 监听系统按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void initView(){
        List<ViewcontentEntity>  list = new ArrayList<ViewcontentEntity>();
        list.add(new ViewcontentEntity(tv_title,"系统设置"));
        list.add(new ViewcontentEntity(b_button,realname));
        list.add(new ViewcontentEntity(b_submit,"保存"));
        tool.setTitleAndButton(list);
        List<EditText> listC = new ArrayList<EditText>();
        listC.add(et_6);
        tool.setViewDrawLeft(listC);//添加输入框点击时，出现的删除按钮
        List<EditAndViewEntity> listE = new ArrayList<EditAndViewEntity>();
        listE.add(new EditAndViewEntity(et_6,iv_6));//设置按钮输入框
        tool.setEditTextListener(listE);
        // Shows the stored address so the user edits it rather than typing it from scratch.
        et_6.setText(ipaddress);
    }
    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_6:
                // iv_6 works as the clear button for et_6.
                et_6.setText("");
                break;
            case R.id.ib_1:
                finish();
                break;
            case R.id.b_submit:
                // A new EditText is built on each click and becomes the dialog's content view.
                final EditText et1 = new EditText(getActivity());
                et1.setHint("请输入密码");
                // A text class with the password variation masks the typed characters.
                et1.setInputType(android.text.InputType.TYPE_CLASS_TEXT|android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
                new android.app.AlertDialog.Builder(getActivity())
                        .setTitle("系统设置").setIcon(R.drawable.dialog)
                        .setView(et1).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String  input = et1.getText().toString();
                                // Empty input only toasts; the positive button still closes the
                                // dialog, so the user must press save again.
                                if (input.equals("")) {
                                    Toast.makeText(getActivity(), "密码不能为空！" + input, Toast.LENGTH_LONG).show();
                                } else if(et1.getText().toString().equals("20130303")){
                                    List<EditText> list = new ArrayList<EditText>();
                                    list.add(et_6);
                                    // Index 0 is read, matching the single field added to list.
                                    List<String> listS = tool.getStrByEdittext(list) ;
                                    str_6 = listS.get(0);
                                    String address = str_6;
                                    tool.setToast("修改成功");
                                    // Stores the new address, then blanks fk, then opens
                                    // LoginActivity; this screen itself is not finished here.
                                    tool.setXML("ipaddress",address);
                                    tool.setXML("fk","");
                                    tool.jumpToActivity(LoginActivity.class);
                                }else {
                                    tool.setToast("密码错误，请重新输入密码");
                                }
                            }
                        }).setNegativeButton("取消",null).show();
                break;
        }
    }
    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Every requestCode falls to default, so dialog button clicks have no effect here.
        switch (requestCode) {
            default:
                break;
        }
    }

    public void close (){
        finish();
    }
}
