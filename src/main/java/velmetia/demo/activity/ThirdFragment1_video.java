/*
 * Shows four live streams for one device in a two-by-two grid of VideoViews, with the device id
 * taken from the launching Intent. onCreate builds one playlist URL per channel (0 to 3), calls
 * init to bind the views, attaches prepared listeners that hide each tile's placeholder, then
 * starts all four players. A single shared click listener handles the four tile containers.
 * Tapping a tile the first time selects it and deselects the other three. Tapping the selected
 * tile again toggles between showing only that tile (or its row) and restoring the full grid.
 */
package velmetia.demo.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.VideoView;

import net.tsz.afinal.annotation.view.ViewInject;

import velmetia.demo.R;
import velmetia.demo.config.Config;

/**
 * 设备详情视频播放页面
 */
public class ThirdFragment1_video extends BaseActivity {

    /**
     * Read from the "deviceId" Intent extra and concatenated unencoded into every stream URL.
     */
    String deviceId;
    private VideoView videoView;
    private VideoView videoView1;
    private VideoView videoView2;
    private VideoView videoView3;
    /**
     * layout to layout3 are the clickable containers of the four tiles; linLayout and linLayout1
     * are rows whose visibility the click handler reads as its expanded or collapsed flag.
     */
    LinearLayout linLayout, linLayout1, layout, layout1, layout2, layout3;
    /**
     * The afinal annotation binds this button and routes its clicks to the onClick method below.
     */
    @ViewInject(id = R.id.ib_1, click = "onClick")
    ImageButton ib_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        deviceId = getIntent().getStringExtra("deviceId");
        // A null or empty id triggers back navigation, since the stream URLs would carry no
        // device.
        if (deviceId == null || deviceId.equals("")) {
            onBackPressed();
        }

        // The four URLs differ only in Channel and Session; channel N feeds videoViewN, with the
        // unsuffixed view on channel 0.
        String path = Config.video + "/RealPlay.m3u8?DevIDNO=" + deviceId
                + "&Channel=0&StreamType=0&Session=123";
        String path1 = Config.video + "/RealPlay.m3u8?DevIDNO=" + deviceId
                + "&Channel=1&StreamType=0&Session=591911853";
        String path2 = Config.video + "/RealPlay.m3u8?DevIDNO=" + deviceId
                + "&Channel=2&StreamType=0&Session=591911853";
        String path3 = Config.video + "/RealPlay.m3u8?DevIDNO=" + deviceId
                + "&Channel=3&StreamType=0&Session=591911853";
        // Must run before the listeners and playback below, because the VideoView fields stay null
        // until init assigns them.
        init();
        // Each placeholder is hidden only when its own stream is ready, so a channel that never
        // prepares keeps its placeholder.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                findViewById(R.id.placeholder).setVisibility(View.GONE);
            }
        });
        videoView1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                findViewById(R.id.placeholder1).setVisibility(View.GONE);
            }
        });
        videoView2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                findViewById(R.id.placeholder2).setVisibility(View.GONE);
            }
        });
        videoView3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                findViewById(R.id.placeholder3).setVisibility(View.GONE);
            }
        });
        videoView.setVideoPath(path);
        videoView.start();
        videoView1.setVideoPath(path1);
        videoView1.start();
        videoView2.setVideoPath(path2);
        videoView2.start();
        videoView3.setVideoPath(path3);
        videoView3.start();
    }

    @Override
    public void onClick(View v) {
        // Delegates the injected button's clicks entirely to BaseActivity.
        super.onClick(v);
    }

    /**
     * Looks up every view that the handlers use and attaches the shared listener to the four tile
     * containers.
     */
    private void init() {
        videoView = (VideoView) findViewById(R.id.videoView);
        videoView1 = (VideoView) findViewById(R.id.videoView1);
        videoView2 = (VideoView) findViewById(R.id.videoView2);
        videoView3 = (VideoView) findViewById(R.id.videoView3);
        layout = (LinearLayout) findViewById(R.id.layout);
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        layout3 = (LinearLayout) findViewById(R.id.layout3);
        linLayout = (LinearLayout) findViewById(R.id.linlayout);
        linLayout1 = (LinearLayout) findViewById(R.id.linlayout1);
        layout.setOnClickListener(onClickListener);
        layout1.setOnClickListener(onClickListener);
        layout2.setOnClickListener(onClickListener);
        layout3.setOnClickListener(onClickListener);

    }

    /**
     * 点击事件
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Every case has two stages: an unselected tile only becomes the sole selected one,
            // and a selected tile toggles expansion.
            switch (view.getId()) {
                case R.id.layout:
                    //第一个播放窗口
                    if (layout.isSelected()) {
                        // linLayout1 being GONE means an earlier tap collapsed the grid, so this
                        // branch restores it and restarts the three other players.
                        if (linLayout1.getVisibility() == View.GONE) {
                            layout1.setVisibility(View.VISIBLE);
                            videoView1.setVisibility(View.VISIBLE);
                            videoView2.setVisibility(View.VISIBLE);
                            videoView3.setVisibility(View.VISIBLE);
                            linLayout1.setVisibility(View.VISIBLE);
                            videoView2.start();
                            videoView1.start();
                            videoView3.start();
                        } else {
                            // Collapses to the first tile by hiding the other three players and
                            // linLayout1, which the next tap on this tile reads back as GONE.
                            layout1.setVisibility(View.GONE);
                            videoView1.setVisibility(View.INVISIBLE);
                            videoView2.setVisibility(View.INVISIBLE);
                            videoView3.setVisibility(View.INVISIBLE);
                            linLayout1.setVisibility(View.GONE);
                        }
                    } else {
                        // Moves the selection here. For example, after tapping tile 3, a tap on
                        // tile 1 only selects tile 1, and a second tap on tile 1 collapses the
                        // grid.
                        layout.setSelected(true);
                        layout1.setSelected(false);
                        layout2.setSelected(false);
                        layout3.setSelected(false);
                    }
                    break;
                case R.id.layout1:
                    //第二个播放窗口
                    if (layout1.isSelected()) {
                        // Mirrors the first tile's case, using the same linLayout1 flag, but here
                        // the other players are hidden with GONE instead of INVISIBLE.
                        if (linLayout1.getVisibility() == View.GONE) {
                            layout.setVisibility(View.VISIBLE);
                            videoView.setVisibility(View.VISIBLE);
                            videoView2.setVisibility(View.VISIBLE);
                            videoView3.setVisibility(View.VISIBLE);
                            linLayout1.setVisibility(View.VISIBLE);
                            videoView.start();
                            videoView2.start();
                            videoView3.start();
                        } else {
                            layout.setVisibility(View.GONE);
                            videoView.setVisibility(View.GONE);
                            videoView2.setVisibility(View.GONE);
                            videoView3.setVisibility(View.GONE);
                            linLayout1.setVisibility(View.GONE);
                        }
                    } else {
                        layout.setSelected(false);
                        layout1.setSelected(true);
                        layout2.setSelected(false);
                        layout3.setSelected(false);
                    }
                    break;
                // For the third and fourth tiles the toggle keys on linLayout and hides only the
                // partner tile in the same row.
                case R.id.layout2:
                    //第三个播放窗口
                    if (layout2.isSelected()) {
                        // Expanding shows layout3 and linLayout again and restarts the three other
                        // players.
                        if (linLayout.getVisibility() == View.GONE) {
                            layout3.setVisibility(View.VISIBLE);
                            linLayout.setVisibility(View.VISIBLE);
                            videoView.start();
                            videoView1.start();
                            videoView3.start();
                        } else {
                            // Hides the partner tile and linLayout. A later tap on tile 3 or tile
                            // 4 then sees linLayout as GONE and restores them.
                            layout3.setVisibility(View.GONE);
                            linLayout.setVisibility(View.GONE);
                        }
                    } else {
                        layout.setSelected(false);
                        layout1.setSelected(false);
                        layout2.setSelected(true);
                        layout3.setSelected(false);
                    }
                    break;
                case R.id.layout3:
                    //第四个播放窗口
                    if (layout3.isSelected()) {
                        if (linLayout.getVisibility() == View.GONE) {
                            layout2.setVisibility(View.VISIBLE);
                            linLayout.setVisibility(View.VISIBLE);
                            videoView.start();
                            videoView1.start();
                            videoView2.start();
                        } else {
                            layout2.setVisibility(View.GONE);
                            linLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // Selecting the fourth tile clears the other three, keeping at most one
                        // tile selected at a time.
                        layout.setSelected(false);
                        layout1.setSelected(false);
                        layout2.setSelected(false);
                        layout3.setSelected(true);
                    }
                    break;
            }
        }
    };
}
