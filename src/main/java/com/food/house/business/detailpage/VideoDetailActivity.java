/*
 * Shows one video with its uploader's details and lets the viewer like it, collect it, follow the
 * uploader, report it and read or post paged comments. onCreate reads two extras: the content key
 * used by every content request and the uploader's mobile used for follow and homepage calls. It
 * then finds the views, wires the listeners, requests the details and requests the list of report
 * reasons. The isLove, isCollect and isAttention flags and their counters change only after the
 * server answers true. page and currentCount drive comment paging. currentPosition and
 * isAutoPlaying carry playback state across touches, pauses and restarts.
 */
package com.food.house.business.detailpage;

import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.food.house.R;
import com.food.house.baseui.BaseActivity;
import com.food.house.baseui.ContentViewManager;
import com.food.house.baseui.listener.OnRcvItemClickListener;
import com.food.house.baseui.listener.RcvScrollListener;
import com.food.house.baseui.utils.CollectionUtils;
import com.food.house.baseui.utils.IntentCenter;
import com.food.house.baseui.widget.BaseAlertDialog;
import com.food.house.business.api.FoodApiService;
import com.food.house.business.detailpage.model.CommentDetailsModel;
import com.food.house.business.detailpage.model.FoodDetailsModel;
import com.food.house.business.detailpage.model.ReportMode;
import com.food.house.business.login.AccountUtils;
import com.food.house.business.util.Utils;
import com.food.house.imageloader.ImageLoader;
import com.food.house.network.listener.OnCompleteListener;
import com.food.house.network.listener.OnSuccessListener;
import com.food.house.network.request.FoodRequest;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailActivity extends BaseActivity {

    private ImageView videoBack;
    VideoView mVideoView;
    private ImageView startVideoPlay;
    private ProgressBar mProgressBar;
    /**
     * Playback position in milliseconds. It is saved on a pausing touch and in onPause, used when
     * the video is prepared or the play button is tapped, and reset to 0 when the video ends.
     */
    private int currentPosition = 0;
    /**
     * Starts true so the first preparation plays at once; onRestart sets it to false, and nothing
     * sets it back.
     */
    private boolean isAutoPlaying = true;
    /**
     * Key of the shown content from the "ContentUrlMd5" extra, sent with the detail, comment,
     * like, collect and report requests.
     */
    private String contentUrlMd5;
    private TextView userName, userVideoTitle;
    private TextView loveNum, collectNum, commentNum;
    private ImageView userIcon;
    private ImageView loveIcon, collectIcon, appealIcon, commentIcon;
    private TextView attentionBtn;
    private boolean isLove;
    private boolean isCollect;
    private boolean isAttention;
    /**
     * Uploader's mobile from the "UserMobile" extra; used to load the details, to follow or
     * unfollow and to open the uploader's homepage.
     */
    private String uploadUserMobile;
    /**
     * Local like and collect counts, seeded by updateView and moved by exactly one after each
     * confirmed toggle.
     */
    private int loveNumber, collectNumber;
    /**
     * Last visible display height seen by the popup's layout listener; 0 means not yet measured.
     * The field is not reset when the popup closes, so a later popup compares against the height
     * recorded by the earlier one.
     */
    private int rootViewVisibleHeight;
    private RecyclerView rvComment;
    private FoodCommentAdapter adapter;
    private List<CommentDetailsModel.CommentDetailsBean> list = new ArrayList<>();
    /**
     * One-based comment page last requested, shared between the scroll listener, getComment's
     * failure rollback and setComment's reload.
     */
    private int page = 1;
    /**
     * Row count of the last successful comment page; onBottom asks for another page only when it
     * equals 10.
     */
    private int currentCount;
    private LinearLayout llCommentEmpty;
    /**
     * Most recent comment input dialog, kept so the send button and the keyboard-hidden check can
     * close it.
     */
    private AlertDialog dialog;
    /**
     * Report reasons from the server, filled once by getReportList; while the list is empty,
     * tapping the report icon does nothing.
     */
    private List<String> appeals = new ArrayList<>();

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.food_video_detail_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window flags are set before super.onCreate. The status bar becomes transparent and
        // the layout extends under it, and ADJUST_PAN makes the keyboard pan the window instead of
        // resizing it.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT); //设置透明
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        // The base class's toolbar is hidden because this page has its own back button.
        getToolbar().setVisibility(View.GONE);
        // Without extras both keys stay null, and the requests below are still sent with null
        // values.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            contentUrlMd5 = bundle.getString("ContentUrlMd5");
            uploadUserMobile = bundle.getString("UserMobile");
        }
        // initView must come first, because updateView and the failure handlers write to the views
        // it finds.
        initView();
        initData();
        getReportList();
    }

    private void initView() {
        videoBack = findViewById(R.id.video_back);
        appealIcon = findViewById(R.id.appeal_btn);
        startVideoPlay = findViewById(R.id.start_image_btn);
        // The play button stays hidden until playback is paused by a touch or the page is
        // restarted.
        startVideoPlay.setVisibility(View.GONE);
        mProgressBar = findViewById(R.id.preview_progressbar);
        // The indeterminate spinner shows until the video is prepared, fails, or the user pauses
        // it.
        mProgressBar.setIndeterminate(true);
        mVideoView = findViewById(R.id.preview_video_view);
        userIcon = findViewById(R.id.user_icon);
        userName = findViewById(R.id.user_name);
        userVideoTitle = findViewById(R.id.user_video_title);
        attentionBtn = findViewById(R.id.attention_btn);
        loveIcon = findViewById(R.id.love_icon);
        loveNum = findViewById(R.id.love_num);
        collectIcon = findViewById(R.id.collect_icon);
        collectNum = findViewById(R.id.collect_num);
        commentNum = findViewById(R.id.comment_num);
        commentIcon = findViewById(R.id.comment_icon);
        initListener();
    }


    /**
     * Opens the bottom comment sheet each time the comment icon is tapped. The sheet holds a paged
     * comment list and a bar that opens the input dialog. It also registers a layout listener that
     * closes the input dialog when the keyboard goes away, and that listener is removed when the
     * sheet is dismissed.
     */
    private void initPopWindow() {
        View root = LayoutInflater.from(VideoDetailActivity.this).inflate(R.layout.layout_popwindow_comment, null);
        PopupWindow popupWindow = new PopupWindow(VideoDetailActivity.this);
        popupWindow.setContentView(root);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        int h = getResources().getDisplayMetrics().heightPixels;
        // The sheet takes 40% of the screen height; for example, a 2000 px tall display gives
        // round(800.0) = 800 px.
        popupWindow.setHeight(Math.round(h * 0.4f));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // A focusable popup takes key events, so back or an outside tap dismisses it.
        // INPUT_METHOD_NEEDED lets a keyboard show with it.
        popupWindow.setFocusable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ConstraintLayout cl_video = findViewById(R.id.cl_video);
        popupWindow.showAtLocation(cl_video, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // 软键盘收起时关闭评论弹框
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The visible frame shrinks while the soft keyboard covers part of the window, so
                // its height change tells whether the keyboard opened or closed.
                Rect r = new Rect();
                cl_video.getWindowVisibleDisplayFrame(r);
                int nowVisibleHeight = r.height();

                // The first callback only records a baseline. Later calls compare against the last
                // recorded height, and changes of 200 px or less are ignored without updating it.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = nowVisibleHeight;
                    return;
                }

                if (rootViewVisibleHeight == nowVisibleHeight) {
                    return;
                }

                // Growing by more than 200 px is read as the keyboard closing. For example, 1200
                // px with the keyboard up becomes 2000 px, a difference of 800, so the input
                // dialog is dismissed.
                if (nowVisibleHeight - rootViewVisibleHeight > 200) {
                    rootViewVisibleHeight = nowVisibleHeight;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    return;
                }

                // Shrinking by more than 200 px is read as the keyboard opening, so only the new
                // height is recorded.
                if (rootViewVisibleHeight - nowVisibleHeight > 200) {
                    rootViewVisibleHeight = nowVisibleHeight;
                    return;
                }
            }
        };
        cl_video.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // 弹框关闭时移除监听，每次打开只留一个
        popupWindow.setOnDismissListener(() -> cl_video.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener));
        LinearLayout ll_comment = root.findViewById(R.id.ll_comment);
        ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 如果用户点击了评论输入框，则弹框弹出来
                showCommentDialog();
            }
        });

        ImageView iv_close = root.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // popupWindow is effectively final and never null here, so the check only guards
                // against dismissing a sheet that is already closed.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        rvComment = root.findViewById(R.id.rv_comment);
        llCommentEmpty = root.findViewById(R.id.ll_comment_empty);
        rvComment.setLayoutManager(new LinearLayoutManager(VideoDetailActivity.this));
        // The list is not focusable, so it does not take focus from the popup or the input.
        rvComment.setFocusable(false);
        // The adapter wraps the activity-wide list field, so rows from an earlier opening are
        // still in it until page 1 clears them.
        adapter = new FoodCommentAdapter(R.layout.item_comment, list, this);
        rvComment.setAdapter(adapter);
        adapter.setThumbUpClickListener(new FoodCommentAdapter.OnThumbUpClickListener() {
            @Override
            public void onClick(CommentDetailsModel.CommentDetailsBean bean, int position) {
                // A comment heart likes or unlikes that comment; the row changes only after the
                // server reports success.
                if (!AccountUtils.isLogin()) {
                    IntentCenter.startActivityByPath(VideoDetailActivity.this, "/login");
                    return;
                }
                // The request goes in the opposite direction of the row's current state, and the
                // same value is then written to the row when the server answers true.
                boolean thumbUp = !bean.isMythumbUp();
                new FoodRequest<Boolean>()
                        .setRequest(thumbUp
                                ? FoodApiService.getService().setThumbUpComment(bean.getCommentMd5())
                                : FoodApiService.getService().cancelThumbUpComment(bean.getCommentMd5()))
                        .setSuccessListener(isSuccess -> {
                            if (isSuccess) {
                                bean.setMythumbUp(thumbUp);
                                // For example, a count of 5 with the heart off becomes 6 with it
                                // on; a later tap on the same row brings it back to 5.
                                bean.setThumbUpCount(bean.getThumbUpCount() + (thumbUp ? 1 : -1));
                                adapter.updateItem(bean, position);
                            }
                        }).start();
            }
        });
        rvComment.addOnScrollListener(new RcvScrollListener() {
            @Override
            public void onBottom() {
                // A page that came back with exactly 10 rows may have more after it, so the next
                // page is requested. Any other count is taken as the end of the list.
                if (10 == currentCount) {
                    // page is advanced before the request is sent, so it already names the page
                    // being loaded when the response arrives; a failed page moves it back.
                    getComment(++page);
                } else {
                    // The hasFooter flag ensures the end-of-list footer is added only once,
                    // however often the bottom is reached.
                    if (!adapter.hasFooter()) {
                        View loadingView = LayoutInflater.from(VideoDetailActivity.this).inflate(R.layout.layout_footer, null);
                        adapter.addFooter(loadingView);
                        adapter.setHasFooter(true);
                    }
                }
            }
        });
        // Every opening of the popup builds a new adapter over the shared list and reloads from
        // page 1, which replaces the rows loaded before.
        page = 1;
        getComment(page);
    }

    /**
     * Builds a new bottom input dialog on every call and stores it in the dialog field, so the
     * sheet's keyboard listener always closes the latest one.
     */
    private void showCommentDialog() {
        dialog = new AlertDialog.Builder(this, R.style.AppTheme).create();
        View root = View.inflate(this, R.layout.layout_alert_comment, null);
        EditText editText = root.findViewById(R.id.et_input_comment);
        TextView tv_comment_send = root.findViewById(R.id.tv_comment_send);
        // 发送评论
        tv_comment_send.setOnClickListener(view -> {
            // Login is checked again at send time, because the session can end while the dialog is
            // open.
            if (!AccountUtils.isLogin()) {
                IntentCenter.startActivityByPath(VideoDetailActivity.this, "/login");
                return;
            }
            String comment = editText.getText().toString();
            // Only an empty string is refused; text made only of spaces is sent as it is.
            if (comment == null || "".equals(comment)) {
                Toast.makeText(VideoDetailActivity.this, "请输入评论内容！", Toast.LENGTH_SHORT).show();
                return;
            }
            // The comment is sent asynchronously. The keyboard and dialog close at once, and
            // setComment reports the result with a toast.
            setComment(contentUrlMd5, comment);
            SoftInputUtils.hiddenInput(VideoDetailActivity.this, editText);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        //点击屏幕外部区域对话框消失
        dialog.setCanceledOnTouchOutside(true);
        // show() comes before the window is configured. AlertDialog installs its own layout when
        // it is first shown, so setting the content and attributes afterwards replaces that layout
        // and sizing.
        dialog.show();

        window.setContentView(root);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The keyboard is asked to stay visible while the dialog has focus. The flags are replaced
        // by FLAG_DIM_BEHIND alone, with half-strength dimming of the sheet and video behind.
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        window.setAttributes(params);
        // The edit field gets focus before the keyboard is shown, so the typed text goes into it.
        editText.requestFocus();
        SoftInputUtils.showInput(VideoDetailActivity.this, editText);
    }

    /**
     * Loads one comment page for the current content. The parameter shadows the page field: the
     * callbacks use the requested page, while the failure path writes the field.
     */
    private void getComment(int page) {
        new FoodRequest<CommentDetailsModel>()
                .setRequest(FoodApiService.getService().getCommentDetails(page, contentUrlMd5))
                .setSuccessListener(new OnSuccessListener<CommentDetailsModel>() {
                    @Override
                    public void onSuccess(@NonNull CommentDetailsModel model) {
                        // An empty or null response leaves the list and the empty-state view as
                        // they are, and sets currentCount to 0 so the next bottom shows the footer.
                        currentCount = model == null || model.getCommentDetails() == null ? 0 : model.getCommentDetails().size();
                        if (model != null && model.getCommentDetails() != null && model.getCommentDetails().size() > 0) {
                            // The old rows are cleared only when page 1 brings new rows. An empty
                            // first page leaves the previous rows and the empty-state view as they
                            // were.
                            if (page == 1) {
                                adapter.clear();
                            }
                            // Once any rows arrive, the empty-state view is swapped for the list.
                            llCommentEmpty.setVisibility(View.GONE);
                            rvComment.setVisibility(View.VISIBLE);
                            adapter.appendToList(model.getCommentDetails());
                        }
                    }
                }).setFailListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                // 加载失败，下次滑到底部重新请求这一页
                if (page > 1) {
                    // For example, page 3 fails: the field goes back to 2 and currentCount still
                    // holds 10, so the next onBottom asks for page 3 again.
                    VideoDetailActivity.this.page = page - 1;
                }
            }
        }).start();
    }


    private void initListener() {
        // The back arrow simply finishes the activity.
        videoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        appealIcon.setOnClickListener(view -> {
            // Until getReportList has filled the reasons, a tap on the report icon is ignored.
            if (CollectionUtils.isEmpty(appeals)) {
                return;
            }
            showReportDialog(appeals);
        });
        startVideoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button hides first. Playback resumes from the saved position only if the
                // video is not already playing.
                startVideoPlay.setVisibility(View.GONE);
                if (mVideoView.isPlaying()) {
                    return;
                }
                mVideoView.seekTo(currentPosition);
                mVideoView.start();
            }
        });
        // A touch while playing pauses the video, saves the position and shows the play button.
        // The listener returns false, so the event is not consumed and goes on to the view.
        mVideoView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mVideoView.isPlaying()) {
                    currentPosition = mVideoView.getCurrentPosition();
                    mVideoView.pause();
                    startVideoPlay.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                }
            }
            return false;
        });
        // Returning true marks the error as handled, so VideoView shows no error dialog; only the
        // spinner is hidden.
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            mProgressBar.setVisibility(View.GONE);
            return true;
        });

        // On preparation the video either plays or stays paused behind the play button, depending
        // on isAutoPlaying, and is then moved to its start point.
        mVideoView.setOnPreparedListener(mp -> {
            mProgressBar.setVisibility(View.GONE);
            if (isAutoPlaying) {
                mVideoView.start();
            } else {
                mVideoView.pause();
                startVideoPlay.setVisibility(View.VISIBLE);
            }
            // A fresh start seeks 10 ms in rather than to 0; otherwise playback resumes at the
            // saved position.
            if (currentPosition == 0) {
                mVideoView.seekTo(10);
            } else {
                mVideoView.seekTo(currentPosition);
            }
            // The view's background is cleared 300 ms after preparation, so until then it covers
            // the video surface.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mVideoView.setBackground(null);
                }
            }, 300);
        });
        // When the video ends, it loops from the start and the saved position goes back to 0.
        mVideoView.setOnCompletionListener(mp -> {
            currentPosition = 0;
            mVideoView.seekTo(currentPosition);
            mVideoView.start();
        });
        mVideoView.setOnInfoListener((mediaPlayer, what, extra) -> {
            // Buffering events are acted on only while playing. Returning false leaves the
            // player's default handling in place.
            if (!mVideoView.isPlaying()) {
                return false;
            }
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    mProgressBar.setVisibility(View.VISIBLE);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    mProgressBar.setVisibility(View.GONE);
                    break;
            }
            return false;
        });
        // The avatar opens the uploader's homepage with their mobile and finishes this page, so
        // back does not return here.
        userIcon.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("UserMobile", uploadUserMobile);
            IntentCenter.startActivityByPath(this, "/homepage", bundle);
            finish();
        });
        // Each toggle below first sends users who are not logged in to the login page. Otherwise
        // it passes the current flag, which selects whether the request adds or removes.
        loveIcon.setOnClickListener(view -> {
            if (!AccountUtils.isLogin()) {
                IntentCenter.startActivityByPath(this, "/login");
                return;
            }
            loveRequest(isLove);
        });
        collectIcon.setOnClickListener(view -> {
            if (!AccountUtils.isLogin()) {
                IntentCenter.startActivityByPath(this, "/login");
                return;
            }
            collectRequest(isCollect);
        });
        commentIcon.setOnClickListener(view -> {
            if (!AccountUtils.isLogin()) {
                IntentCenter.startActivityByPath(this, "/login");
                return;
            }
            initPopWindow();
        });
        attentionBtn.setOnClickListener(view -> {
            if (!AccountUtils.isLogin()) {
                IntentCenter.startActivityByPath(this, "/login");
                return;
            }
            requestAttention(isAttention);
        });
    }

    private void initData() {
        // The page shows its loading state until the detail request ends. On failure the error
        // state's retry runs initData again.
        setPageStatus(ContentViewManager.STATUS_LOADING);
        new FoodRequest<FoodDetailsModel>()
                .setRequest(FoodApiService.getService().getVideoDetail(contentUrlMd5, uploadUserMobile))
                .setSuccessListener(new OnSuccessListener<FoodDetailsModel>() {
                    @Override
                    public void onSuccess(@NonNull FoodDetailsModel model) {
                        setPageStatus(ContentViewManager.STATUS_CONTENT);
                        updateView(model);
                    }
                }).setFailListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                setPageStatus(ContentViewManager.STATUS_ERROR, v -> {
                    initData();
                });
            }
        }).start();

    }

    /**
     * Fills every view from the detail model and starts preparing the video. A null model leaves
     * the views as they are.
     */
    private void updateView(FoodDetailsModel model) {
        if (model == null) {
            return;
        }
        if (!TextUtils.isEmpty(model.getTitleContentUrl())) {
            // setVideoPath prepares the video asynchronously; the prepared listener in
            // initListener then decides whether it plays.
            mVideoView.requestFocus();
            mVideoView.setVideoPath(model.getTitleContentUrl());
        }
        isLove = model.isHasThumbUp();
        isCollect = model.isHasSave();
        isAttention = model.isHasAttention();
        if (isLove) {
            loveIcon.setSelected(true);
        } else {
            loveIcon.setSelected(false);
        }

        if (isCollect) {
            collectIcon.setSelected(true);
        } else {
            collectIcon.setSelected(false);
        }

        // The follow button's selected state is the inverse of following: it is selected while the
        // user is not following, the same as in requestAttention.
        if (isAttention) {
            attentionBtn.setSelected(false);
            attentionBtn.setText("已关注");
        } else {
            attentionBtn.setSelected(true);
            attentionBtn.setText("关注");
        }
        // The counters are stored as well as shown, because the toggle handlers adjust and
        // re-format these stored values.
        loveNumber = model.getThumbUpCount();
        collectNumber = model.getSaveCount();
        loveNum.setText(Utils.formatNum(loveNumber));
        collectNum.setText(Utils.formatNum(collectNumber));
        commentNum.setText(Utils.formatNum(model.getScanCount()));
        userName.setText(model.getNickName());
        userVideoTitle.setText(model.getTitleDesc());

        // A missing avatar URL loads the placeholder image directly, also cropped to a circle.
        if (!TextUtils.isEmpty(model.getUserHeadImgUrl())) {
            ImageLoader.getInstance().loadImage(model.getUserHeadImgUrl())
                    .placeholder(R.mipmap.photo_bitmap)
                    .error(R.mipmap.photo_bitmap)
                    .circle().start(userIcon);
        } else {
            ImageLoader.getInstance().loadImage(R.mipmap.photo_bitmap).circle().start(userIcon);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return the play button is shown and the spinner hidden, so the paused video waits for
        // a tap.
        startVideoPlay.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        // The view prepares the video again on return; it then stays paused until the tap.
        isAutoPlaying = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The video is paused before its position is read, so the saved value matches where it
        // stopped.
        if (mVideoView != null) {
            mVideoView.pause();
            currentPosition = mVideoView.getCurrentPosition();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Posts a comment for the given content. On a true answer it reloads page 1 so the new comment
     * shows in the open sheet, and a false answer shows a failure toast. A failed request shows
     * nothing.
     */
    private void setComment(String contentMd5, String comment) {
        new FoodRequest<Boolean>().setRequest(FoodApiService.getService().setComment(contentMd5, comment))
                .setSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean isSuccess) {
                        if (isSuccess) {
                            // Resetting page keeps later bottom scrolls counting from page 1
                            // again.
                            page = 1;
                            getComment(page);
                            Toast.makeText(VideoDetailActivity.this, "发布成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(VideoDetailActivity.this, "发布失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).start();
    }

    /**
     * The argument is the state at tap time and chooses unfollow or follow. The field is changed
     * only in the success callback, and only when the server returns true. A failed request toasts
     * and leaves both the flag and the button as they were.
     */
    private void requestAttention(boolean isAttention) {
        if (isAttention) {
            new FoodRequest<Boolean>().setRequest(FoodApiService.getService().setAttentionCancel(uploadUserMobile))
                    .setSuccessListener(aBoolean -> {
                        // Only a true result from the server flips the local state.
                        if (!aBoolean) {
                            return;
                        }
                        // The guard and the assignment together leave the field false.
                        if (this.isAttention) {
                            this.isAttention = false;
                        }
                        attentionBtn.setText("关注");
                        attentionBtn.setSelected(true);
                    }).setFailListener(() -> {
                Toast.makeText(VideoDetailActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
            }).start();
        } else {
            new FoodRequest<Boolean>().setRequest(FoodApiService.getService().setAttention(uploadUserMobile))
                    .setSuccessListener(aBoolean -> {
                        if (!aBoolean) {
                            return;
                        }
                        if (!this.isAttention) {
                            this.isAttention = true;
                        }
                        attentionBtn.setText("已关注");
                        attentionBtn.setSelected(false);
                    }).setFailListener(() -> {
                Toast.makeText(VideoDetailActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
            }).start();
        }
    }

    /**
     * Removes or adds the video to the collection depending on the state at tap time. A true
     * answer flips isCollect, the icon and the counter by one; for example, 12 becomes 11 on
     * removal. A failed request toasts and changes nothing.
     */
    private void collectRequest(boolean isCollect) {
        if (isCollect) {
            //取消收藏
            new FoodRequest<Boolean>()
                    .setRequest(FoodApiService.getService().setCollectionCancel(contentUrlMd5))
                    .setSuccessListener(new OnSuccessListener<Boolean>() {
                        @Override
                        public void onSuccess(@NonNull Boolean aBoolean) {
                            if (!aBoolean) {
                                return;
                            }
                            if (VideoDetailActivity.this.isCollect) {
                                VideoDetailActivity.this.isCollect = false;
                            }
                            collectIcon.setSelected(false);
                            // The counter is shown with Utils.formatNum, as in updateView.
                            collectNumber--;
                            collectNum.setText(Utils.formatNum(collectNumber));
                        }
                    })
                    .setFailListener(() -> {
                        Toast.makeText(VideoDetailActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                    }).start();
        } else {
            //收藏
            new FoodRequest<Boolean>()
                    .setRequest(FoodApiService.getService().setCollection(contentUrlMd5))
                    .setSuccessListener(new OnSuccessListener<Boolean>() {
                        @Override
                        public void onSuccess(@NonNull Boolean aBoolean) {
                            if (!aBoolean) {
                                return;
                            }
                            if (!VideoDetailActivity.this.isCollect) {
                                VideoDetailActivity.this.isCollect = true;
                            }
                            // For example, 12 becomes 13 after a confirmed add.
                            collectIcon.setSelected(true);
                            collectNumber++;
                            collectNum.setText(Utils.formatNum(collectNumber));
                        }
                    })
                    .setFailListener(() -> {
                        Toast.makeText(VideoDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                    }).start();
        }
    }

    /**
     * Works like collectRequest for likes. The tap-time state chooses cancel or like, and only a
     * true answer changes isLove, the icon and loveNumber by one.
     */
    private void loveRequest(boolean isLove) {
        if (isLove) {
            //取消点赞
            new FoodRequest<Boolean>()
                    .setRequest(FoodApiService.getService().cancelThumbUpContent(contentUrlMd5))
                    .setSuccessListener(new OnSuccessListener<Boolean>() {
                        @Override
                        public void onSuccess(@NonNull Boolean aBoolean) {
                            if (!aBoolean) {
                                return;
                            }
                            if (VideoDetailActivity.this.isLove) {
                                VideoDetailActivity.this.isLove = false;
                            }
                            loveIcon.setSelected(false);
                            loveNumber--;
                            loveNum.setText(Utils.formatNum(loveNumber));
                        }
                    })
                    .setFailListener(() -> {
                        Toast.makeText(VideoDetailActivity.this, "取消点赞失败", Toast.LENGTH_SHORT).show();
                    }).start();
        } else {
            //点赞
            new FoodRequest<Boolean>()
                    .setRequest(FoodApiService.getService().setThumbUpContent(contentUrlMd5))
                    .setSuccessListener(new OnSuccessListener<Boolean>() {
                        @Override
                        public void onSuccess(@NonNull Boolean aBoolean) {
                            if (!aBoolean) {
                                return;
                            }
                            if (!VideoDetailActivity.this.isLove) {
                                VideoDetailActivity.this.isLove = true;
                            }
                            // For example, a shown count of 7 becomes 8.
                            loveIcon.setSelected(true);
                            loveNumber++;
                            loveNum.setText(Utils.formatNum(loveNumber));
                        }
                    })
                    .setFailListener(() -> {
                        Toast.makeText(VideoDetailActivity.this, "点赞失败", Toast.LENGTH_SHORT).show();
                    }).start();
        }
    }

    /**
     * Shows the report reasons in a cancelable dialog with a cancel button. Picking a reason sends
     * it through report and then closes the dialog.
     */
    private void showReportDialog(List<String> list) {
        View reportView = LayoutInflater.from(this).inflate(R.layout.report_dialog, null);
        RecyclerView rvReport = reportView.findViewById(R.id.rlv_report);
        rvReport.setLayoutManager(new LinearLayoutManager(this));
        ReportAdapter reportAdapter = new ReportAdapter(R.layout.item_report, list, this);
        rvReport.setAdapter(reportAdapter);
        BaseAlertDialog dialog = new BaseAlertDialog.Builder(this).setView(reportView)
                .setNegativeButton("取消", null).setCancelable(true)
                .show(false);
        reportAdapter.setOnItemClickListener(new OnRcvItemClickListener<String>() {
            @Override
            public void onItemClick(View view, String s) {
                report(s);
                // The dialog is closed after the request is started, without waiting for its
                // result.
                dialog.onDismiss(null);
            }
        });
    }

    private void report(String content) {
        // The reason is sent with the video's contentUrlMd5; a failed or false result shows
        // nothing.
        new FoodRequest<Boolean>().setRequest(FoodApiService.getService().setReport(content, contentUrlMd5)).setSuccessListener(success -> {
            if (success) {
                Toast.makeText(VideoDetailActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
            }
        }).start();
    }

    /**
     * Runs once from onCreate. Only a non-empty reason list is stored and makes the report icon
     * visible; otherwise the icon keeps its layout visibility and taps do nothing.
     */
    private void getReportList() {
        new FoodRequest<ReportMode>().setRequest(FoodApiService.getService().getReportList()).setSuccessListener(model -> {
            if (model != null && !CollectionUtils.isEmpty(model.getComplainList())) {
                appeals.addAll(model.getComplainList());
                appealIcon.setVisibility(View.VISIBLE);
            }
        }).start();
    }
}
