package com.evvemex.privacy.phone.lock.photo.password.Customtheme;

/**
 * Screen size in pixels, set by SplashActivity at launch.
 */
public class GlobalData {
    public static int screenWidth = 0;
    public static int screenHeight = 0;
}
