/*
 * Loads an image from the app's assets and returns a drawable for it. A bitmap that carries a
 * compiled nine-patch chunk becomes a NinePatchDrawable that stretches by that chunk, and any
 * other bitmap becomes a plain BitmapDrawable.
 */
package velmetia.demo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Drawables from images of the assets; a compiled nine-patch stretches as one.
 */
public class NinePatchUtils {

    public static Drawable decodeDrawable(Context context, String assetName) throws IOException {
        InputStream in = context.getAssets().open(assetName);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();
        // getNinePatchChunk is non-null only for a bitmap decoded from a compiled nine-patch, so
        // an uncompiled .9.png in assets falls through to the plain drawable.
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            // The empty Rect gives the drawable zero padding on every side.
            return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
