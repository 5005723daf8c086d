package com.food.house.message;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.food.house.AppTestSupport;
import com.food.house.baseui.utils.IntentCenter;
import com.food.house.business.login.AccountUtils;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** What the message tests share: storage granted, a login as the app keeps it, and opening a screen by route. */
abstract class MessageTestSupport extends AppTestSupport {

    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void login(String mobile) {
        AccountUtils.saveToken(RuntimeEnvironment.getApplication(), server.tokenFor(mobile));
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(String path) {
        IntentCenter.startActivityByPath(RuntimeEnvironment.getApplication(), path);
        return (T) launch(nextStarted()).get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String started() {
        return nextStarted().getComponent().getClassName();
    }
}
