/*
 * Launches the app under Robolectric and checks that its first activity is ActivityLogin, showing
 * an image pager with three pages plus the login and join buttons.
 */
package com.lorveto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.viewpager.widget.ViewPager;

import com.lorveto.device.Device;
import com.lorveto.ui.activities.ActivityLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherWithoutKeyOpensIntroPagerWithLoginAndJoin() {
        Device device = Device.launch();
        assertEquals(ActivityLogin.class, device.activity().getClass());
        // The cast throws ClassCastException, failing the test, if the view found under this name
        // is not a ViewPager.
        ViewPager pager = (ViewPager) device.find("image_viewpager");
        assertEquals(3, pager.getAdapter().getCount());
        assertNotNull(device.find("login_btn"));
        assertNotNull(device.find("join_btn"));
    }
}
