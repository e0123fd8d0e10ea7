/*
 * Serializable record of one image: a String held in the field bitmap and exposed through getImage
 * and setImage, a name, and a long time value, with no logic beyond plain access.
 */
package com.evvemex.privacy.phone.lock.photo.password.Model;

import java.io.Serializable;

public class IntruderPhotoModel implements Serializable {

    private String bitmap;
    private long ImageTime;
    private String ImageName;

    public String getImage() {
        return bitmap;
    }

    public String getImageName() {
        return ImageName;
    }

    public long getImageTime() {
        return ImageTime;
    }

    public void setImage(String bitmap) {
        this.bitmap = bitmap;
    }

    public void setImageName(String imageName) {
        ImageName = imageName;
    }

    public void setImageTime(long imageTime) {
        ImageTime = imageTime;
    }

}
