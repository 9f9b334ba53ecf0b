/*
 * Downloads the update package and opens it with the system installer. download streams
 * Config.UPDATE_SERVER into the cache directory on the pool thread. It sends handler one message
 * per chunk (what 1, percent in arg1), then one with the file (what 2) or one for a failure (what
 * 3). The handler runs on the main looper: it updates the bar and text, and on completion clears
 * the application's download flag and opens the package through a FileProvider URI.
 */
package velmetia.demo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.annotation.view.ViewInject;

import velmetia.demo.Base.HandlerBase;
import velmetia.demo.R;
import velmetia.demo.config.Config;

/**
 * Downloads the new version from the update server, shows the progress, and hands the package to
 * the installer.
 */
public class NotificationUpdateActivity extends BaseActivity {
    @ViewInject(click = "onClick", id = R.id.ib_1)
    ImageButton ib_1;
    @ViewInject(id = R.id.tv_title)
    TextView tv_title;
    @ViewInject(id = R.id.tv_1)
    TextView tv_1;
    @ViewInject(id = R.id.pb_1)
    ProgressBar pb_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_update);
        tv_title.setText("系统升级");
        download();
    }

    public void download() {
        tv_1.setText("正在下载：0%");
        poolExecutor.submit(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(Config.UPDATE_SERVER).openConnection();
                    c.setConnectTimeout(20000);
                    c.setReadTimeout(20000);
                    // -1 when the server gives no length; the progress then stays at 0.
                    long total = c.getContentLength();
                    InputStream in = c.getInputStream();
                    // The package goes into the cache directory and overwrites any earlier
                    // download with the same name.
                    File file = new File(getCacheDir(), "shipper.apk");
                    OutputStream out = new FileOutputStream(file);
                    byte[] b = new byte[8192];
                    long done = 0;
                    // Reading stops at the first read that returns 0 or less; end of stream is -1.
                    for (int n; (n = in.read(b)) > 0;) {
                        out.write(b, 0, n);
                        done += n;
                        Message progress = new Message();
                        progress.what = 1;
                        // Percent of bytes so far, e.g. 4096 of 16384 bytes gives 25. Multiplying
                        // as a long keeps large files from overflowing int.
                        progress.arg1 = total > 0 ? (int) (done * 100 / total) : 0;
                        handler.sendMessage(progress);
                    }
                    out.close();
                    in.close();
                    // Reached only when every write and close succeeded; any exception leaves what
                    // as 3.
                    message.what = 2;
                    message.obj = file;
                } catch (Exception e) {
                    message.what = 3;
                }
                handler.sendMessage(message);
            }
        });
    }

    private HandlerBase handler = new HandlerBase(this) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                pb_1.setProgress(msg.arg1);
                tv_1.setText("正在下载：" + msg.arg1 + "%");
            } else if (msg.what == 2) {
                pb_1.setProgress(100);
                tv_1.setText("下载完成");
                // The flag is cleared only on success; a failure leaves it as it was.
                app.setDownload(false);
                // The authority must match a FileProvider declared as the package name plus
                // .fileprovider. The content URI lets the installer read a file in this app's
                // private cache.
                Uri uri = FileProvider.getUriForFile(getActivity(), getPackageName() + ".fileprovider", (File) msg.obj);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // The read grant gives the installer access to the URI; NEW_TASK starts the
                // installer in its own task.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                // Any other code, which download sets only as 3, is a failed download.
                tv_1.setText("下载失败，请稍后重试");
                tool.setToast("下载失败，请检查网络");
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
