/*
 * Covers the edit-info screen. The first test opens it from the mine tab, picks a generated PNG as
 * avatar, then changes name and sex and saves. It checks the server's stored info, that the
 * uploaded avatar reads back, and that the resumed tab shows the new name. The second test checks
 * that saving without a sex or with an empty name is refused with a toast.
 */
package com.food.house.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioButton;

import com.food.house.R;
import com.food.house.business.MainActivity;
import com.food.house.business.api.FoodApiService;
import com.food.house.business.mine.MineInfoActivity;
import com.food.house.business.mine.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineInfoActivityTest extends MineTestBase {

    private static UserInfo savedInfo() throws IOException {
        return FoodApiService.getService().getUserInfo().execute().body().getData();
    }

    @Test
    public void myInfoLoadsTakesAPickedAvatarSavesAndTheMineTabShowsIt() throws IOException {
        loginAs(ME);
        ActivityController<MainActivity> main = mineTab();
        waitFor("mine page", () -> "小厨娘".equals(text(main.get(), R.id.mine_title_name)));
        click(main.get().findViewById(R.id.mine_info_view));
        // The main activity is paused as if behind the new screen, and resumed at the end so it
        // refreshes.
        main.pause();
        MineInfoActivity info = (MineInfoActivity) launch(nextStarted()).get();
        EditText nick = info.findViewById(R.id.nick_name);
        waitFor("my info", () -> "小厨娘".equals(nick.getText().toString()));
        assertTrue(((RadioButton) info.findViewById(R.id.sex_woman)).isChecked());

        click(info.findViewById(R.id.head_icon));
        // The avatar tap starts a pick for result, which the test answers itself below.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(info.getCacheDir(), "picked.png");
        // ImageIO runs on the JVM under Robolectric; a blank 64 by 48 PNG is enough to upload.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Waits for any loading page raised after the pick to go away before editing further.
        waitLoaded(info.getWindow().getDecorView());

        nick.setText("大厨娘");
        // tap rather than click, so the choice only changes if the radio button is clickable.
        tap(info.findViewById(R.id.sex_man));
        click(info.findViewById(R.id.save_btn));
        waitFor("saved", () -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(info.isFinishing());
        UserInfo saved = savedInfo();
        assertEquals("大厨娘", saved.getNickName());
        assertEquals("男", saved.getSex());
        // The avatar must sit under the server's upload path and yield at least one byte when
        // read.
        assertTrue(saved.getHeadImageUrl().startsWith(server.url() + "/upload/"));
        try (InputStream avatar = new URL(saved.getHeadImageUrl()).openStream()) {
            assertTrue(avatar.read() >= 0);
        }

        main.resume();
        waitFor("mine tab refreshed", () -> "大厨娘".equals(text(main.get(), R.id.mine_title_name)));
    }

    @Test
    public void saveNeedsAnAvatarANameAndASex() throws IOException {
        loginAs("13900000077"); // a new user: avatar and name by default, no sex yet
        MineInfoActivity info = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        EditText nick = info.findViewById(R.id.nick_name);
        waitFor("my info", () -> "食客0077".equals(nick.getText().toString()));

        click(info.findViewById(R.id.save_btn));
        // This new user has no sex yet, so the first save is refused.
        assertEquals("信息填写不完成！", ShadowToast.getTextOfLatestToast());
        tap(info.findViewById(R.id.sex_woman));
        nick.setText("");
        click(info.findViewById(R.id.save_btn));
        // A second toast shows the empty name was refused as well, and the server still stores no
        // sex.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("", savedInfo().getSex());
    }
}
