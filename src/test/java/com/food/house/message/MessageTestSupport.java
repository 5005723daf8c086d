package com.food.house.message;

import android.app.Activity;

import com.food.house.AppTestSupport;

import org.junit.Before;

/** What the message tests share: storage granted, and opening a screen by route. */
abstract class MessageTestSupport extends AppTestSupport {

    @Before
    public void grantStorageFirst() {
        grantStorage();
    }

    static <T extends Activity> T open(String path) {
        return open(path, null);
    }

    static String started() {
        return nextStarted().getComponent().getClassName();
    }
}
