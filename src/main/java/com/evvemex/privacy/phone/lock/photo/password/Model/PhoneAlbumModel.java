/*
 * Plain holder for an album: a numeric id, a name, a cover URI kept as a String, and a Vector of
 * PhonePhotoModel entries.
 */
package com.evvemex.privacy.phone.lock.photo.password.Model;

import java.util.Vector;

public class PhoneAlbumModel {

    private Vector<PhonePhotoModel> albumPhotos;
    private String coverUri;
    private int id;
    private String name;

    /**
     * Creates an empty Vector on first read, so this never returns null, even after
     * setAlbumPhotos(null); the field itself is returned, so additions made by callers land in the
     * model.
     */
    public Vector<PhonePhotoModel> getAlbumPhotos() {
        if (this.albumPhotos == null) {
            this.albumPhotos = new Vector<>();
        }
        return this.albumPhotos;
    }

    public String getCoverUri() {
        return this.coverUri;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public void setAlbumPhotos(Vector<PhonePhotoModel> albumPhotos) {
        this.albumPhotos = albumPhotos;
    }

    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

}
