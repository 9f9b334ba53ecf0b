package velmetia.demo.bean;

import android.widget.TextView;

/**
 * A view and the text it is to show.
 */
public class ViewcontentEntity {
    public TextView view;
    public String text;

    public ViewcontentEntity(TextView view, String text) {
        this.view = view;
        this.text = text;
    }
}
