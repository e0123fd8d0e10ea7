package com.evvemex.privacy.phone.lock.photo.password.Model;

/**
 * One image from the media store: its bucket (album) name, file path and media id.
 */
public class PhonePhotoModel {

    private String albumName;
    private String photoUri;
    private int id;

    public int getId() {
        return this.id;
    }

    public String getPhotoUri() {
        return this.photoUri;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }
}
