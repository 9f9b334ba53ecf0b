/*
 * Pairs an EditText with a related View so both travel as one value; the fields are public and
 * mutable, so they can be changed directly or through the setters.
 */
package velmetia.demo.bean;

import android.view.View;
import android.widget.EditText;

public class EditAndViewEntity {
    public EditText edit;

    public View view;

    public EditAndViewEntity(EditText edit, View view) {
        this.edit = edit;
        this.view = view;
    }

    public EditText getEdit() {
        return edit;
    }

    public void setEdit(EditText edit) {
        this.edit = edit;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

}
