/*
 * Not an assertion test but a way to see the home screen: it builds HomeActivity, runs the main
 * looper on for eight seconds of clock so the splash can finish, prints visible texts and leaf ids
 * depth first, then draws the window into a bitmap and writes a PNG. It does not call
 * TestSupport.restart, so it sees whatever statics are loaded when it runs.
 */
package com.zallalin.aplication.template;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android would (UIApplication, then the launcher HomeActivity), lets the
 * loading splash finish, prints the home screen's visible texts and saves target/home.png.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Anything still scheduled after these eight seconds does not run before the screen is
        // read.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        View screen = home.getWindow().getDecorView();
        print(screen);
        // Sized from the laid-out decor view; the NATIVE graphics mode on the class is what makes
        // draw produce real pixels.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target directory must already
        // exist or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }

    private void print(View view) {
        // isShown is false if this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view.getId() != View.NO_ID && !(view instanceof ViewGroup)) {
            System.out.println("[" + view.getResources().getResourceEntryName(view.getId()) + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
