/*
 * Gson-mapped reply of the send-mail call: the JSON keys ResponseMessage and ResponseCode fill the
 * two fields, and ResponseCode is a boxed Boolean, so it reads null when the key is absent.
 */
package com.evvemex.privacy.phone.lock.photo.password.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmailSendModel {

    @SerializedName("ResponseMessage")
    @Expose
    private String ResponseMessage;
    @SerializedName("ResponseCode")
    @Expose
    private Boolean ResponseCode;

    public Boolean getResponseCode() {
        return ResponseCode;
    }

    public String getResponseMessage() {
        return ResponseMessage;
    }

    public void setResponseCode(Boolean responseCode) {
        ResponseCode = responseCode;
    }

    public void setResponseMessage(String responseMessage) {
        ResponseMessage = responseMessage;
    }
}
