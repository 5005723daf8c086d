/*
 * Opens the contact screen as a logged-in user and waits for the account name and QR image it
 * fetches. It then taps copy and checks the confirmation toast and that the clipboard's first item
 * holds exactly the account name.
 */
package com.food.house.mine;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ImageView;

import com.food.house.R;
import com.food.house.business.mine.setting.ContactUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest extends MineTestBase {

    @Test
    public void contactUsShowsTheServersQrAndAccountAndCopiesTheName() {
        loginAs(ME);
        ContactUsActivity activity = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // The name arrives asynchronously, so it is polled instead of read right after setup.
        waitFor("account", () -> "美食屋FoodHouse".equals(text(activity, R.id.wx_text_name)));
        ImageView qr = activity.findViewById(R.id.about_us_image);
        waitFor("QR image", () -> qr.getDrawable() != null);

        click(activity.findViewById(R.id.copy_text_name));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("美食屋FoodHouse", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
