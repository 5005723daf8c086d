/*
 * Robolectric tests of the SMS login screen: asking for a code, the button's countdown, a login
 * that stores the token, an empty mobile, and a wrong code. open grants storage and opens the
 * screen by its route, keeping it in a field. requestCode types the fixed mobile, taps the code
 * button, waits for the success toast and returns the code the server sent. login types that code
 * and submits it.
 */
package com.food.house.login;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.food.house.AppTestSupport;
import com.food.house.R;
import com.food.house.business.api.FoodApiService;
import com.food.house.business.login.AccountUtils;
import com.food.house.business.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestSupport {

    /**
     * Its last four digits appear in the nickname the server gives the new user, which the first
     * test checks.
     */
    private static final String MOBILE = "13912345678";

    private LoginActivity activity;

    /** The login screen, opened by its route as the gated screens open it. */
    private void open() {
        grantStorage();
        activity = open("/login", null);
    }

    private TextView view(int id) {
        return activity.findViewById(id);
    }

    /** Types the mobile, taps "get code" and returns the code the server sent (written to its log). */
    private String requestCode() {
        ((EditText) view(R.id.mobile_number)).setText(MOBILE);
        click(view(R.id.get_sms_code_btn));
        waitFor("发送成功", () -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));
        return server.lastCode(MOBILE);
    }

    private void login(String code) {
        ((EditText) view(R.id.sms_code)).setText(code);
        click(view(R.id.login_btn));
    }

    @Test
    public void loginWithTheServersCodeStoresTheTokenAndSendsItOnTheNextRequest() throws Exception {
        open();
        login(requestCode());
        // A successful login finishes the screen.
        waitFor("screen closes", () -> activity.isFinishing());
        assertFalse(AccountUtils.getToken().isEmpty());
        // The next request carries loginToken: the server answers as the new user of this mobile.
        assertEquals("食客5678", FoodApiService.getService().getMineInfo().execute().body().getData().getNickName());
    }

    @Test
    public void emptyMobileOnlyToasts() {
        open();
        click(view(R.id.get_sms_code_btn));
        assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
        // With no mobile the button stays enabled, so no countdown has started.
        assertTrue(view(R.id.get_sms_code_btn).isEnabled());
    }

    @Test
    public void sentCodeCountsDownSixtySecondsThenRestoresTheButton() {
        open();
        requestCode();
        TextView button = view(R.id.get_sms_code_btn);
        // While the 60 s count runs, the button is disabled and its text takes one colour; after
        // it ends, the label, enabled state and other colour come back.
        assertFalse(button.isEnabled());
        assertEquals(0xFF999999, button.getCurrentTextColor());
        advance(30_000);
        // After 30 of the 60 seconds, the label shows the 30 seconds left.
        assertEquals("30s后重新获取", button.getText().toString());
        advance(30_000);
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
        assertEquals(0xFF161414, button.getCurrentTextColor());
    }

    @Test
    public void wrongCodeShowsTheFailureDialogAndStoresNoToken() {
        open();
        String code = requestCode();
        // Picks a code sure to differ from the one sent: 111111 if the server sent 000000,
        // otherwise 000000.
        login("000000".equals(code) ? "111111" : "000000");
        waitFor("dialog", () -> latestDialog() != null && latestDialog().isShowing());
        Dialog dialog = latestDialog();
        assertEquals("网络请求失败！", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // A failed login leaves the token as an empty string and the screen open.
        assertEquals("", AccountUtils.getToken());
        assertFalse(activity.isFinishing());
    }
}
