/*
 * Robolectric tests check that BaseApplication's SharedPreferenceUtils returns saved objects by
 * the same key, and that its suffix and prefix helpers select keys by the ends of their names.
 */
package com.gy.utils.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gy.appbase.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SharedPreferenceUtilsTest {
    public static class Bean {
        public String url;
        public int n;
    }

    @Test
    public void objectsRoundTripByKeyOrClassName() {
        SharedPreferenceUtils prefs = BaseApplication.getPreferenceUtils();
        // Nothing is saved yet under the empty key, so get is expected to give null rather than a
        // new instance.
        assertNull(prefs.get("", Bean.class));
        Bean bean = new Bean();
        bean.url = "http://x/a";
        bean.n = 3;
        prefs.save("", bean);
        // A second Bean under another key checks that the two entries do not overwrite each other.
        prefs.save("other", new Bean());
        Bean back = prefs.get("", Bean.class);
        assertEquals("http://x/a", back.url);
        assertEquals(3, back.n);
        // The default Bean saved under "other" comes back with url still null.
        assertNull(prefs.get("other", Bean.class).url);
    }

    @Test
    public void suffixAndPrefixSelectTheirKeys() {
        SharedPreferenceUtils prefs = BaseApplication.getPreferenceUtils();
        prefs.saveStr("a.funcAd.endTime", "1");
        prefs.saveInt("a.funcAd.times", 2);
        prefs.saveStr("b.normalAd.endTime", "3");
        // Only the one key ending in ".funcAd.endTime" matches; "a.funcAd.times" has another
        // ending.
        assertEquals(Collections.singletonMap("a.funcAd.endTime", "1"), prefs.getAllHasSuffix(".funcAd.endTime"));
        // Removes both "a." keys whatever their type; they then read back as the defaults 0 and
        // "".
        prefs.removeAllHasPrefix("a");
        assertEquals(0, prefs.getInt("a.funcAd.times"));
        assertEquals("", prefs.getStr("a.funcAd.endTime", ""));
        assertEquals("3", prefs.getStr("b.normalAd.endTime", ""));
    }
}
