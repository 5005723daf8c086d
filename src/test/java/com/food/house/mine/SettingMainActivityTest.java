/*
 * Drives the settings screen and the account-cancellation screen through their buttons, using
 * helpers inherited from MineTestBase such as loginAs, launch, nextStarted and waitFor. Each test
 * keeps the token that loginAs returned. It first checks the local login state after logout or
 * cancellation, then uses tokenWorks to check that the server now refuses that old token. Finished
 * activities are resumed or paused by hand, so each screen's reaction to the logout can be seen.
 */
package com.food.house.mine;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.food.house.R;
import com.food.house.business.MainActivity;
import com.food.house.business.api.FoodApiService;
import com.food.house.business.login.AccountUtils;
import com.food.house.business.mine.setting.CancellationAccountActivity;
import com.food.house.business.mine.setting.SettingMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingMainActivityTest extends MineTestBase {

    /** Whether the server still takes the token (it is put back in the app's store to ask). */
    private static boolean tokenWorks(String token) throws IOException {
        // getMineInfo takes no token argument, so the only way to ask about this token is to make
        // it the stored one first.
        AccountUtils.saveToken(RuntimeEnvironment.getApplication(), token);
        // execute() runs the call on this thread. A body whose isSuccess is false is taken to mean
        // the server refused the token.
        boolean works = FoodApiService.getService().getMineInfo().execute().body().isSuccess();
        // Clearing the token afterwards keeps the probe from undoing the logout that the caller
        // has just asserted.
        AccountUtils.clearToken();
        return works;
    }

    @Test
    public void settingsShowsTheVersionAndLogoutEndsTheTokenAndTheMineTabTurnsToTheLoginPanel() throws IOException {
        String token = loginAs(ME);
        ActivityController<MainActivity> main = mineTab();
        // The name only appears once the logged-in mine page has loaded, so the settings item is
        // not clicked before then.
        waitFor("mine page", () -> "小厨娘".equals(text(main.get(), R.id.mine_title_name)));
        click(main.get().findViewById(R.id.mine_setting_item));
        // The settings activity is built by launch from the recorded intent, so MainActivity is
        // paused by hand to stand for going into the background.
        main.pause();
        SettingMainActivity settings = (SettingMainActivity) launch(nextStarted()).get();
        assertEquals("2.2.0", text(settings, R.id.app_version_info));

        click(settings.findViewById(R.id.logout_btn));
        // Logout completes asynchronously, so the local login state is read only after the
        // settings screen has finished itself.
        waitFor("logged out", settings::isFinishing);
        assertFalse(AccountUtils.isLogin());
        // On resume the mine tab checks the login state again: the login panel shows and the info
        // scroll hides.
        main.resume();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.login_view).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.mine_info_scoll).getVisibility());
        // The local logout is not enough: the server must reject the old token as well.
        assertFalse(tokenWorks(token));
    }

    @Test
    public void cancelAccountNeedsTheCheckboxThenAsksAndLogsOut() throws IOException {
        String token = loginAs(ME);
        ActivityController<SettingMainActivity> settings = Robolectric.buildActivity(SettingMainActivity.class).setup();
        // This row opens CancellationAccountActivity, whose intent is taken from nextStarted
        // below.
        click(settings.get().findViewById(R.id.cancellation_layout));
        CancellationAccountActivity cancel = (CancellationAccountActivity) launch(nextStarted()).get();
        TextView button = cancel.findViewById(R.id.logout_account);
        tap(button);
        assertNull(latestDialog());
        assertFalse(button.isSelected());

        // the protocol is a web page: only the intent that would open it is checked
        click(cancel.findViewById(R.id.cancel_protocol));
        // nextStarted returns the next recorded intent, which here is the web view of the
        // cancellation protocol.
        Intent protocol = nextStarted();
        assertEquals(Intent.ACTION_VIEW, protocol.getAction());
        assertTrue(protocol.getDataString().endsWith("/accountLogout.html"));

        tap(cancel.findViewById(R.id.checkbox));
        // Ticking the agreement box is what selects the button; only a selected button brings up
        // the confirmation dialog.
        assertTrue(button.isSelected());
        tap(button);
        Dialog ask = latestDialog();
        assertEquals("账号一旦注销不可恢复！", text(ask.getWindow().getDecorView(), R.id.message));
        click(ask.findViewById(R.id.button_positive)); // 取消
        // The positive button dismisses the dialog and keeps the login. The destructive choice is
        // the negative button below.
        assertTrue(AccountUtils.isLogin());
        tap(button);
        click(latestDialog().findViewById(R.id.button_negative)); // 注销
        // Cancellation completes asynchronously, so the login state is checked only once the
        // cancel screen finishes.
        waitFor("cancelled", cancel::isFinishing);
        assertFalse(AccountUtils.isLogin());
        // A pause and resume gives the settings screen underneath the chance to notice the logout
        // and close itself.
        settings.pause().resume();
        assertTrue(settings.get().isFinishing());
        assertFalse(tokenWorks(token));
    }
}
