// Small working replacement of the maker's app-centre library: the shared state the splash home
// screen fills from the ad server's answer and the app-centre screens read.
package com.example.appcenter.utils;

import com.example.appcenter.model.AdModel;
import com.example.appcenter.model.CategoryModel;
import com.example.appcenter.model.SubCatModel;

import java.util.ArrayList;

public class Share {

    /** The cross-promotion grid ("data"). */
    public static final ArrayList<AdModel> al_ad_data = new ArrayList<>();
    /** The app-centre categories ("app_center"). */
    public static final ArrayList<CategoryModel> al_app_center_data = new ArrayList<>();
    /** The categories of the app-centre home ("home"). */
    public static final ArrayList<CategoryModel> al_app_center_home_data = new ArrayList<>();
    /** The apps of the first "more_apps" entry. */
    public static final ArrayList<SubCatModel> more_apps_data = new ArrayList<>();
    /** Paths of the full-size ad images downloaded so far (DownloadFileFromURL adds them). */
    public static final ArrayList<String> full_ad = new ArrayList<>();

    /** The native cross-promotion image ("native_add": "image", "playstore_link"). */
    public static String ntv_img = "";
    public static String ntv_inglink = "";

    /** True once the ad server answered with status "1". */
    public static boolean APD_FLAG = false;

    private Share() {
    }
}
