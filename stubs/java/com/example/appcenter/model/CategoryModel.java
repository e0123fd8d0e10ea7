// Small working replacement of the maker's app-centre library: an app-centre category (an entry
// of the ad server's "app_center" or "home" list) with its apps. Fields are named like the JSON
// keys, so Gson can fill it too.
package com.example.appcenter.model;

import java.util.ArrayList;

public class CategoryModel {

    private String id;
    private String name;
    private String is_active;
    private ArrayList<SubCatModel> sub_category;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public ArrayList<SubCatModel> getSub_category() {
        return sub_category;
    }

    public void setSub_category(ArrayList<SubCatModel> sub_category) {
        this.sub_category = sub_category;
    }
}
