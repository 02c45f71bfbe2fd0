package com.belnomex.bevatingting.activity;

import static com.belnomex.bevatingting.activity.HomeTestServer.shown;
import static com.belnomex.bevatingting.activity.HomeTestServer.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belnomex.bevatingting.R;
import com.belnomex.bevatingting.fragment.ContentLibFrag;
import com.belnomex.bevatingting.fragment.HomeRecommendFrag;
import com.belnomex.bevatingting.fragment.MineFrag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start command: launcher, "go to app", the home screen and each of its tabs, saved as PNGs under target/screenshots. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreensTest {
    @Rule
    public HomeTestServer standin = new HomeTestServer();

    private static void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The bitmap is as large as the decor view, so the view must already be laid out or its
        // size is zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The screenshot.dir system property can redirect output, with target/screenshots as the
        // fallback.
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // A failed encode fails the test instead of leaving an empty file.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }

    @Test
    public void welcomeThenHomeTabs() throws Exception {
        // visible() attaches the window so the decor view is measured and laid out before it is
        // drawn.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().visible().get();
        save(welcome, "01_welcome");
        welcome.findViewById(R.id.btn_go_tt).performClick();

        // Home is built from the intent the welcome button started.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().visible().get();
        // The content library tab opens first; its list must exist before the shot.
        waitFor(() -> shown(home) instanceof ContentLibFrag && home.findViewById(R.id.lv_content) != null);
        HomeTestServer.settle();
        save(home, "02_home_contentlib");

        home.findViewById(R.id.llyt_bottomBar_Recommand).performClick();
        // The recommend tab is shot only once its own list view exists.
        waitFor(() -> shown(home) instanceof HomeRecommendFrag && shown(home).getView().findViewById(R.id.lv_content) != null);
        HomeTestServer.settle();
        save(home, "03_home_recommend");

        home.findViewById(R.id.llyt_bottomBar_mine).performClick();
        // The mine tab only has to be the fragment shown.
        waitFor(() -> shown(home) instanceof MineFrag);
        HomeTestServer.settle();
        save(home, "04_home_mine");
    }
}
