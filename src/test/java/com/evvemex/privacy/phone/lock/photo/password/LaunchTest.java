/*
 * Runs the launcher path end to end. AppStart.startServers gets a folder under target, and the
 * splash screen leads to the splash home screen, which must show its ad area. Its start button
 * then leads through the permission screen to MainActivity. tearDown stops the servers even when
 * an assertion fails.
 */
package com.evvemex.privacy.phone.lock.photo.password;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evvemex.privacy.phone.lock.photo.password.activity.MainActivity;
import com.evvemex.privacy.phone.lock.photo.password.activity.PermissionAccessActivity;
import com.evvemex.privacy.phone.lock.photo.password.app_start.SplashActivity;
import com.evvemex.privacy.phone.lock.photo.password.app_start.SplashHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void tearDown() {
        AppStart.stopServers();
    }

    @Test
    public void launcherReachesHomeThroughSplashHomeStart() throws Exception {
        AppStart.startServers(new File("target/launch-test"));
        AppStart.grantAll();
        Activity splash = AppStart.launch();
        assertTrue(splash instanceof SplashActivity);

        Activity splashHome = AppStart.next(splash);
        assertTrue(splashHome instanceof SplashHomeActivity);
        AppStart.waitFor(() -> AppStart.shown(splashHome, R.id.ll_ad_data), 10);
        assertTrue(AppStart.shown(splashHome, R.id.ll_ad_data));

        splashHome.findViewById(R.id.start).performClick();
        Activity permissions = AppStart.next(splashHome);
        assertTrue(permissions instanceof PermissionAccessActivity);
        assertTrue(AppStart.next(permissions) instanceof MainActivity);
    }
}
