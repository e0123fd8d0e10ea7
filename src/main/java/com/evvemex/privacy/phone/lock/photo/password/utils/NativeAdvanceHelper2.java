/*
 * Fills a caller's FrameLayout with a native ad in one of three layouts. Each public load method
 * first asks Share.isNeedToAdShow; when it says no, the container is hidden and no request is
 * sent. Otherwise an AdLoader built from native_ad_id fetches an ad. On load, replaceAd swaps the
 * container's tagged ad and updates the static field. Then the layout is inflated through the
 * Activity's inflater, populateUnifiedNativeAdView binds it to the ad, and it replaces the
 * container's children. onDestroy releases only the last loaded ad.
 */
package com.evvemex.privacy.phone.lock.photo.password.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.privacy.phone.lock.photo.password.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

/**
 * Loads native ads into a caller's FrameLayout. Each container keeps its own ad; the static
 * nativeAd is the most recently loaded one, whichever container shows it.
 */
public class NativeAdvanceHelper2 {
    /**
     * Overwritten on every successful load in any container. Ads still held in other containers'
     * tags are not reachable from here.
     */
    public static UnifiedNativeAd nativeAd;
    public static String TAG ="Ads_123";

    /**
     * Uses the ad_unified layout. It is the only variant that makes the container VISIBLE after a
     * load and logs failures.
     */
    public static void loadAd(final Context context, final FrameLayout frameLayout) {
        // A hidden container is not shown again by the other variants, because they never set
        // visibility.
        if (!Share.isNeedToAdShow(context)) {
            frameLayout.setVisibility(View.GONE);
            return;
        } else {
            AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.native_ad_id));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                    // This runs before inflating, so the container's earlier ad is destroyed
                    // before the new view takes its place.
                    replaceAd(frameLayout, ad);

                    // The context must be an Activity. Any other Context fails with a
                    // ClassCastException inside this callback.
                    UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) ((Activity) context)
                            .getLayoutInflater()
                            .inflate(R.layout.ad_unified, null);
                    populateUnifiedNativeAdView(ad, unifiedNativeAdView);
                    // Clearing first leaves exactly one ad view in the container, even after
                    // repeated loads.
                    frameLayout.removeAllViews();
                    frameLayout.addView(unifiedNativeAdView);
                    frameLayout.setVisibility(View.VISIBLE);

                }
            });

            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {

                    // Only the error code is logged. The container keeps whatever it showed
                    // before, or stays empty.
                    Log.e( TAG,"onAdFailedToLoad: "+ errorCode);
                }
            });

            AdLoader adLoader = builder.build();

            adLoader.loadAd(new AdRequest.Builder()
                    .addTestDevice("6194338DC25D7EC86FFE83D5F7AB6755")
                    .addTestDevice("365BC76FF688E8548D84BEA06293BF09")
                    .addTestDevice("00FE748F1433C11BCC015D0F4380D587")
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build());
        }
    }

    /**
     * Same flow as loadAd, using the view_banner_size_native_ad layout. It leaves visibility
     * unchanged and ignores load failures.
     */
    public static void loadAdBannerSize(final Context context, final FrameLayout frameLayout) {
        if (!Share.isNeedToAdShow(context)) {
            frameLayout.setVisibility(View.GONE);
            return;
        } else {
            AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.native_ad_id));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                    replaceAd(frameLayout, ad);


                    UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) ((Activity) context)
                            .getLayoutInflater()
                            .inflate(R.layout.view_banner_size_native_ad, null);
                    populateUnifiedNativeAdView(ad, unifiedNativeAdView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(unifiedNativeAdView);
                }
            });

            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });

            AdLoader adLoader = builder.build();

            adLoader.loadAd(new AdRequest.Builder()
                    .addTestDevice("6194338DC25D7EC86FFE83D5F7AB6755")
                    .addTestDevice("365BC76FF688E8548D84BEA06293BF09")
                    .addTestDevice("00FE748F1433C11BCC015D0F4380D587")
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build());
        }
    }

    /**
     * Same flow as loadAdBannerSize, using the layout_nativead_grid_three layout.
     */
    public static void loadAdMediumSize(final Context context, final FrameLayout frameLayout) {
        if (!Share.isNeedToAdShow(context)) {
            frameLayout.setVisibility(View.GONE);
            return;
        } else {
            AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.native_ad_id));
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                    replaceAd(frameLayout, ad);

                    UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) ((Activity) context)
                            .getLayoutInflater()
                            .inflate(R.layout.layout_nativead_grid_three, null);
                    populateUnifiedNativeAdView(ad, unifiedNativeAdView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(unifiedNativeAdView);
                }
            });

            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });

            AdLoader adLoader = builder.build();

            adLoader.loadAd(new AdRequest.Builder()
                    .addTestDevice("6194338DC25D7EC86FFE83D5F7AB6755")
                    .addTestDevice("365BC76FF688E8548D84BEA06293BF09")
                    .addTestDevice("00FE748F1433C11BCC015D0F4380D587")
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build());
        }
    }


    /**
     * Destroys only this container's previous ad, kept in its tag, so an ad still shown in another
     * container stays alive. The new ad becomes the container's and the last loaded.
     */
    private static void replaceAd(FrameLayout frameLayout, UnifiedNativeAd ad) {
        // A null tag fails the instanceof test, so the first load into a container destroys
        // nothing. A tag holding any non-ad object is overwritten without further handling.
        if (frameLayout.getTag() instanceof UnifiedNativeAd) {
            ((UnifiedNativeAd) frameLayout.getTag()).destroy();
        }
        frameLayout.setTag(ad);
        nativeAd = ad;
    }

    /**
     * Ads kept in container tags, other than the latest one, are not destroyed here. The field
     * keeps pointing at the destroyed ad afterwards.
     */
    public static void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * The inflated layout must contain ad_media, ad_image, ad_headline, ad_body, ad_call_to_action
     * and ad_app_icon. The lookups and casts below fail on any missing id or wrong view type.
     */
    private static void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Only one of the media view and the image view is registered and shown. With video, the
        // MediaView plays it; without video, the first image goes into the ImageView.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            List<NativeAd.Image> images = nativeAd.getImages();
            // An empty image list leaves the ImageView with whatever the layout gives it.
            if (images.size() != 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }

        }

        // These views are registered with the ad view before their text is set, so getHeadlineView
        // and the other getters below return them.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // The icon may be missing, so check before trying to display it.
        if (nativeAd.getIcon() == null) {
            // A null icon hides the icon view, so the layout shows no empty slot.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view is registered and filled, so the ad is bound to the
        // finished view.
        adView.setNativeAd(nativeAd);

    }
}
