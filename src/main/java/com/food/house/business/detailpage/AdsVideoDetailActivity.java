/*
 * Plays an ad video full screen behind a transparent status bar, with a title, a link to a web
 * page and a report button. onCreate reads the web link, video path and title from the intent
 * extras, binds views and listeners through initView, sets the video path and then requests the
 * report reasons. The VideoView callbacks and the lifecycle methods share currentPosition and
 * isAutoPlaying. Tapping the video or leaving the screen saves the position and pauses. The play
 * button or a new prepare seeks back to the saved position. After onRestart, autoplay is off, so
 * the prepared callback leaves the video paused. The report button is made visible only after the
 * server returns a non-empty list of reasons.
 */
package com.food.house.business.detailpage;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.food.house.R;
import com.food.house.baseui.BaseActivity;
import com.food.house.baseui.listener.OnRcvItemClickListener;
import com.food.house.baseui.utils.CollectionUtils;
import com.food.house.baseui.utils.IntentCenter;
import com.food.house.baseui.widget.BaseAlertDialog;
import com.food.house.business.api.FoodApiService;
import com.food.house.business.detailpage.model.ReportMode;
import com.food.house.network.request.FoodRequest;

import java.util.ArrayList;
import java.util.List;

public class AdsVideoDetailActivity  extends BaseActivity {
    VideoView mVideoView;
    private ImageView videoBack;
    private ImageView appealBtn;
    private TextView adsTitleView;
    private TextView adsDescView;
    private String webUrl;
    private String videoUrl;
    private String title;
    private ProgressBar mProgressBar;

    private ImageView startVideoPlay;
    /**
     * Playback offset in milliseconds. A tap-pause and onPause save it, the play button and the
     * prepared callback seek to it, and completion resets it to 0.
     */
    private int currentPosition = 0;
    /**
     * True on first launch so the prepared callback starts playback; onRestart sets it to false
     * and nothing sets it back.
     */
    private boolean isAutoPlaying = true;
    /**
     * Report reasons appended by getReportList; while this is empty the report button click does
     * nothing.
     */
    private List<String> appeals = new ArrayList<>();



    @Override
    protected int getContentViewLayoutId() {
        return R.layout.ads_video_detail_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        Window window = getWindow();
        //需要设置这个flag contentView才能延伸到状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //去掉Activity上面的状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //这个方法可以改变状态栏的背景色 5.0之后
        window.setStatusBarColor(Color.TRANSPARENT);
        //内容布局延伸到状态栏下方
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        super.onCreate(savedInstanceState);

        // getToolbar comes from BaseActivity; its toolbar is hidden because the page draws its own
        // back button.
        getToolbar().setVisibility(View.GONE);

        // With no extras all three strings stay null, which leads to the error toast below and a
        // hidden title.
        Bundle page_params = getIntent().getExtras();
        if (null != page_params) {
            webUrl = page_params.getString("web_url");
            videoUrl = page_params.getString("video_url");
            title = page_params.getString("ads_title_name");
        }

        initView();
        // A missing or empty path means no path is set, so none of the player callbacks registered
        // in initListener ever run.
        if (!TextUtils.isEmpty(videoUrl))    {
            // 设置播放加载路径
            mVideoView.requestFocus();
            mVideoView.setVideoPath(videoUrl);

        } else {
            Toast.makeText(this, "视频链接错误", Toast.LENGTH_SHORT).show();
        }

        if (!TextUtils.isEmpty(title)) {
            adsTitleView.setVisibility(View.VISIBLE);
            adsTitleView.setText(title);
        } else {
            adsTitleView.setVisibility(View.GONE);
        }
        // The reasons are requested whether or not the video path was valid.
        getReportList();
    }

    private void initView() {
        videoBack = findViewById(R.id.video_back);
        appealBtn = findViewById(R.id.ads_appeal_btn);
        startVideoPlay = findViewById(R.id.start_image_btn);
        // The play button stays hidden until playback is paused by a tap, or until the video is
        // prepared with autoplay off.
        startVideoPlay.setVisibility(View.GONE);
        mProgressBar = findViewById(R.id.preview_progressbar);
        // 设置加载进度条不停转动
        mProgressBar.setIndeterminate(true);
        mVideoView = findViewById(R.id.preview_video_view);
        adsTitleView = findViewById(R.id.ads_title_name);
        adsDescView = findViewById(R.id.ads_desc_btn);
        // Listeners are registered last because every lambda refers to the view fields assigned
        // above.
        initListener();
    }

    private void initListener() {
        /*
         *  返回
         */
        videoBack.setOnClickListener(v -> finish());

        /*
         *  广告描述
         */
        adsDescView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(webUrl)) {
                // The link opens only when the extras supplied a non-empty web URL.
                IntentCenter.startActivity(this, webUrl);
            }
        });

        /*
         *  举报按钮
         */
        appealBtn.setOnClickListener(v -> {
            if (CollectionUtils.isEmpty(appeals)) {
                return;
            }
            showReportDialog(appeals);
        });

        /*
         *  播放按钮
         */
        startVideoPlay.setOnClickListener(v -> {
            // The button is hidden before the playing check, so a tap while the video is already
            // playing only hides it.
            startVideoPlay.setVisibility(View.GONE);
            if (mVideoView.isPlaying()) {
                return;
            }
            // 跳到播放位置
            mVideoView.seekTo(currentPosition);
            mVideoView.start();
        });

        /*
         *  点击视频
         */
        mVideoView.setOnTouchListener((v, event) -> {
            // Only the press is handled, and only while playing. Returning false leaves the event
            // unconsumed for the view's own handling.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mVideoView.isPlaying()) {
                    // The position is read before pausing so the play button can resume from the
                    // same point.
                    currentPosition = mVideoView.getCurrentPosition();
                    mVideoView.pause();
                    startVideoPlay.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                }
            }
            return false;
        });


        /*
         * 错误
         */
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own; the spinner is hidden and nothing else is shown.
            mProgressBar.setVisibility(View.GONE);
            return true;
        });

        /*
         * 视频预加载完毕
         */
        mVideoView.setOnPreparedListener(mp -> {
            mProgressBar.setVisibility(View.GONE);
            // The first prepare starts playback. A prepare after onRestart pauses and shows the
            // play button instead.
            if (isAutoPlaying) {
                // 开始播放
                mVideoView.start();
            } else {
                mVideoView.pause();
                startVideoPlay.setVisibility(View.VISIBLE);
            }
            // A saved position of 0 (first launch or after completion) seeks to 10 ms instead; any
            // other saved position is restored.
            if (currentPosition == 0) {
                //拖动到10毫秒
                mVideoView.seekTo(10);
            }else {
                mVideoView.seekTo(currentPosition);
            }
            // 延迟去掉视频背景
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mVideoView.setBackground(null);
                }
            }, 300);
        });


        /*
         *  视频播放完毕
         */
        mVideoView.setOnCompletionListener(player -> {
            // Completion restarts from 0, so the video loops until the user pauses it or leaves.
            currentPosition = 0;
            //从0开始
            mVideoView.seekTo(currentPosition);
            mVideoView.start();
        });


        /*
         * 视频卡顿
         */
        mVideoView.setOnInfoListener((mp, what, extra) -> {
            // Buffering events are ignored while not playing, so a paused video never brings the
            // spinner back; false is always returned.
            boolean isPlaying = mVideoView.isPlaying();
            if (!isPlaying) return false;
            switch (what){
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    mProgressBar.setVisibility(View.VISIBLE);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    mProgressBar.setVisibility(View.GONE);
                    break;
            }
            return false;
        });
    }


    private void showReportDialog(List<String> list) {
        // The dialog content is inflated without a parent; the dialog builder hosts it through
        // setView.
        View dialoglayout = LayoutInflater.from(this).inflate(R.layout.report_dialog, null);
        RecyclerView recyclerview = dialoglayout.findViewById(R.id.rlv_report);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        ReportAdapter adapter = new ReportAdapter(R.layout.item_report, list, this);
        recyclerview.setAdapter(adapter);

        BaseAlertDialog dialog = new BaseAlertDialog.Builder(this)
                .setView(dialoglayout)
                .setNegativeButton("取消", null)
                .setCancelable(true)
                .show(false);

        // The listener is attached after the dialog is built so it can capture the dialog. A tap
        // sends the chosen reason and then closes the dialog.
        adapter.setOnItemClickListener(new OnRcvItemClickListener<String>() {
            @Override
            public void onItemClick(View v, String s) {
                report(s);
                dialog.onDismiss(null);
            }
        });
    }

    private void report(String name) {
        // The selected reason text is sent as is. A toast appears only when the server answers
        // true; no other outcome gives the user any feedback here.
        new FoodRequest<Boolean>().setRequest(FoodApiService.getService().setReport(name))
                .setSuccessListener(success -> {
                    if (success) {
                        Toast.makeText(this, "举报成功", Toast.LENGTH_SHORT).show();
                    }
                }).start();
    }

    /**
     * 获取举报列表
     */
    private void getReportList() {
        // Called once from onCreate. Results are appended to appeals, so a second call would
        // duplicate the reasons.
        new FoodRequest<ReportMode>().setRequest(FoodApiService.getService().getReportList())
                .setSuccessListener(result -> {
                    if (result != null) {
                        // A null result or an empty list returns early and leaves the report
                        // button untouched.
                        if (CollectionUtils.isEmpty(result.getComplainList())) {
                            return;
                        }
                        appeals.addAll(result.getComplainList());
                        /* 显示 举报按钮 */
                        appealBtn.setVisibility(View.VISIBLE);
                    }
                }).start();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // On return the video is left paused, and the user resumes it with the play button: the
        // view prepares the video again, and without autoplay the prepared callback keeps it paused.
        startVideoPlay.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        isAutoPlaying = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
            // The position is read after pausing, so a later play-button tap or prepare resumes
            // from where the user left.
            currentPosition = mVideoView.getCurrentPosition();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
