/*
 * Checks the message centre's two entries: the official row starts the announcement screen whether
 * or not anyone is logged in, while the system row starts the login screen when logged out and the
 * notification screen once a user is logged in.
 */
package com.food.house.message;

import com.food.house.R;
import com.food.house.business.message.MessageMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MessageMainActivityTest extends MessageTestSupport {

    /** The bell of the home and menu tabs opens this route (the menu tab's test taps it). */
    @Test
    public void officialOpensForEveryoneAndSystemOpensLoginWhenLoggedOut() {
        MessageMainActivity centre = open("/message/main");
        click(centre.findViewById(R.id.rl_message_offical));
        assertEquals("com.food.house.business.message.OfficialAnnouncementActivity", started());
        click(centre.findViewById(R.id.rl_message_system));
        assertEquals("com.food.house.business.login.LoginActivity", started());

        // The same activity is clicked again after login, so the system row must read the login
        // state at click time rather than when the screen opened.
        loginAs("13800000001");
        click(centre.findViewById(R.id.rl_message_system));
        assertEquals("com.food.house.business.message.SystemNotificationActivity", started());
    }
}
