package velmetia.demo.bean;

import android.widget.EditText;

/**
 * A form value that must not be empty, the string resource shown when it is, and its field.
 */
public class CheckEntity {
    public String value;
    public int msgRes;
    public EditText edit;

    public CheckEntity(String value, int msgRes, EditText edit) {
        this.value = value;
        this.msgRes = msgRes;
        this.edit = edit;
    }
}
