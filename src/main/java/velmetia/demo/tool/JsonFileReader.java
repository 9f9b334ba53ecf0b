/*
 * Reads a whole asset file into a string. It copies the file into memory in 4 KB chunks and
 * decodes the bytes as UTF-8.
 */
package velmetia.demo.tool;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads a text file of the assets.
 */
public class JsonFileReader {

    /** "" when the asset can't be read. */
    public static String getJson(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // Stops at the end of the stream, where read returns -1.
            for (int n; (n = in.read(b)) > 0;) {
                out.write(b, 0, n);
            }
            in.close();
            // Decoding only after every byte is in keeps a multi-byte UTF-8 character whole, even
            // when it straddles two chunks.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
