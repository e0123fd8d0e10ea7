/*
 * Lets the user pick a lock-screen background from an album's image paths. A tap stores the path
 * in Share.imageUrl and opens a confirmation dialog with a preview. OK writes the path to
 * "selectedImageUri" and 0 to "selectedImagebyPosition", then finishes AlbumImagesActivity,
 * GalleryActivity and BackgroundActivity, whichever are still set. When an interstitial has
 * loaded, OK shows it instead and onClosed does the finishing after it is dismissed. The negative
 * button leaves everything unchanged.
 */
package com.evvemex.privacy.phone.lock.photo.password.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.appcenter.ads_helper.InterstitialAdHelper;
import com.evvemex.privacy.phone.lock.photo.password.R;
import com.evvemex.privacy.phone.lock.photo.password.activity.AlbumImagesActivity;
import com.evvemex.privacy.phone.lock.photo.password.activity.BackgroundActivity;
import com.evvemex.privacy.phone.lock.photo.password.activity.GalleryActivity;
import com.evvemex.privacy.phone.lock.photo.password.utils.Share;
import com.evvemex.privacy.phone.lock.photo.password.utils.SharedPrefs;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class PhoneAlbumImagesAdapter extends RecyclerView.Adapter<PhoneAlbumImagesAdapter.ViewHolder> implements InterstitialAdHelper.onInterstitialAdListener{

    private Activity activity;
    private List<String> al_album = new ArrayList<>();

    private InterstitialAd interstitial;
    private boolean isInterstitialAdLoaded = false;

    public PhoneAlbumImagesAdapter(Activity activity, ArrayList<String> imagePaths) {
        this.activity = activity;
        // The caller's list is kept by reference. Its entries are passed unchanged to Glide and to
        // the preferences.
        al_album = imagePaths;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView albumName;
        ImageView albumImage;

        public ViewHolder(View view) {
            super(view);
            albumName = view.findViewById(R.id.tv_album_name);
            albumImage = view.findViewById(R.id.iv_album_image);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The first created view holder starts the ad load, and only when Share.isNeedToAdShow
        // allows it.
        if (Share.isNeedToAdShow(activity) && interstitial == null)
            interstitial = InterstitialAdHelper.getInstance().load(activity, this);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phone_photo, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.setIsRecyclable(false);
        // The name label is hidden because these tiles show only the image.
        holder.albumName.setVisibility(View.GONE);
        Glide.with(activity).load(al_album.get(position)).into(holder.albumImage);
        // Each tile is a fifth of the stored screen height, matching the intruder photo tiles: a
        // screen_height of 1500 gives 300 pixels.
        final int h = (SharedPrefs.getInt(activity, "screen_height")) / 5;
        holder.albumImage.getLayoutParams().height = h;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("PhoneAlbumImagesAdapter", "startResultActivity has activity --> " + activity.getIntent().hasExtra("activity"));
                // Share.imageUrl is set on the tap itself, before the user confirms, so it changes
                // even when the dialog is then declined.
                Share.imageUrl = al_album.get(position);
                Log.e("147", "onClick -> holder.itemView.setOnClickListener   --------->    " + al_album.get(position));
                openSavedialog(position);
                Log.e("951", "onClick -> get shard -> " + SharedPrefs.getString(activity, "selectedImageUri"));
            }
        });
    }


    /**
     * Builds a new dialog on each call. Its preview loads the same path as the tapped tile.
     */
    private void openSavedialog(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_for_select_bg, null);
        ImageView img = dialogView.findViewById(R.id.iv_dialog_selceted_image);

        Glide.with(activity)
                .load(al_album.get(position))
                .into(img);
        builder.setTitle("Set Background");
        builder.setMessage("Do You Set This Image as Your Lock Screen Background?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Toast.makeText(activity.getApplicationContext(), "Your Lock Screen Background is Set.", Toast.LENGTH_SHORT).show();
                // The chosen path is saved before the ad check, so the background is set whether
                // or not the ad shows. The position key is reset to 0 alongside it.
                SharedPrefs.save(activity, "selectedImageUri", al_album.get(position));
                SharedPrefs.save(activity, "selectedImagebyPosition", 0);

                if (isInterstitialAdLoaded) {
                    interstitial.show();
                } else {

                    // Each screen is finished only if its static reference is set, so a flow that
                    // never opened one of them still ends without a null dereference.
                    if (AlbumImagesActivity.activity != null) {
                        AlbumImagesActivity.activity.finish();
                    }
                    if (GalleryActivity.getGalleryActivity() != null) {
                        GalleryActivity.getGalleryActivity().finish();
                    }
                    if (BackgroundActivity.activity != null) {
                        BackgroundActivity.activity.finish();
                    }

                }
            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });
        builder.setView(dialogView);
        // The dialog cannot be cancelled, so back presses and outside taps do not dismiss it; only
        // OK or the negative button closes it.
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public int getItemCount() {
        return al_album.size();
    }

    @Override
    public void onLoad() {
        isInterstitialAdLoaded = true;
    }

    @Override
    public void onFailed() {
        // A failed load clears the flag so that OK finishes the screens directly, and a new load
        // is requested at once.
        isInterstitialAdLoaded = false;
        interstitial = InterstitialAdHelper.getInstance().load(activity, this);
    }

    @Override
    public void onClosed() {
        // Runs after the ad is dismissed and ends the flow the same way OK does when no ad is
        // loaded.
        if (AlbumImagesActivity.activity != null) {
            AlbumImagesActivity.activity.finish();
        }
        if (GalleryActivity.getGalleryActivity() != null) {
            GalleryActivity.getGalleryActivity().finish();
        }
        if (BackgroundActivity.activity != null) {
            BackgroundActivity.activity.finish();
        }
    }

}
