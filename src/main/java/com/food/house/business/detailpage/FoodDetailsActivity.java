/*
 * Shows one food post, picture or video as chosen by the ContentType extra, with its detail
 * blocks, author bar, counters and a paged comment list. A logged-in user can like, save, follow,
 * comment on and report the post, and can like its comments. onCreate reads the extras first,
 * because initView branches on type and getData and getComment send the ContentUrlMd5 key; the
 * post request and the first comment page then run side by side. updateView stores the answer in
 * foodDetailsModel, and the click handlers read it to pick each toggle's set or cancel request and
 * update it after a true answer. Comment paging state in page and currentCount is shared by the
 * scroll listener, getComment and setComment.
 */
package com.food.house.business.detailpage;

import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.food.house.R;
import com.food.house.baseui.BaseActivity;
import com.food.house.baseui.ContentViewManager;
import com.food.house.baseui.listener.OnRcvItemClickListener;
import com.food.house.baseui.utils.DensityUtil;
import com.food.house.baseui.utils.IntentCenter;
import com.food.house.baseui.widget.BaseAlertDialog;
import com.food.house.business.api.FoodApiService;
import com.food.house.business.detailpage.model.CommentDetailsModel;
import com.food.house.business.detailpage.model.FoodDetailsModel;
import com.food.house.business.detailpage.model.ReportMode;
import com.food.house.business.login.AccountUtils;
import com.food.house.business.util.Utils;
import com.food.house.imageloader.ImageLoader;
import com.food.house.imageloader.callback.ImageLoadCallback;
import com.food.house.network.listener.OnCompleteListener;
import com.food.house.network.listener.OnSuccessListener;
import com.food.house.network.request.FoodRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 美食详情
 */

public class FoodDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values of the ContentType extra that type is compared with in initView, getData and
     * updateView; any other value, including the default 0 when there are no extras, matches
     * neither branch.
     */
    private static final int PIC_TYPE = 2;
    private static final int VIDEO_TYPE = 5;
    /**
     * Key of the post from the ContentUrlMd5 extra; sent with the details, comment list, comment
     * post, save and report requests.
     */
    private String contentUrlMd5;
    private int type;
    private FrameLayout rootView;
    /**
     * Last visible window height seen by the layout listener; 0 means no baseline yet, and it
     * moves only on changes larger than 200 px.
     */
    private int rootViewVisibleHeight;
    private ImageView ivBack;
    private ImageView ivPicture;
    private LinearLayout llUser;
    private ImageView ivPhoto;
    private TextView tvNickName;
    private TextView tvTime;
    private LinearLayout llInputComment;
    private TextView tvCollection;
    private TextView tvThumbUp;
    private TextView tvBrowse;
    private TextView tvAttention;
    private TextView tvCommentSend;
    private EditText etComment;
    private TextView tvTitle;
    private RecyclerView mRecyclerContent;
    private RecyclerView mRecyclerComment;
    private LinearLayout llCommentEmpty;
    private LinearLayout llComment;
    private TextView tvComment;
    private ImageView ivThumbUp;
    private ImageView ivCollectionBottom;
    private ImageView ivReport;
    private TextView tvCollectionBottom;
    /**
     * Set only by updateView after a successful details request; the like, follow, save and author
     * click handlers read it, and each successful toggle keeps its flags and counts in step.
     */
    private FoodDetailsModel foodDetailsModel;
    /**
     * Value of the UserMobile extra; sent with both details requests and used as the target of
     * follow and unfollow.
     */
    private String mobile;
    private NestedScrollView scrollview;
    private List<CommentDetailsModel.CommentDetailsBean> list = new ArrayList<>();
    /**
     * Checked against 10 when the scroll view reaches its bottom: exactly 10 requests the next
     * page, and any other count, 0 included, adds the footer instead.
     */
    private int currentCount;//单页评论内容数
    private FoodCommentAdapter adapter;
    private List<FoodDetailsModel.DetailsBean> contentList = new ArrayList<>();
    private FoodDetailsContentAdapter contentAdapter;
    /**
     * Last comment page requested; the scroll listener advances it, getComment moves it back after
     * a failed later page, and setComment resets it to 1.
     */
    private int page = 1;

    private ConstraintLayout videoLayout;
    /**
     * videoLayout, videoView, progressBar and mediaController are assigned only for VIDEO_TYPE, so
     * they stay null on picture posts; onRestart and onPause check for that.
     */
    private VideoView videoView;
    private ProgressBar progressBar;
    private MediaController mediaController;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_food_details;
    }

    /**
     * Hides the base toolbar, reads the three extras, then builds the views before any request, so
     * the request callbacks find the adapters and views already bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbar().setVisibility(View.GONE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            contentUrlMd5 = bundle.getString("ContentUrlMd5");
            type = bundle.getInt("ContentType");
            mobile = bundle.getString("UserMobile");
        }
        initView();
        getData();
        getComment(page);
    }

    /**
     * Shows only the media view that matches type, binds the remaining views, routes their clicks
     * to onClick, and installs the keyboard, scroll and adapter listeners; the two adapters are
     * bound to list and contentList, which later appends fill.
     */
    private void initView() {
        switch (type) {
            case PIC_TYPE:
                ivPicture = findViewById(R.id.iv_food_details_picture);
                ivPicture.setVisibility(View.VISIBLE);
                break;
            case VIDEO_TYPE:
                videoLayout = findViewById(R.id.food_detail_video_layout);
                videoView = findViewById(R.id.food_detail_video);
                progressBar = findViewById(R.id.video_preview_progressbar);
                // The controller is anchored to the video and keeps the screen on; videoListener
                // then wires the spinner and the looping.
                mediaController = new MediaController(this);
                mediaController.setAnchorView(videoView);
                mediaController.setKeepScreenOn(true);
                videoView.setMediaController(mediaController);
                videoLayout.setVisibility(View.VISIBLE);

                videoListener();
                break;
        }

        scrollview = findViewById(R.id.scrollview);
        mRecyclerComment = findViewById(R.id.rv_food_details_comment);
        mRecyclerContent = findViewById(R.id.rv_food_details_content);
        rootView = findViewById(R.id.fl_food_detail);
        ivBack = findViewById(R.id.iv_back);
        ivReport = findViewById(R.id.iv_report);
        llUser = findViewById(R.id.ll_user);
        llComment = findViewById(R.id.ll_food_details_comment);
        llInputComment = findViewById(R.id.ll_food_details_input_comment);
        etComment = findViewById(R.id.et_food_details_input_comment);
        tvCommentSend = findViewById(R.id.tv_food_details_comment_send);
        ivPhoto = findViewById(R.id.iv_food_details_photo);
        tvBrowse = findViewById(R.id.tv_food_details_browse);
        tvTime = findViewById(R.id.tv_food_details_time);
        tvNickName = findViewById(R.id.tv_food_details_nickname);
        tvCollection = findViewById(R.id.tv_food_details_collection);
        tvThumbUp = findViewById(R.id.tv_food_details_thumb_up);
        tvCollectionBottom = findViewById(R.id.tv_food_details_collection_bottom);
        ivCollectionBottom = findViewById(R.id.iv_food_details_collection_bottom);
        ivThumbUp = findViewById(R.id.iv_food_details_thumb_up);
        tvTitle = findViewById(R.id.tv_food_details_title);
        llCommentEmpty = findViewById(R.id.ll_food_details_comment_empty);
        tvComment = findViewById(R.id.tv_food_details_comment);
        tvAttention = findViewById(R.id.bt_food_details_attention);

        ivBack.setOnClickListener(this);
        ivReport.setVisibility(View.VISIBLE);
        ivReport.setOnClickListener(this);
        llUser.setOnClickListener(this);
        tvAttention.setOnClickListener(this);
        tvCommentSend.setOnClickListener(this);
        tvCollectionBottom.setOnClickListener(this);
        tvThumbUp.setOnClickListener(this);
        ivCollectionBottom.setOnClickListener(this);
        ivThumbUp.setOnClickListener(this);
        tvComment.setOnClickListener(this);

        // Keyboard closing is detected here from the visible window height rather than in onClick,
        // so however the keyboard is dismissed, the comment bar comes back and the draft is
        // cleared.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mRootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // The first layout pass only records the baseline height.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                //如果两次高度不一致
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }

                // Example: with a baseline of 1800, opening the keyboard at 1100 makes 1100 the
                // baseline; closing it brings 1800, a rise of 700, so the bar returns. A change of
                // 200 or less, such as 60 px, is ignored and leaves the baseline as it was.
                if (visibleHeight - rootViewVisibleHeight > 200) {
                    rootViewVisibleHeight = visibleHeight;
                    etComment.setText("");
                    //输入法关闭了
                    llComment.setVisibility(View.VISIBLE);
                    llInputComment.setVisibility(View.GONE);
                    return;
                }

                // A fall of more than 200 only moves the baseline, so the later rise is measured
                // against it; the input bar was already shown by the comment click.
                if (rootViewVisibleHeight - visibleHeight > 200) {
                    //输入法打开了
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }

            }
        });

        // Only the bottom check has an effect; the other branches just log the direction or the
        // top.
        scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                                       int oldScrollX, int oldScrollY) {
                if (scrollY > oldScrollY) {
                    Log.i("TAG", "Scroll DOWN");
                }
                if (scrollY < oldScrollY) {
                    Log.i("TAG", "Scroll UP");
                }

                if (scrollY == 0) {
                    Log.i("TAG", "TOP SCROLL");
                }

                // The bottom is reached when the offset equals the child height minus the viewport
                // height, for example 3000 - 1800 = 1200.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    Log.i("TAG", "BOTTOM SCROLL");
                    //当前页是否有10条数据
                    if (10 == currentCount) {
                        // page is advanced before the request; a failed page moves it back, and an
                        // empty page sets currentCount to 0 so the next bottom shows the footer.
                        getComment(++page);
                    } else {
                        // hasFooter keeps the footer from being added again on each later bottom
                        // hit.
                        if (!adapter.hasFooter()) {
                            View footView = LayoutInflater.from(FoodDetailsActivity.this).inflate(R.layout.layout_footer, null);
                            adapter.addFooter(footView);
                            adapter.setHasFooter(true);
                        }
                    }
                }

            }
        });

        mRecyclerComment.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerComment.setFocusable(false);
        adapter = new FoodCommentAdapter(R.layout.item_comment, list, this);
        mRecyclerComment.setAdapter(adapter);
        // Comment likes need login; otherwise the bean's own mythumbUp flag picks cancel or set,
        // and the position lets the adapter redraw just that row.
        adapter.setThumbUpClickListener(new FoodCommentAdapter.OnThumbUpClickListener() {
            @Override
            public void onClick(CommentDetailsModel.CommentDetailsBean data, int position) {
                if (!AccountUtils.isLogin()) {
                    IntentCenter.startActivityByPath(FoodDetailsActivity.this, "/login");
                } else {
                    if (data.isMythumbUp()) {
                        //已点赞
                        cancelThumbUpComment(data.getCommentMd5(), data, position);
                    } else {
                        setThumbUpComment(data.getCommentMd5(), data, position);
                    }
                }
            }
        });

        mRecyclerContent.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerContent.setFocusable(false);
        contentAdapter = new FoodDetailsContentAdapter(R.layout.item_food_details_content, contentList, this);
        mRecyclerContent.setAdapter(contentAdapter);

    }

    /**
     * The spinner is hidden on error or once the clip is prepared, shown and hidden around
     * buffering while playing, and the clip loops.
     */
    private void videoListener() {
        // Returning true marks the error as handled, so VideoView neither shows its own error
        // dialog nor calls the completion listener.
        videoView.setOnErrorListener((mp, what, extra) -> {
            progressBar.setVisibility(View.GONE);
            return true;
        });

        // Playback starts as soon as the clip is prepared, and the view's background is removed
        // 300 ms after that start.
        videoView.setOnPreparedListener(mp -> {
            progressBar.setVisibility(View.GONE);
            videoView.start();
            new Handler().postDelayed(() -> videoView.setBackground(null), 300);
        });

        // Seeking to 0 and starting again on completion makes the clip loop without end.
        videoView.setOnCompletionListener(mp -> {
            videoView.seekTo(0);
            videoView.start();
        });

        // Buffering events are ignored unless playback is running; returning false leaves them to
        // the default handling.
        videoView.setOnInfoListener((mp, what, extra) -> {
            if (!videoView.isPlaying()) {
                return false;
            }
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START://开始缓冲
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    progressBar.setVisibility(View.GONE);
                    break;
            }
            return false;
        });
    }

    //取消评论点赞
    private void cancelThumbUpComment(String commentUrlMd5, CommentDetailsModel.CommentDetailsBean data, int position) {
        // Sends the comment unlike; only on a true answer is the bean flagged off, its count
        // lowered by one (5 becomes 4) and its row redrawn. A false answer or a failed request
        // changes nothing, as no fail listener is set.
        new FoodRequest<Boolean>()
                .setRequest(FoodApiService.getService().cancelThumbUpComment(commentUrlMd5))
                .setSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean isSuccess) {
                        if (isSuccess) {
                            data.setMythumbUp(false);
                            data.setThumbUpCount(data.getThumbUpCount() - 1);
                            adapter.updateItem(data, position);
                        }
                    }
                })
                .start();
    }

    //评论点赞
    private void setThumbUpComment(String commentUrlMd5, CommentDetailsModel.CommentDetailsBean data, int position) {
        // Mirror of cancelThumbUpComment: a true answer flags the bean and raises its count by
        // one, so 4 becomes 5.
        new FoodRequest<Boolean>()
                .setRequest(FoodApiService.getService().setThumbUpComment(commentUrlMd5))
                .setSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean isSuccess) {
                        if (isSuccess) {
                            data.setMythumbUp(true);
                            data.setThumbUpCount(data.getThumbUpCount() + 1);
                            adapter.updateItem(data, position);
                        }
                    }
                })
                .start();
    }

    //取消内容点赞
    private void cancelThumbUpContent(String contentUrlMd5) {
        // Unlikes the post; on a true answer the heart icon, the count text and foodDetailsModel
        // change together, so the next tap on the heart sends the like request.
        new FoodRequest<Boolean>()
                .setRequest(FoodApiService.getService().cancelThumbUpContent(contentUrlMd5))
                .setSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean isSuccess) {
                        if (isSuccess) {
                            setHasThumbUp(false);
                            // The count comes from the model, not the text view, so the model
                            // stays the source for the next toggle: 12 becomes 11 in both.
                            int count = foodDetailsModel.getThumbUpCount() - 1;
                            tvThumbUp.setText(String.valueOf(count));
                            foodDetailsModel.setHasThumbUp(false);
                            foodDetailsModel.setThumbUpCount(count);
                        }
                    }
                })
                .start();
    }

    //内容点赞
    private void setThumbUpContent(String contentUrlMd5) {
        // Likes the post; a true answer swaps in the selected heart and raises both the stored and
        // the shown count by one.
        new FoodRequest<Boolean>()
                .setRequest(FoodApiService.getService().setThumbUpContent(contentUrlMd5))
                .setSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean isSuccess) {
                        if (isSuccess) {
                            setHasThumbUp(true);
                            int count = foodDetailsModel.getThumbUpCount() + 1;
                            tvThumbUp.setText(String.valueOf(count));
                            foodDetailsModel.setHasThumbUp(true);
                            foodDetailsModel.setThumbUpCount(count);
                        }
                    }
                })
                .start();
    }

    /**
     * Requests the post from the picture or video endpoint according to type, with the content key
     * and the UserMobile value; both branches share the same success and failure handling.
     */
    private void getData() {
        // The loading state first; content on an answer, or an error page whose click retries
        // getData.
        setPageStatus(ContentViewManager.STATUS_LOADING);
        // When type matches neither constant, no request is sent and the page stays in its loading
        // state.
        switch (type) {
            case PIC_TYPE:
                new FoodRequest<FoodDetailsModel>()
                        .setRequest(FoodApiService.getService().getFoodDetails(contentUrlMd5, mobile))
                        .setSuccessListener((FoodDetailsModel foodDetailsModel) -> {
                            setPageStatus(ContentViewManager.STATUS_CONTENT);
                            updateView(foodDetailsModel);
                        })
                        .setFailListener(() -> {
                            setPageStatus(ContentViewManager.STATUS_ERROR, v -> {
                                getData();
                            });
                        })
                        .start();
                break;
            case VIDEO_TYPE:
                new FoodRequest<FoodDetailsModel>()
                        .setRequest(FoodApiService.getService().getVideoDetail(contentUrlMd5, mobile))
                        .setSuccessListener((FoodDetailsModel foodDetailsModel) -> {
                            setPageStatus(ContentViewManager.STATUS_CONTENT);
                            updateView(foodDetailsModel);
                        })
                        .setFailListener(() -> {
                            setPageStatus(ContentViewManager.STATUS_ERROR, v -> {
                                getData();
                            });
                        })
                        .start();
                break;
        }
    }

    /**
     * Stores the model for the click handlers, appends its detail blocks to the content list,
     * loads the header media by type, and fills the author bar, texts, counters and the three
     * toggle states.
     */
    private void updateView(FoodDetailsModel foodDetailsModel) {
        this.foodDetailsModel = foodDetailsModel;
        // This appends rather than replaces, and it runs once per successful details request.
        contentAdapter.appendToList(foodDetailsModel.getDetails());
        switch (type) {
            case PIC_TYPE:
                ImageLoader.getInstance()
                        .loadImage(foodDetailsModel.getTitleContentUrl())
                        .requestCallback(new ImageLoadCallback() {
                            @Override
                            public void onSuccess(Object source, Object resource) {
                                // Once the image arrives, its height is capped at 1.2 times the
                                // view width and it is cropped to fill; a 1080 px wide view is at
                                // most 1296 px tall.
                                int w = ivPicture.getWidth();
                                ivPicture.setAdjustViewBounds(true);
                                ivPicture.setMaxHeight((int) (w * 1.2));
                                ivPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }

                            @Override
                            public void onFailed(Object source, Exception e) {

                            }
                        })
                        .start(ivPicture);
                break;
            case VIDEO_TYPE:
                // For video posts, titleContentUrl is used as the video path; the prepared
                // listener then starts playback.
                videoView.requestFocus();
                videoView.setVideoPath(foodDetailsModel.getTitleContentUrl());
                break;
        }
        // Avatar: a 27 dp corner radius converted to pixels, with the same placeholder shown while
        // loading and on error.
        ImageLoader.getInstance()
                .loadImage(foodDetailsModel.getUserHeadImgUrl())
                .imageRadius(DensityUtil.dip2px(this, 27))
                .placeholder(R.mipmap.photo_bitmap)
                .error(R.mipmap.photo_bitmap)
                .start(ivPhoto);
        tvNickName.setText(foodDetailsModel.getNickName());
        tvTitle.setText(foodDetailsModel.getTitleDesc());
        // The top line shows labelled browse and save counts through Utils.formatNum, while the
        // like counter and the bottom save counter show the raw number.
        tvBrowse.setText("浏览" + Utils.formatNum(foodDetailsModel.getScanCount()));
        tvCollection.setText("收藏" + Utils.formatNum(foodDetailsModel.getSaveCount()));
        tvThumbUp.setText(String.valueOf(foodDetailsModel.getThumbUpCount()));

        // Later save toggles change only this bottom counter; the top save label keeps the count
        // set here.
        tvCollectionBottom.setText(String.valueOf(foodDetailsModel.getSaveCount()));

        // These set the icons and the follow text from the server's flags, so the first tap on
        // each sends the opposite request.
        setHasThumbUp(foodDetailsModel.isHasThumbUp());
        setHasAttention(foodDetailsModel.isHasAttention());
        setHasSave(foodDetailsModel.isHasSave());
        tvTime.setText(foodDetailsModel.getShowTime());
    }

    /**
     * Shows the selected or plain heart for the post like; the callers set the count text.
     */
    private void setHasThumbUp(Boolean hasThumbUp) {
        if (hasThumbUp) {
            ivThumbUp.setImageResource(R.mipmap.heart_food_details_select);
        } else {
            ivThumbUp.setImageResource(R.mipmap.heart_food_details);
        }
    }

    private void setHasAttention(Boolean hasAttention) {
        if (hasAttention) {
            tvAttention.setText("已关注");
        } else {
            tvAttention.setText("关注");
        }
    }

    /**
     * Shows the selected or plain save icon on the bottom bar.
     */
    private void setHasSave(Boolean hasSave) {
        if (hasSave) {
            ivCollectionBottom.setImageResource(R.mipmap.collection_food_details_select);
        } else {
            ivCollectionBottom.setImageResource(R.mipmap.collection_food_details);
        }
    }

    /**
     * Loads one comment page for the post. Page 1 replaces the list, so a reload after posting
     * does not duplicate rows; later pages append. The parameter shadows the field, so the fail
     * listener writes the field through FoodDetailsActivity.this.
     */
    private void getComment(int page) {
        new FoodRequest<CommentDetailsModel>()
                .setRequest(FoodApiService.getService().getCommentDetails(page, contentUrlMd5))
                .setSuccessListener(new OnSuccessListener<CommentDetailsModel>() {
                    @Override
                    public void onSuccess(@NonNull CommentDetailsModel commentDetailsModel) {
                        // An empty or null page only sets currentCount to 0; the list and the
                        // empty-state view stay as they are.
                        currentCount = null == commentDetailsModel || null == commentDetailsModel.getCommentDetails()
                                ? 0 : commentDetailsModel.getCommentDetails().size();
                        // Example: a page of 7 sets currentCount to 7 and appends 7 rows, and the
                        // next bottom hit adds the footer instead of asking for another page.
                        if (null != commentDetailsModel
                                && null != commentDetailsModel.getCommentDetails()
                                && commentDetailsModel.getCommentDetails().size() > 0) {
                            if (page == 1) {
                                adapter.clear();
                            }
                            llCommentEmpty.setVisibility(View.GONE);
                            mRecyclerComment.setVisibility(View.VISIBLE);
                            adapter.appendToList(commentDetailsModel.getCommentDetails());
                        }
                    }
                })
                .setFailListener(new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        // 加载失败，下次滑到底部重新请求这一页
                        if (page > 1) {
                            // Example: page 2 is current, the bottom hit asks for 3 and the
                            // request fails, so the field returns to 2 and the next bottom hit
                            // asks for 3 again.
                            FoodDetailsActivity.this.page = page - 1;
                        }
                    }
                })
                .start();
    }

    //关注
    private void setAttention(String mobile) {
        // Follows the user given by the UserMobile extra; a true answer sets the button text and
        // the model flag, so the next tap unfollows.
        new FoodRequest<Boolean>()
                .setRequest(FoodApiService.getService().setAttention(mobile))
                .setSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean isSuccess) {
                        if (isSuccess) {
                            setHasAttention(true);
                            foodDetailsModel.setHasAttention(true);
                        }
                    }
                })
                .start();
    }

    //取消关注
    private void setAttentionCancel(String mobile) {
        // Unfollow counterpart: a true answer restores the follow text and clears the model flag.
        new FoodRequest<Boolean>()
                .setRequest(FoodApiService.getService().setAttentionCancel(mobile))
                .setSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean isSuccess) {
                        if (isSuccess) {
                            setHasAttention(false);
                            foodDetailsModel.setHasAttention(false);
                        }
                    }
                })
                .start();
    }

    /**
     * Handles every click registered in initView. Like, follow, save, report and opening the
     * comment input send the user to /login when not logged in; back, send and the author bar do
     * not check login.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_food_details_thumb_up:
            case R.id.tv_food_details_thumb_up:
                if (!AccountUtils.isLogin()) {
                    IntentCenter.startActivityByPath(this, "/login");
                    return;
                }
                if (AccountUtils.isLogin()) {
                    // The model's like flag, kept current by the like callbacks, selects unlike or
                    // like.
                    if (foodDetailsModel.isHasThumbUp()) {
                        cancelThumbUpContent(foodDetailsModel.getContentUrlMd5());
                    } else {
                        setThumbUpContent(foodDetailsModel.getContentUrlMd5());
                    }
                } else {
                    IntentCenter.startActivityByPath(this, "/login");
                }
                break;
            case R.id.bt_food_details_attention:
                if (!AccountUtils.isLogin()) {
                    IntentCenter.startActivityByPath(this, "/login");
                    return;
                }
                if (AccountUtils.isLogin()) {
                    if (foodDetailsModel.isHasAttention()) {
                        // The follow request targets the UserMobile extra, not the author id held
                        // in the model.
                        setAttentionCancel(mobile);
                    } else {
                        setAttention(mobile);
                    }
                } else {
                    IntentCenter.startActivityByPath(this, "/login");
                }
                break;
            case R.id.tv_food_details_comment_send:
                // Every space is removed, not just those at the ends: "  nice dish " is sent as
                // "nicedish", and an entry of only spaces becomes empty and is not sent.
                String comment = etComment.getText().toString().replace(" ", "");
                if (null != comment && !"".equals(comment)) {
                    setComment(contentUrlMd5, comment);
                }
                // The input bar closes and the keyboard hides whether or not anything was sent;
                // the posted comment appears once setComment reloads page 1.
                llComment.setVisibility(View.VISIBLE);
                llInputComment.setVisibility(View.GONE);
                SoftInputUtils.hiddenInput(this, etComment);
                break;
            case R.id.iv_food_details_collection_bottom:
            case R.id.tv_food_details_collection_bottom:
                if (!AccountUtils.isLogin()) {
                    IntentCenter.startActivityByPath(this, "/login");
                    return;
                }
                if (AccountUtils.isLogin()) {
                    // The model's save flag chooses the cancel or save request, both keyed by
                    // contentUrlMd5.
                    if (foodDetailsModel.isHasSave()) {
                        setCollectionCancel(contentUrlMd5);
                    } else {
                        setCollection(contentUrlMd5);
                    }
                } else {
                    IntentCenter.startActivityByPath(this, "/login");
                }
                break;
            // Opens the author's homepage, passing the model's user id under the UserMobile key
            // together with the post key; no login is checked here.
            case R.id.ll_user:
                Bundle bundle = new Bundle();
                bundle.putString("UserMobile", foodDetailsModel.getUserId());
                bundle.putString("ContentUrlMd5", foodDetailsModel.getContentUrlMd5());
                IntentCenter.startActivityByPath(this, "/homepage", bundle);
                break;
            case R.id.iv_report:
                //举报
                if (!AccountUtils.isLogin()) {
                    IntentCenter.startActivityByPath(this, "/login");
                    return;
                }
                // getReportList fetches the reasons, and the dialog appears only if the list is
                // non-empty.
                getReportList();
                break;
            case R.id.tv_food_details_comment:
                if (!AccountUtils.isLogin()) {
                    IntentCenter.startActivityByPath(this, "/login");
                    return;
                }
                //评论
                llComment.setVisibility(View.GONE);
                // Swaps the comment bar for the input bar and focuses the field before raising the
                // keyboard; the layout listener swaps them back when the keyboard closes.
                llInputComment.setVisibility(View.VISIBLE);
                etComment.requestFocus();
                SoftInputUtils.showInput(this, etComment);
                break;
        }
    }

    //收藏
    private void setCollection(String contentUrlMd5) {
        // Saves the post; on a true answer the bottom icon, the bottom count and the model's save
        // flag and count all change, so 30 becomes 31.
        new FoodRequest<Boolean>()
                .setRequest(FoodApiService.getService().setCollection(contentUrlMd5))
                .setSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean isSuccess) {
                        if (isSuccess) {
                            ivCollectionBottom.setImageResource(R.mipmap.collection_food_details_select);
                            setHasSave(true);
                            int saveCount = foodDetailsModel.getSaveCount() + 1;
                            tvCollectionBottom.setText(String.valueOf(saveCount));
                            foodDetailsModel.setHasSave(true);
                            foodDetailsModel.setSaveCount(saveCount);
                        }
                    }
                })
                .start();
    }

    //取消收藏
    private void setCollectionCancel(String contentUrlMd5) {
        // Unsave counterpart: a true answer lowers the bottom count and the model count by one and
        // clears the flag.
        new FoodRequest<Boolean>()
                .setRequest(FoodApiService.getService().setCollectionCancel(contentUrlMd5))
                .setSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean isSuccess) {
                        if (isSuccess) {
                            setHasSave(false);
                            int saveCount = foodDetailsModel.getSaveCount() - 1;
                            tvCollectionBottom.setText(String.valueOf(saveCount));
                            foodDetailsModel.setHasSave(false);
                            foodDetailsModel.setSaveCount(saveCount);
                        }
                    }
                })
                .start();
    }

    /**
     * Posts the comment text; on a true answer page is reset to 1 and page 1 is reloaded, which
     * clears the list first, so the new comment shows in server order and later paging starts
     * over.
     */
    private void setComment(String contentUrlMd5, String contentDesc) {
        new FoodRequest<Boolean>()
                .setRequest(FoodApiService.getService().setComment(contentUrlMd5, contentDesc))
                .setSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean isSuccess) {
                        if (isSuccess) {
                            page = 1;
                            getComment(page);
                        }
                    }
                })
                .start();
    }

    /**
     * Builds a dialog that lists the reasons through a ReportAdapter, with a cancel button and
     * cancel on back; picking a reason sends it and dismisses the dialog.
     */
    private void showReportDialog(List<String> complainList) {
        View view = LayoutInflater.from(this).inflate(R.layout.report_dialog, null);
        RecyclerView rvReport = view.findViewById(R.id.rlv_report);
        rvReport.setLayoutManager(new LinearLayoutManager(this));
        ReportAdapter adapter = new ReportAdapter(R.layout.item_report, complainList, this);
        rvReport.setAdapter(adapter);
        BaseAlertDialog dialog = new BaseAlertDialog.Builder(this)
                .setView(view)
                .setNegativeButton("取消", null)
                .setCancelable(true)
                .show(false);
        // The item listener is attached after show so that it can capture the dialog it dismisses.
        adapter.setOnItemClickListener(new OnRcvItemClickListener<String>() {
            @Override
            public void onItemClick(View v, String data) {
                report(data);
                dialog.onDismiss(null);
            }
        });
    }

    /**
     * Sends the chosen reason text with the post key; only a true answer shows the success toast,
     * and any other outcome shows nothing.
     */
    private void report(String complainContent) {
        new FoodRequest<Boolean>()
                .setRequest(FoodApiService.getService().setReport(complainContent, contentUrlMd5))
                .setSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean isSuccess) {
                        if (isSuccess) {
                            Toast.makeText(FoodDetailsActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .start();

    }

    /**
     * Fetches the report reasons each time the report icon is tapped; a null or empty list means
     * no dialog appears.
     */
    private void getReportList() {
        new FoodRequest<ReportMode>()
                .setRequest(FoodApiService.getService().getReportList())
                .setSuccessListener(new OnSuccessListener<ReportMode>() {
                    @Override
                    public void onSuccess(@NonNull ReportMode reportMode) {
                        if (null != reportMode && null != reportMode.getComplainList() && reportMode.getComplainList().size() > 0) {
                            showReportDialog(reportMode.getComplainList());
                        }
                    }
                })
                .start();

    }

    /**
     * Hides the buffering spinner when the activity comes back; the null check covers picture
     * posts, where the spinner is never assigned.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Pauses playback when leaving; on picture posts videoView is null and nothing happens.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

}
