package com.food.house.detailpage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.food.house.AppTestSupport;
import com.food.house.R;
import com.food.house.business.api.FoodApiService;
import com.food.house.business.home.model.MainContentInfosBean;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static org.junit.Assert.assertEquals;

/** What the detail-page tests share: a post as the lists give it, the screens opened by route, a login. */
abstract class DetailTestSupport extends AppTestSupport {

    /** 轻食素语 in the seed: follows nobody, has liked and saved nothing. */
    static final String ME = "13800000005";

    @Before
    public void grantStorageFirst() {
        grantStorage();
    }

    /** The post with that title, as the 发现 feed gives it. */
    static MainContentInfosBean post(String title) throws IOException {
        return FoodApiService.getService().getFind(1, title).execute().body().getData().getMainContentInfos().get(0);
    }

    /** Opens a screen the way the lists do: IntentCenter with the post's extras. */
    static <T extends Activity> T open(String path, MainContentInfosBean post, int contentType) {
        Bundle bundle = new Bundle();
        bundle.putString("ContentUrlMd5", post.getContentUrlMd5());
        bundle.putString("UserMobile", post.getMobile());
        bundle.putInt("ContentType", contentType);
        return open(path, bundle);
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
