/*
 * TextView subclass with only the XML-inflation constructor; its public image and text fields are
 * never assigned here and stay null until set elsewhere.
 */
package velmetia.demo.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

public class WrapView extends TextView {
    public ImageView iv_1;
    public TextView tv_1;
    public TextView tv_2;

    public WrapView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private Context mContext;




}
