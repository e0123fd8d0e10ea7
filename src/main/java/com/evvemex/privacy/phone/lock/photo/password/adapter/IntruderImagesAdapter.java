/*
 * Shows one day's intruder photos as image tiles and opens the tapped one in
 * IntruderImageZoomActivity, passing its path as the "ImagePath" extra. An interstitial ad may
 * stand between the tap and the photo. The click handler records selectedPosition and, if the ad
 * has loaded, shows the ad instead of opening the photo; onClosed then opens the photo at
 * selectedPosition. The helper's callbacks onLoad, onFailed and onClosed keep
 * isInterstitialAdLoaded in step with the ad.
 */
package com.evvemex.privacy.phone.lock.photo.password.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.appcenter.ads_helper.InterstitialAdHelper;
import com.evvemex.privacy.phone.lock.photo.password.Model.IntruderPhotoModel;
import com.evvemex.privacy.phone.lock.photo.password.R;
import com.evvemex.privacy.phone.lock.photo.password.activity.IntruderImageZoomActivity;
import com.evvemex.privacy.phone.lock.photo.password.utils.Share;
import com.evvemex.privacy.phone.lock.photo.password.utils.SharedPrefs;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class IntruderImagesAdapter extends RecyclerView.Adapter<IntruderImagesAdapter.ViewHolder> implements InterstitialAdHelper.onInterstitialAdListener{
    private Context context;
    private ArrayList<IntruderPhotoModel> intruderPhotoModels;

    private InterstitialAd interstitial;
    /**
     * Index of the last tapped tile, which onClosed reads after the ad is dismissed. It indexes
     * intruderPhotoModels, so that list must not shrink between the tap and onClosed.
     */
    private int selectedPosition;
    private boolean isInterstitialAdLoaded = false;

    IntruderImagesAdapter(Context context, ArrayList<IntruderPhotoModel> intruderPhotoModels){
        this.context=context;
        this.intruderPhotoModels =intruderPhotoModels;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Runtime.getRuntime().gc();
        System.gc();
        // The first created view holder starts the ad load, and only when Share.isNeedToAdShow
        // allows it. The callbacks below keep isInterstitialAdLoaded in step with the load result.
        if (Share.isNeedToAdShow(context) && interstitial == null)
            interstitial = InterstitialAdHelper.getInstance().load(context, this);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_intruder_photo, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView albumName;
        ImageView albumImage;

        ViewHolder(View view) {
            super(view);
            albumName = view.findViewById(R.id.tv_album_name);
            albumImage = view.findViewById(R.id.iv_album_image);

        }
    }

    /**
     * Turns Base64 text, read with default flags, into raw bytes and decodes them as an image.
     * BitmapFactory returns null for bytes it cannot read as an image, and Base64.decode throws
     * IllegalArgumentException on malformed text.
     */
    public static Bitmap decodeBase64(String inputImage) {
        Runtime.getRuntime().gc();
        System.gc();

        byte[] imageBytes = Base64.decode(inputImage, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The holder is kept out of the recycle pool, so a tile that scrolls away is not reused
        // for another position.
        holder.setIsRecyclable(false);


        // Each tile is a fifth of the stored screen height: with screen_height 2000 the image is
        // 400 pixels tall. Integer division drops the remainder, so 1999 gives 399.
        final int h = (SharedPrefs.getInt(context, "screen_height")) / 5;
        holder.albumImage.getLayoutParams().height = h;
        holder.albumName.setVisibility(View.GONE);
        Glide.with(context).load(intruderPhotoModels.get(position).getImage()).into(holder.albumImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time and stored so that onClosed opens this
                // same photo after the ad.
                selectedPosition = position;
                if (isInterstitialAdLoaded) {
                    interstitial.show();
                } else {
                    Intent intent=new Intent(context, IntruderImageZoomActivity.class);
                    intent.putExtra("ImagePath", intruderPhotoModels.get(position).getImage());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return intruderPhotoModels.size();
    }

    @Override
    public void onLoad() {
        isInterstitialAdLoaded = true;
    }

    @Override
    public void onFailed() {
        // A failed load clears the flag so that taps open photos directly, and a new load is
        // requested at once.
        isInterstitialAdLoaded = false;
        interstitial = InterstitialAdHelper.getInstance().load(context, this);
    }

    @Override
    public void onClosed() {
        // This opens the photo from the last tap and runs once the ad has been dismissed. The used
        // ad no longer counts as loaded, and the next one is requested.
        isInterstitialAdLoaded = false;
        interstitial = InterstitialAdHelper.getInstance().load(context, this);
        Intent intent=new Intent(context, IntruderImageZoomActivity.class);
        intent.putExtra("ImagePath", intruderPhotoModels.get(selectedPosition).getImage());
        context.startActivity(intent);
    }
}
