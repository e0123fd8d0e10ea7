/*
 * Serializable group of IntruderPhotoModel entries filed under one date string. The date starts as
 * an empty string, but the list stays null until its setter is called, so readers must handle a
 * null list; toString prints both fields.
 */
package com.evvemex.privacy.phone.lock.photo.password.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class ShortedDateIntruderPhotoModel implements Serializable {

    private ArrayList<IntruderPhotoModel> photoModelArrayList;
    private String date = "";

    public String getDate() {
        return date;
    }

    public ArrayList<IntruderPhotoModel> getDateIntruderPhotoModelArrayList() {
        return photoModelArrayList;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateIntruderPhotoModelArrayList(ArrayList<IntruderPhotoModel> photoModelArrayList) {
        this.photoModelArrayList = photoModelArrayList;
    }

    @Override
    public String toString() {
        return "FinalShortedHistoryModel{" +
                "date=" + date +
                ", historyModelArrayList=" + photoModelArrayList +
                '}';
    }
}
