/*
 * Lists the device's external images, newest modified first, groups them by bucket display name
 * into album models, and shows the albums in a two-column grid, or a placeholder image when there
 * are none. onCreateView inflates the layout, then initView binds the grid to an adapter built on
 * albumList, and only after that does initViewAction fill the list and notify the adapter.
 * albumNameList holds the same album names in the same order and is used to look them up.
 */
package com.evvemex.privacy.phone.lock.photo.password.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvemex.privacy.phone.lock.photo.password.Model.PhoneAlbumModel;
import com.evvemex.privacy.phone.lock.photo.password.Model.PhonePhotoModel;
import com.evvemex.privacy.phone.lock.photo.password.R;
import com.evvemex.privacy.phone.lock.photo.password.adapter.PhoneAlbumAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.Vector;

public class PhotoFragment extends Fragment {
    private static final String TAG = PhotoFragment.class.getSimpleName();
    private RecyclerView rcv_album;
    private PhoneAlbumAdapter albumAdapter;
    /**
     * This same list object is given to the adapter in initView; initViewAction later fills it and
     * then calls notifyDataSetChanged.
     */
    Vector<PhoneAlbumModel> albumList = new Vector<>();
    /**
     * Grows only together with albumList, so a name here means an album with that name already
     * exists.
     */
    Vector<String> albumNameList = new Vector<>();
    private ImageView iv_no_photo;
    private GridLayoutManager gridLayoutManager;
    private FirebaseAnalytics mFirebaseAnalytics;


    private void initView(View view) {
        rcv_album = view.findViewById(R.id.rcv_album);
        iv_no_photo = view.findViewById(R.id.iv_no_photo);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        rcv_album.setLayoutManager(gridLayoutManager);
        albumAdapter = new PhoneAlbumAdapter(getActivity(), albumList);
        rcv_album.setAdapter(albumAdapter);
    }

    private void initViewAction() {
        // A view made again on this same fragment starts from empty albums.
        albumList.clear();
        albumNameList.clear();
        Cursor cursor = null;
        try {
            String[] projection = {
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID,
            };
            // The descending DATE_MODIFIED order makes each album's first kept photo, which
            // becomes its cover, its most recently modified one: Camera rows modified at 300 then
            // 200 give the cover from 300.
            cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            // A null cursor or zero rows goes straight to the placeholder.
            if ((cursor != null) && (cursor.getCount() > 0)) {
                Log.i("DeviceImageManager", " query count=" + cursor.getCount());
                // The grid is shown before any file passes the size check; if no album survives
                // it, the branch after the loop hides it again.
                iv_no_photo.setVisibility(View.GONE);
                rcv_album.setVisibility(View.VISIBLE);
                if (cursor.moveToFirst()) {
                    int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    int imageUriIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    int imageIdIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                    do {
                        String bucketName = cursor.getString(bucketColumn);
                        String imageUri = cursor.getString(imageUriIndex);
                        String imageId = cursor.getString(imageIdIndex);
                        PhonePhotoModel photoModel = new PhonePhotoModel();
                        photoModel.setAlbumName(bucketName);
                        photoModel.setPhotoUri(imageUri);
                        // A _ID that does not parse as an integer throws, which ends the scan in
                        // the catch block before the adapter is notified.
                        photoModel.setId(Integer.valueOf(imageId));
                        if (albumNameList.contains(bucketName)) {
                            for (PhoneAlbumModel albumModel : albumList) {
                                if (albumModel.getName().equals(bucketName)) {
                                    // File.length gives 0 for an empty or missing file, so such
                                    // photos are logged and left out; the break stops the scan
                                    // once the matching album has taken the photo.
                                    if (new File(imageUri).length() != 0) {
                                        albumModel.getAlbumPhotos().add(photoModel);
                                        Log.i("DeviceImageManager", "A photo was added to album => " + bucketName);
                                        break;
                                    } else {
                                        Log.e("initViewAction: ", "data --> " + imageUri + " size --> " + new File(imageUri).length());
                                    }
                                }
                            }
                        } else {
                            // An album is created only by a row whose file is non-empty. With
                            // Downloads rows A (0 bytes) then B (10 bytes), A is skipped and the
                            // album is built from B, taking B's id and B as cover.
                            if (new File(imageUri).length() != 0) {
                                PhoneAlbumModel albumModel = new PhoneAlbumModel();
                                Log.i("DeviceImageManager", "A new album was created => " + bucketName);
                                // The album's id is copied from its first kept photo.
                                albumModel.setId(photoModel.getId());
                                albumModel.setName(bucketName);
                                albumModel.setCoverUri(photoModel.getPhotoUri());
                                albumModel.getAlbumPhotos().add(photoModel);
                                Log.i("DeviceImageManager", "A photo was added to album => " + bucketName);
                                albumList.add(albumModel);
                                // Added only here, alongside the album, which keeps both lists
                                // aligned.
                                albumNameList.add(bucketName);
                            }
                        }
                    } while (cursor.moveToNext());
                    // Rows existed but every file was empty or missing, so the placeholder is
                    // shown instead of an empty grid.
                    if ((albumList != null) && (0 < albumList.size())) {
                        //to notify the data to the adapter
                        albumAdapter.notifyDataSetChanged();
                    } else {
                        rcv_album.setVisibility(View.GONE);
                        iv_no_photo.setVisibility(View.VISIBLE);
                    }
                }
                cursor.close();
            } else {
                rcv_album.setVisibility(View.GONE);
                iv_no_photo.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any failure is only printed; the views keep whatever visibility was set before it.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static PhotoFragment newInstance() {
        // The bundle is empty, and nothing in this fragment reads arguments.
        Bundle args = new Bundle();
        PhotoFragment fragment = new PhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        initView(view);
        // Must follow initView, since the query step uses rcv_album, iv_no_photo and albumAdapter,
        // which initView assigns.
        initViewAction();
        return view;
    }


}
