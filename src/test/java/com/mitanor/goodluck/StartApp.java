/*
 * Drives the app from FirstActivity through every screen it starts by itself. If the last screen
 * shows its guide pager, run turns the pages and follows again. The recorded screens and the
 * visible texts of the final window are printed, and that window is rendered into a PNG.
 */
package com.mitanor.goodluck;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitanor.goodluck.main.FirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command: runs the app from its launcher with the stand-in server, prints the screens
 * it passes and the texts of the last one, and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends AppTest {

    @Test
    public void run() throws Exception {
        start(FirstActivity.class, new Intent());
        Activity last = follow();
        ViewPager guide = (ViewPager) last.findViewById(R.id.viewpager);
        // Turns pages 1 to 4 only while the pager exists and is on screen. A launch that skips the
        // guide finds no visible pager and does nothing here.
        for (int page = 1; guide != null && guide.isShown() && page < 5; page++) {
            guide.setCurrentItem(page);
            settle();
        }
        // Picks up any screen started once the guide's last page was reached.
        last = follow();
        for (Activity activity : passed) {
            System.out.println("screen: " + activity.getClass().getSimpleName());
        }
        View screen = last.getWindow().getDecorView();
        print(screen);
        // The bitmap takes the decor view's laid-out size, set by the 360×640 dp qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // Only shown, non-empty TextViews are printed; the recursion visits children in layout
        // order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
