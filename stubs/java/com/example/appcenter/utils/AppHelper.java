// Small working replacement of the maker's app-centre library: the online check, the folder the
// full-size cross-promotion images are downloaded to, opening an app's store page, and the
// full-screen ad call (which shows nothing here: the ad network is a stand-in that serves no ad).
package com.example.appcenter.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class AppHelper {

    private static final String FULL_ADS_FOLDER = ".full_ads";

    private AppHelper() {
    }

    /** True when there is an active, connected network. */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The folder for the full-size ad images: ".full_ads" in the app's external files folder (its
     * internal files folder when there is no external storage), created when missing.
     */
    public static String getFullAdsOutputPath(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File folder = new File(base, FULL_ADS_FOLDER);
        if (!folder.exists() && !folder.mkdirs()) {
            Log.e("AppHelper", "could not create " + folder);
        }
        return folder.getAbsolutePath();
    }

    /** The ad network serves no ad, so no full-screen ad is shown. */
    public static void showFullScreenAd(Context context) {
        Log.i("AppHelper", "no full-screen ad to show (" + Share.full_ad.size() + " images downloaded)");
    }

    /**
     * Opens an app's store link with ACTION_VIEW; without a link, its Play Store page by package
     * name (packageName may be null when there is a link).
     */
    public static void openStoreLink(Context context, String appLink, String packageName) {
        String link = appLink;
        if (TextUtils.isEmpty(link)) {
            if (TextUtils.isEmpty(packageName)) {
                Toast.makeText(context, "This app has no store link", Toast.LENGTH_SHORT).show();
                return;
            }
            link = "https://play.google.com/store/apps/details?id=" + packageName;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app can open " + link, Toast.LENGTH_SHORT).show();
        }
    }
}
