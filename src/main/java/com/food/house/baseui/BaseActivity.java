/*
 * Activity base that inflates a shared frame layout holding a toolbar, a title divider and a
 * CoordinatorLayout root. It hands the subclass layout from getContentViewLayoutId to
 * ContentViewManager, which also drives the page status views. onCreate hooks orientation before
 * super, drops a restored "dialog" fragment, then sets the frame and runs initToolbar,
 * initContentView and initTitleDivider in that order. The toolbar, divider and content accessors
 * therefore work only after super.onCreate returns. The class also keeps at most one progress
 * dialog, hides it on every stop, applies ScreenCompat when the base context attaches, and picks
 * light or dark status-bar icons from the color's luminance.
 */
package com.food.house.baseui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.food.house.R;
import com.food.house.baseui.screencompat.ScreenCompat;
import com.food.house.baseui.utils.ActivityOrientationUtil;
import com.food.house.baseui.view.EmptyLayout;
import com.food.house.baseui.view.LoadingDialog;

/**
 * 项目中所有Activity的基类，包装Toolbar以及各种SetContentView
 */

public abstract class BaseActivity extends AbstractActivity implements ScreenCompat.ScreenCompatCallBack {

    private BaseToolBar mToolbar;
    protected CoordinatorLayout mRootView;
    private ContentViewManager mContentViewManager;
    private AlertDialog mProgressDialog;
    private View mTitleDividerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //锁定屏幕方向
        ActivityOrientationUtil.hookOrientation(this);
        // Orientation is hooked before this call. super.onCreate also runs AbstractActivity's
        // permission check.
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores any dialog fragment tagged "dialog". It is
        // dismissed so a stale dialog does not reappear, and the old progress dialog reference is
        // dropped.
        if (savedInstanceState != null) {
            //Activity被系统销毁重建时，删除保存的dialog
            Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("dialog");
            if (dialogFragment != null && dialogFragment instanceof DialogFragment) {
                ((DialogFragment) dialogFragment).dismissAllowingStateLoss();
                mProgressDialog = null;
            }
        }
        // 加载基础布局
        setContentView(R.layout.baseui_base_activity);
        // initToolbar needs the frame layout above to be inflated. initContentView calls
        // getContentViewLayoutId, so any subclass field that method reads must be set before
        // super.onCreate.
        initToolbar();
        initContentView();
        initTitleDivider();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Runs as soon as the base context is attached, which happens before onCreate inflates any
        // views.
        ScreenCompat.setScreenCompat(this);
    }

    /**
     * 初始化ContentView根视图
     */
    private void initContentView() {

        mRootView = findViewById(R.id.cl_root);
        // The manager gets the CoordinatorLayout root and the subclass layout id. getContentView,
        // getEmptyLayout and every setPageStatus go through it, so they throw a
        // NullPointerException if called before onCreate.
        mContentViewManager = new ContentViewManager(mRootView, getContentViewLayoutId());
    }

    /**
     * 设置ToolBar的ScrollFlag
     */
    protected void setScrollFlag(View view, int scrollFlag) {
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Only views whose params are AppBarLayout.LayoutParams, meaning direct children of an
            // AppBarLayout, take scroll flags; other views are left unchanged. setLayoutParams
            // re-applies the params so the change takes effect.
            if (layoutParams != null && layoutParams instanceof AppBarLayout.LayoutParams) {
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) layoutParams;
                params.setScrollFlags(scrollFlag);
                view.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 初始化标题的分割线
     */
    private void initTitleDivider() {
        mTitleDividerView = findViewById(R.id.v_title_divider);
    }

    protected void setDividerHeight(int dividerHeight) {
        if (mTitleDividerView != null) {
            ViewGroup.LayoutParams layoutParams = mTitleDividerView.getLayoutParams();
            // The height is in pixels and overwrites the height set in the layout.
            layoutParams.height = dividerHeight;
            mTitleDividerView.setLayoutParams(layoutParams);
        }
    }

    protected void setDividerColor(@ColorInt int color) {
        if (mTitleDividerView != null) {
            mTitleDividerView.setBackgroundColor(color);
        }
    }

    protected void setDividerColorResource(@ColorRes int colorRes) {
        if (mTitleDividerView != null) {
            mTitleDividerView.setBackgroundResource(colorRes);
        }
    }

    protected void showDivider() {
        setDividerVisibility(View.VISIBLE);
    }

    protected void hideDivider() {
        setDividerVisibility(View.GONE);
    }

    protected void setDividerVisibility(int visibility) {
        if (mTitleDividerView != null) {
            mTitleDividerView.setVisibility(visibility);
        }
    }

    public void setTitleText(CharSequence text) {
        // Unlike the other toolbar helpers, the title setters reach mToolbar through getTitleView
        // without a null check, so they require the frame layout to contain tb_title.
        getTitleView().setText(text);
    }

    public void setTitleSize(float size) {
        getTitleView().setTextSize(size);
    }

    public void setTitleSize(int unit, float size) {
        getTitleView().setTextSize(unit, size);
    }

    public void setTitleTextColor(int color) {
        getTitleView().setTextColor(color);
    }

    private void initToolbar() {
        mToolbar = findViewById(R.id.tb_title);
        // If the layout has no tb_title view, no support action bar is set and every null-checked
        // toolbar helper does nothing.
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            initToolbarContent();
        }
    }

    /**
     * Overridable hook that runs only from initToolbar, after setSupportActionBar.
     */
    protected void initToolbarContent() {
        if (mToolbar != null) {
            initToolbarLeftView();
            initToolbarTitleView();
        }
    }

    protected void setTitleRightView(View view, View.OnClickListener onClickListener) {
        if (mToolbar != null && view != null) {
            mToolbar.setRightView(view, onClickListener);
        }
    }

    protected void setTitleRightView(View view, Toolbar.LayoutParams layoutParams, View.OnClickListener onClickListener) {
        if (mToolbar != null && view != null && layoutParams != null) {
            mToolbar.setRightView(view, layoutParams, onClickListener);
        }
    }

    protected void setTitleRightView(String title, View.OnClickListener onClickListener) {
        if (mToolbar != null) {
            mToolbar.setRightView(title, onClickListener);
        }
    }

    protected View getTitleRightView() {
        return mToolbar != null ? mToolbar.getRightView() : null;
    }


    protected void setTitleRightView(@DrawableRes int imageResId, View.OnClickListener onClickListener) {
        if (mToolbar != null) {
            mToolbar.setRightView(imageResId, onClickListener);
        }
    }


    protected void setTitleLeftView(String title, View.OnClickListener onClickListener) {
        if (mToolbar != null) {
            mToolbar.setLeftView(title, onClickListener);
        }
    }

    protected void setTitleLeftView(@DrawableRes int imageResId, View.OnClickListener onClickListener) {
        if (mToolbar != null) {
            mToolbar.setLeftView(imageResId, onClickListener);
        }
    }

    protected void hideTitleLeftIconView(){
        if (mToolbar != null) {
            mToolbar.hideLeftIconView();
        }
    }

    protected void showTitleLeftIconView(){
        if (mToolbar != null) {
            mToolbar.showLeftIconView();
        }
    }



    //页面内容布局
    @LayoutRes
    protected abstract int getContentViewLayoutId();

    protected void initToolbarTitleView() {

        // Reached only through initToolbarContent, where mToolbar is non-null. An override must
        // keep that assumption or add its own check.
        mToolbar.inflateDefaultTitle();
    }

    protected void initToolbarLeftView() {

        // The ActionBar here wraps the custom toolbar set in initToolbar. The up arrow is shown,
        // and the action bar's own title is hidden so that only the toolbar's title view shows
        // text.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //显示返回按钮
            actionBar.setDisplayHomeAsUpEnabled(true);
            //不显示默认标题
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //监听导航返回按钮点击事件
        if (item.getItemId() == android.R.id.home) {

            // The up arrow behaves the same as the system back button.
            onBackPressed();
            return true;
        }
        // Other items go on to fragments and the default handling.
        return super.onOptionsItemSelected(item);
    }

    protected BaseToolBar getToolbar() {

        return mToolbar;
    }

    protected TextView getTitleView() {
        return mToolbar.getTitleView();
    }

    protected View getDividerView() {
        return mTitleDividerView;
    }

    protected View getContentView() {
        return mContentViewManager.getContentView();
    }

    public void showProgressDialog(boolean cancelable) {
        // Nothing is shown once the activity is finishing. Any existing dialog is dismissed first,
        // so at most one dialog is tracked at a time.
        if (!isFinishing()) {
            //显示Dialog前先隐藏已存在的dialog，防止多个或无限显示的情况
            hideProgressDialog();
            // The returned dialog is kept so that hideProgressDialog and isProgressDialogShowing
            // can reach it.
            this.mProgressDialog = LoadingDialog.show(this, cancelable);
        }
    }

    public void showProgressDialog() {
        showProgressDialog(false);
    }

    /**
     * 获取进度条是否显示
     */
    public boolean isProgressDialogShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    public void hideProgressDialog() {
        // Also dismissed while the activity is finishing, so its window is not leaked.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    protected EmptyLayout getEmptyLayout(){
        return mContentViewManager.getEmptyLayout();
    }

    @Override
    @CallSuper
    protected void onStop() {
        super.onStop();
        // Runs on every stop, so a dialog shown before leaving the screen is gone on return.
        hideProgressDialog();
    }

    protected void setPageStatus(int status) {
        // The single-argument form calls setViewStatus; the other overloads call the manager's
        // setPageStatus with tips, button text or a listener.
        mContentViewManager.setViewStatus(status);
    }

    protected void setPageStatus(int status, View.OnClickListener errOnClickListener) {
        mContentViewManager.setPageStatus(status, errOnClickListener);
    }

    protected void setPageStatus(int status, String tips, View.OnClickListener errOnClickListener)
    {
        mContentViewManager.setPageStatus(status, tips, errOnClickListener);
    }

    protected void setPageStatus(int status, String tips)
    {
        mContentViewManager.setPageStatus(status, tips);
    }

    protected void setPageStatus(int status, String tips, String btnTips)
    {
        mContentViewManager.setPageStatus(status, tips, btnTips);
    }

    protected void setOnPageStatusChangeListener(@NonNull ContentViewManager.OnViewStatusChangeListener onViewStatusChangeListener) {
        mContentViewManager.setOnViewStatusChangeListener(onViewStatusChangeListener);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public boolean isScreenCompat() {
        return true;
    }

    /**
     * 设置状态栏颜色
     */
    public void setStatusBarColor(@ColorRes int colorResId) {
        // Below Android M (API 23) nothing changes, because SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // requires API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorResId));
            if (isLightColor(colorResId)) {
                // setSystemUiVisibility replaces all flags, so any other system UI flags set
                // earlier are cleared in both branches.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
        }
    }

    /**
     * 判断是否是亮色
     */
    private boolean isLightColor(@ColorRes int colorResId) {

        int color = ContextCompat.getColor(this, colorResId);

        // Luminance runs from 0.0 for black to 1.0 for white. For example, #FFFFFF gives 1.0, so
        // dark icons are used; #808080 gives about 0.22, below 0.5, so icons stay light.
        return ColorUtils.calculateLuminance(color) >= 0.5;
    }
}
