package com.food.house;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a phone does: FoodApplication, then the manifest's launcher activity, against the
 * stand-in API server. It answers the storage prompt "allow" and the consent dialog "agree", follows every
 * screen the app opens, prints which activity is in front and saves a PNG under target/screens/ each time what
 * is shown changes.
 * Run: mvn test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestSupport {

    private final File screens = new File("target/screens");
    private int shot;
    private Bitmap last;

    @Test
    public void launch() throws IOException, InterruptedException {
        screens.mkdirs();
        for (File old : screens.listFiles()) {
            old.delete();
        }
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<Activity> front = launch(launcher);
        Dialog answered = null;
        Activity shown = null;
        int still = 0;
        for (int second = 0; second < 40 && still < 5; second++) {
            Activity activity = front.get();
            if (activity != shown) {
                System.out.println("in front: " + activity.getClass().getName());
                shown = activity;
            }
            // It stops once five seconds have passed with nothing new shown.
            still = save(activity.getClass().getSimpleName(), activity.getWindow().getDecorView()) ? 0 : still + 1;
            Intent started = nextStarted();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (started != null && request != null && !request.requestedPermissions[0].isEmpty()
                    && started.getComponent() == null) {
                System.out.println("permission prompt: allow");
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                front.pause();
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                front.resume();
                continue;
            }
            if (started != null && started.getComponent() != null) {
                front.pause().stop();
                front = launch(started);
                continue;
            }
            Dialog dialog = latestDialog();
            if (dialog != null && dialog != answered && dialog.isShowing()) {
                save("dialog", dialog.getWindow().getDecorView());
                View agree = dialog.findViewById(R.id.dialog_positive_btn);
                if (agree != null) {
                    System.out.println("consent dialog: agree");
                    click(agree);
                    answered = dialog;
                }
            }
            // The network and the image loader work in real time, the app's timers on the looper's clock.
            Thread.sleep(300);
            advance(1000);
        }
        System.out.println("in front at the end: " + front.get().getClass().getName());
    }

    private boolean save(String name, View view) throws IOException {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        if (last != null && bitmap.sameAs(last)) {
            return false;
        }
        last = bitmap;
        File file = new File(screens, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return true;
    }
}
