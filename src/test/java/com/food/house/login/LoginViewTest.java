/*
 * Puts the LoginView panel in a plain activity. It checks that the panel shows the server's
 * disclaimer with two tappable links, and that its mobile login button starts an intent which,
 * when launched, opens the login screen with its mobile field.
 */
package com.food.house.login;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.food.house.AppTestSupport;
import com.food.house.R;
import com.food.house.business.login.LoginActivity;
import com.food.house.business.login.view.LoginView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class LoginViewTest extends AppTestSupport {

    @Test
    public void panelShowsTheServersDisclaimerAndItsButtonOpensLogin() {
        // A bare activity hosts the panel, so only the panel's own views and requests are
        // involved.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginView panel = new LoginView(host);
        host.setContentView(panel);
        TextView protocol = panel.findViewById(R.id.protocol_content);
        waitFor("disclaimer", () -> protocol.isShown());
        // Counts the ClickableSpans across the whole disclaimer text.
        assertEquals(2, ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class).length);

        click(panel.findViewById(R.id.mobile_login));
        // The started intent is launched to prove it really builds the login screen.
        LoginActivity login = (LoginActivity) launch(nextStarted()).get();
        assertNotNull(login.findViewById(R.id.mobile_number));
    }
}
