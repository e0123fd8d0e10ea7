/*
 * Lists the phone's photo albums as cover tiles with names, and a tap hands the chosen album on to
 * AlbumImagesActivity. The hand-off goes through shared static state. Share.lst_album_image is
 * cleared and refilled with the album's photo URIs, GalleryActivity.is_closed is set, and
 * Share.isFromHomeAgain is set when Share.isFromHomeForChange is true. Only then does the activity
 * start, with the album name as "album_name".
 */
package com.evvemex.privacy.phone.lock.photo.password.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvemex.privacy.phone.lock.photo.password.Model.PhoneAlbumModel;
import com.evvemex.privacy.phone.lock.photo.password.R;
import com.evvemex.privacy.phone.lock.photo.password.activity.AlbumImagesActivity;
import com.evvemex.privacy.phone.lock.photo.password.activity.GalleryActivity;
import com.evvemex.privacy.phone.lock.photo.password.utils.Share;
import com.evvemex.privacy.phone.lock.photo.password.utils.SharedPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PhoneAlbumAdapter extends RecyclerView.Adapter<PhoneAlbumAdapter.ViewHolder> {

    Context context;
    private List<PhoneAlbumModel> al_album = new ArrayList<>();
    ArrayList<String> imagePaths = new ArrayList<>();

    public PhoneAlbumAdapter(Context context, Vector<PhoneAlbumModel> albums) {
        this.context = context;
        // The given Vector is kept by reference and replaces the initial empty list, so album
        // order and count come straight from the caller.
        al_album = albums;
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
        Runtime.getRuntime().gc();
        System.gc();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phone_photo, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The holder is kept out of the recycle pool, so each bind fills a newly inflated tile.
        holder.setIsRecyclable(false);

        try {
            // Exceptions from the Glide request are caught and printed, so a failing cover leaves
            // the tile without an image while the rest of the bind still runs.
            Glide.with(context).load(al_album.get(position).getCoverUri()).into(holder.albumImage);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Album tiles are a quarter of the stored screen height, taller than the one-fifth photo
        // tiles: a screen_height of 2000 gives 500 pixels.
        final int h = (SharedPrefs.getInt(context, "screen_height")) / 4;
        holder.albumImage.getLayoutParams().height = h;
        holder.albumName.setText(al_album.get(position).getName());


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryActivity.is_closed =true;
                // Clearing first means the shared list holds only this album's photos, in album
                // order, even after earlier taps.
                Share.lst_album_image.clear();

                Log.e("TAG", "Images====>" + al_album.get(position).getAlbumPhotos().size());

                for (int i = 0; i < al_album.get(position).getAlbumPhotos().size(); i++) {
                    Share.lst_album_image.add(al_album.get(position).getAlbumPhotos().get(i).getPhotoUri());

                }
                Log.e("TAG", "acrtivity from1111:==>" + GalleryActivity.getGalleryActivity().getIntent().hasExtra("activity"));


                if (Share.isFromHomeForChange){
                    Share.isFromHomeAgain =true;
                }
                Intent intent = new Intent(context, AlbumImagesActivity.class);
                intent.putStringArrayListExtra("image_list", imagePaths);
                intent.putExtra("album_name", al_album.get(position).getName());
                // "activity" is passed on as "PhotoAlbum" only when GalleryActivity was started
                // with that extra. getGalleryActivity() must be non-null here, since it is
                // dereferenced without a check.
                if (GalleryActivity.getGalleryActivity().getIntent().hasExtra("activity")) {
                    intent.putExtra("activity", "PhotoAlbum");
                }
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return al_album.size();
    }
}
