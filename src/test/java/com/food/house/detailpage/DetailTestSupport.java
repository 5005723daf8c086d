package com.food.house.detailpage;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.food.house.AppTestSupport;
import com.food.house.R;
import com.food.house.baseui.utils.IntentCenter;
import com.food.house.business.api.FoodApiService;
import com.food.house.business.home.model.MainContentInfosBean;
import com.food.house.business.login.AccountUtils;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the detail-page tests share: a post as the lists give it, the screens opened by route, a login. */
abstract class DetailTestSupport extends AppTestSupport {

    /** 轻食素语 in the seed: follows nobody, has liked and saved nothing. */
    static final String ME = "13800000005";

    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void login() {
        AccountUtils.saveToken(RuntimeEnvironment.getApplication(), server.tokenFor(ME));
    }

    /** The post with that title, as the 发现 feed gives it. */
    static MainContentInfosBean post(String title) throws IOException {
        return FoodApiService.getService().getFind(1, title).execute().body().getData().getMainContentInfos().get(0);
    }

    /** Opens a screen the way the lists do: IntentCenter with the post's extras. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(String path, MainContentInfosBean post, int contentType) {
        Bundle bundle = new Bundle();
        bundle.putString("ContentUrlMd5", post.getContentUrlMd5());
        bundle.putString("UserMobile", post.getMobile());
        bundle.putInt("ContentType", contentType);
        IntentCenter.startActivityByPath(RuntimeEnvironment.getApplication(), path, bundle);
        return (T) launch(nextStarted()).get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static int imageRes(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A laid-out row of a list. */
    static View row(RecyclerView list, int position) {
        advance(100);
        list.scrollToPosition(position);
        advance(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a reason in the report dialog: the server answers "举报成功". */
    static void report(String reason) {
        RecyclerView reasons = latestDialog().findViewById(R.id.rlv_report);
        advance(100);
        assertEquals(5, reasons.getAdapter().getItemCount());
        for (int i = 0; i < reasons.getChildCount(); i++) {
            if (reason.equals(text(reasons.getChildAt(i), R.id.tv_report))) {
                click(reasons.getChildAt(i));
            }
        }
        waitFor("举报成功", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The login screen was asked for, and nothing else. */
    static void assertOpensLogin() {
        assertEquals("com.food.house.business.login.LoginActivity", nextStarted().getComponent().getClassName());
    }
}
