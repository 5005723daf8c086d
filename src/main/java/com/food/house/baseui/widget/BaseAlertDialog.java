/*
 * Shows an alert dialog, built as a DialogFragment, whose title, message, custom view, buttons and
 * listeners come from a Params object. The nested Builder fills Params, then hands the same object
 * to a new instance from create or one of its show methods. onCreateView reads Params to fill the
 * layout and wire the buttons. A button click runs its listener and then dismisses, and dismissal
 * calls the stored dismiss listener. An instance made without the Builder has null Params, so it
 * dismisses itself as soon as its view is created.
 */
package com.food.house.baseui.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.food.house.R;
import com.food.house.baseui.utils.BaseUtil;

public class BaseAlertDialog extends DialogFragment {

    public static BaseAlertDialog newInstance() {
        return new BaseAlertDialog();
    }

    public BaseAlertDialog() {
        // The style is set in the constructor so it is in place before the Dialog is created.
        // STYLE_NO_TITLE drops the window's own title bar, leaving only the title TextView in the
        // layout.
        setStyle(STYLE_NO_TITLE, R.style.BaseUIDialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Params is not written to the Bundle, so a fragment restored from this state could not
        // rebuild its content. Turning off showsDialog and dismissing without a state check means
        // the dialog is torn down instead of restored.
        setShowsDialog(false);
        super.onSaveInstanceState(outState);
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Width is 76% of the screen width, truncated by the cast: 1080 px gives 820.8, which
            // becomes 820. Height wraps the content. This runs in onStart because the dialog
            // window exists by then.
            int width = (int) (metrics.widthPixels * 0.76);
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * These are kept as fields so getButton can return them. They stay null until onCreateView has
     * run.
     */
    private Button mPositiveButton, mNegativeButton;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_ui_alert_dialog, container, false);

        TextView mDialogTitle = view.findViewById(R.id.title);
        TextView mDialogMessage = view.findViewById(R.id.message);
        mPositiveButton = view.findViewById(R.id.button_positive);
        mNegativeButton = view.findViewById(R.id.button_negative);
        ViewGroup mCustomView = view.findViewById(R.id.layout_view); // 无标题时整体替换的自定义View
        ViewGroup mContentView = view.findViewById(R.id.layout_content); // 自定义message的View

        View mButtonAreaLine = view.findViewById(R.id.button_area_line);
        View mButtonArea = view.findViewById(R.id.button_area);

        // Without Params the view is returned unfilled, and the dialog is dismissed at once.
        if (this.P == null) {
            dismissAllowingStateLoss();
            return view;
        }

        // The standard layout is used when there is a title, or when there is no custom view. Only
        // a custom view with no title takes the else branch, which replaces layout_view's
        // contents.
        if (P.mTitle != null || P.mView == null) {
            // 设置标题
            if (P.mTitle != null)
                mDialogTitle.setText(P.mTitle);
            else{
                // With no title, the content area gets a 25dp top margin; at density 3 that is 75
                // px. The title TextView itself is left as inflated.
                ViewGroup.LayoutParams viewLayoutParams = mContentView.getLayoutParams();
                if(viewLayoutParams != null && viewLayoutParams instanceof ViewGroup.MarginLayoutParams){
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewLayoutParams;
                    layoutParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, displayMetrics);
                    mContentView.setLayoutParams(layoutParams);
                }
            }

            // 设置提示信息
            if (P.mMessage != null)
                mDialogMessage.setText(P.mMessage);
            else if (P.mView != null) { // 自定义View内容
                // A message takes priority, so a custom view is placed in the content area only
                // when no message is set. addView needs P.mView to have no parent yet.
                mContentView.removeAllViews();
                mContentView.addView(P.mView);
            }

        } else { // 显示自定义的内容
            // Everything inside layout_view is removed and replaced by the custom view.
            mCustomView.removeAllViews();
            mCustomView.addView(P.mView);
        }

        // If neither button text was set, a default positive text is written into the shared
        // Params. A Builder that is reused therefore keeps that text.
        if (P.mPositiveButtonText == null && P.mNegativeButtonText == null) {
            P.mPositiveButtonText = P.mContext.getString(R.string.dialog_positive);
        }

        if (P.mPositiveButtonText != null) {
            mPositiveButton.setText(P.mPositiveButtonText);
            // 确定按钮点击事件
            mPositiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing unless the fragment is visible. The listener receives the
                    // Dialog and BUTTON_POSITIVE, and the dialog is dismissed whether or not a
                    // listener was set.
                    if (isVisible()) {
                        if (P.mPositiveButtonListener != null) {
                            P.mPositiveButtonListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                        }
                        dismissAllowingStateLoss();
                    }
                }
            });
        } else {
            mPositiveButton.setVisibility(View.GONE);
        }

        if (P.mNegativeButtonText != null) {
            mNegativeButton.setText(P.mNegativeButtonText);
            // 取消按钮点击事件
            mNegativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as the positive button, but the listener receives BUTTON_NEGATIVE.
                    if (isVisible()) {
                        if (P.mNegativeButtonListener != null) {
                            P.mNegativeButtonListener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                        }
                        dismissAllowingStateLoss();
                    }
                }
            });
        } else {
            mNegativeButton.setVisibility(View.GONE);
        }

        // buttonGone hides the whole button bar and its divider, even when button texts are set.
        if (P.buttonGone) {
            mButtonArea.setVisibility(View.GONE);
            mButtonAreaLine.setVisibility(View.GONE);
        }

        // Cancelable is true unless the Builder turned it off.
        setCancelable(P.mCancelable);

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The user's dismiss listener runs before the framework's own dismissal handling. The null
        // check covers the self-dismiss that happens when Params is missing.
        if (this.P != null && this.P.mOnDismissListener != null) {
            this.P.mOnDismissListener.onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }

    Params P;

    /**
     * Returns null before onCreateView has run, and for any value other than BUTTON_POSITIVE or
     * BUTTON_NEGATIVE.
     */
    public Button getButton(int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                return mPositiveButton;
            case DialogInterface.BUTTON_NEGATIVE:
                return mNegativeButton;
            default:
                return null;
        }
    }

    /**
     * Meant for a dialog that came from Builder.create. It does nothing without Params or while
     * the activity is finishing, and uses the tag "dialog".
     */
    public void show() {
        if (this.P == null) {
            return;
        }
        if (!this.P.mContext.isFinishing()) {
            this.show(P.mContext.getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * Builder and dialog share this one object by reference. Builder setters called after create
     * or show therefore change dialogs that already exist.
     */
    private static class Params {
        FragmentActivity mContext;
        CharSequence mTitle;
        CharSequence mMessage;
        CharSequence mPositiveButtonText;
        CharSequence mNegativeButtonText;
        boolean mCancelable = true;
        boolean buttonGone = false;
        View mView;
        DialogInterface.OnDismissListener mOnDismissListener;
        DialogInterface.OnClickListener mPositiveButtonListener;
        DialogInterface.OnClickListener mNegativeButtonListener;
    }

    public static class Builder {

        private Params P;

        public Builder(FragmentActivity context) {
            P = new Params();
            P.mContext = context;
        }

        /**
         * The resource-id overloads look up the string through the activity at once.
         */
        public Builder setTitle(int titleId) {
            return setTitle(P.mContext.getString(titleId));
        }

        public Builder setTitle(CharSequence title) {
            P.mTitle = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(P.mContext.getString(messageId));
        }

        public Builder setMessage(CharSequence message) {
            P.mMessage = message;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(P.mContext.getString(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.mPositiveButtonText = text;
            P.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(P.mContext.getString(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.mNegativeButtonText = text;
            P.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            P.mOnDismissListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            P.mCancelable = cancelable;
            return this;
        }

        public Builder setButtonGone(boolean buttonGone) {
            P.buttonGone = buttonGone;
            return this;
        }

        public Builder setView(View view) {
            P.mView = view;
            return this;
        }

        /**
         * Builds the dialog without showing it; call show() on the result.
         */
        public BaseAlertDialog create() {
            BaseAlertDialog dialog = newInstance();
            dialog.P = this.P;
            return dialog;
        }

        /**
         * Adds the dialog with no tag to an unnamed back-stack entry, committing with state loss
         * allowed. It returns early when BaseUtil.isStop is true. Any exception is swallowed, and
         * the dialog is not returned.
         */
        public void show() {
            try {
                BaseAlertDialog dialog = newInstance();
                dialog.P = this.P;
                if (BaseUtil.isStop(P.mContext)) {
                    return;
                }

                FragmentManager manager = P.mContext.getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.add(dialog, null).addToBackStack(null).commitAllowingStateLoss();
            } catch (Exception e) {

            }
        }

        /**
         * needBack decides whether a back-stack entry is added. The dialog is returned even when
         * it was not shown because of isStop or an exception, so the caller cannot tell the
         * difference.
         */
        public BaseAlertDialog show(boolean needBack) {
            BaseAlertDialog dialog = newInstance();
            try {
                dialog.P = this.P;
                if (BaseUtil.isStop(P.mContext)) {
                    return dialog;
                }
                FragmentManager manager = P.mContext.getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                if (needBack) {
                    transaction.add(dialog, null).addToBackStack("").commitAllowingStateLoss();
                } else {
                    transaction.add(dialog, null).commitAllowingStateLoss();
                }
            } catch (Exception e) {

            }
            return dialog;
        }

        /**
         * Has no isStop check and no try block, so exceptions reach the caller. The "dialog" tag
         * lets the fragment manager find it by tag.
         */
        public BaseAlertDialog showWithoutBase() {
            BaseAlertDialog dialog = BaseAlertDialog.newInstance();
            dialog.P = this.P;
            FragmentActivity activity = P.mContext;
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(dialog, "dialog").addToBackStack("").commitAllowingStateLoss();

            return dialog;
        }
    }
}
