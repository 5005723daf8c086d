/*
 * Fragment base that inflates a shared CoordinatorLayout frame and wraps the subclass layout in a
 * ContentViewManager, offering the same page-status calls as BaseActivity. Toolbar access and
 * messages to the host go through an OnInvokeActivityCallBack that the host sets; without one,
 * getToolbar returns null and messages are dropped. The preference, progress-dialog and task
 * helpers delegate to the host cast to BaseActivity, so the fragment must be attached to a
 * BaseActivity whenever they run.
 */
package com.food.house.baseui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.food.house.R;
import com.food.house.baseui.view.EmptyLayout;

/**
 * 项目中所有Fragment的基类，用来包装ContentView
 */

public abstract class BaseFragment extends Fragment {

    private CoordinatorLayout mRootView;
    private ContentViewManager mContentViewManager;

    private OnInvokeActivityCallBack mOnInvokeActivityCallBack;
    private String tag;

    public void setOnGetToolBarCallBack(OnInvokeActivityCallBack onGetToolBarCallBack) {
        mOnInvokeActivityCallBack = onGetToolBarCallBack;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @CallSuper
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = (CoordinatorLayout) inflater.inflate(R.layout.baseui_base_fragment, container, false);

        // 每次创建视图都把内容布局放进新的根布局，页面状态作用于当前视图
        mContentViewManager = new ContentViewManager(mRootView, getContentViewLayoutId());

        return mRootView;
    }


    //页面内容布局
    @LayoutRes
    protected abstract int getContentViewLayoutId();


    public boolean isCheckDrawSpeed(String className) {
        return true;
    }

    public BaseActivity getBaseActivity() {
        // Returns null when the fragment is detached, and throws a ClassCastException if the host
        // is not a BaseActivity.
        return (BaseActivity) getActivity();
    }

    protected CoordinatorLayout getRootView() {
        return mRootView;
    }

    protected BaseToolBar getToolbar() {
        return mOnInvokeActivityCallBack != null ? mOnInvokeActivityCallBack.getToolBar() : null;
    }

    protected void sendMsgToActivity(FragmentMsg msg) {
        sendMsgToActivity(msg, null);
    }

    protected void sendMsgToActivity(FragmentMsg msg, final Runnable mainThreadCallBack) {
        if (mOnInvokeActivityCallBack != null) {
            // tag tells the host which fragment sent the message. The reply is not read.
            // mainThreadCallBack is posted to the root view's queue so it runs on the main thread
            // whichever thread the host answers on, and it is skipped if no view was ever created.
            mOnInvokeActivityCallBack.sendMsg(tag, msg, new OnSendMsgCallBack() {
                @Override
                public void callBack(FragmentMsg reply) {
                    if (BaseFragment.this.mRootView != null && mainThreadCallBack != null) {
                        BaseFragment.this.mRootView.post(mainThreadCallBack);
                    }
                }
            });
        }
    }

    protected <T> T getSPValue(String key, T defaultValue) {
        return getBaseActivity().getSPValue(key, defaultValue);
    }

    protected <T> void saveSPValue(String key, T value) {
        getBaseActivity().saveSPValue(key, value);
    }

    protected SharedPreferences getSharePreferences() {
        return getBaseActivity().getSharePreferences();
    }

    protected EmptyLayout getEmptyLayout() {
        return mContentViewManager.getEmptyLayout();
    }

    public void setPageStatus(int status) {
        mContentViewManager.setViewStatus(status);
    }

    protected void setPageStatus(int status, View.OnClickListener onClickListener) {
        mContentViewManager.setPageStatus(status, onClickListener);
    }

    protected void setPageStatus(int status, String tips, View.OnClickListener onClickListener) {
        mContentViewManager.setPageStatus(status, tips, onClickListener);
    }

    protected void setPageStatus(int status, String tips) {
        mContentViewManager.setPageStatus(status, tips);
    }

    protected void setPageStatus(int status, String tips, String btnTips) {
        mContentViewManager.setPageStatus(status, tips, btnTips);
    }

    protected void setOnPageStatusChangeListener(@NonNull ContentViewManager.OnViewStatusChangeListener onViewStatusChangeListener) {
        mContentViewManager.setOnViewStatusChangeListener(onViewStatusChangeListener);
    }

    protected void showProgressDialog(String message) {
        // Shows the host's non-cancelable progress dialog. It is skipped when the fragment is detached
        // or the host is finishing.
        if (getBaseActivity() != null && !getBaseActivity().isFinishing()) {
            getBaseActivity().showProgressDialog();
        }
    }

    protected void hideProgressDialog() {
        // Returns early when detached, since getBaseActivity would be null. An
        // IllegalArgumentException raised while dismissing the dialog is swallowed.
        if (!isAdded()) return;
        try {
            getBaseActivity().hideProgressDialog();
        } catch (IllegalArgumentException e) {
            //忽略该异常
        }

    }

    protected void runTask(Runnable runnable) {
        getBaseActivity().runTask(runnable);
    }

    protected void runTaskDelay(Runnable runnable, long delay) {
        getBaseActivity().runTaskDelay(runnable, delay);
    }

    public void runTaskDelay(Runnable runnable, Runnable task, long delay) {
        getBaseActivity().runTaskDelay(runnable, task, delay);
    }

    public void runTask(Runnable runnable, Runnable task) {
        getBaseActivity().runTask(runnable, task);
    }

    /**
     * Implemented by the host so a fragment can borrow its toolbar and send it messages, each
     * tagged with the sender's tag.
     */
    public interface OnInvokeActivityCallBack {
        BaseToolBar getToolBar();

        void sendMsg(String tag, FragmentMsg msg, OnSendMsgCallBack callBack);

    }

    /**
     * Called by the host with its reply; BaseFragment uses the call only as a signal to post the
     * caller's main-thread callback.
     */
    public interface OnSendMsgCallBack {
        void callBack(FragmentMsg reply);
    }
}
