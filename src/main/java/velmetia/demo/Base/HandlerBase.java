package velmetia.demo.Base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A handler on the main looper. The context may be null: fragments and the application make
 * theirs before they have one.
 */
public class HandlerBase extends Handler {

    public HandlerBase(Context context) {
        super(Looper.getMainLooper());
    }
}
