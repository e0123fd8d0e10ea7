/*
 * Retrofit service with one multipart POST to the relative path sendmail, sending email, subject
 * and body as named text parts plus one file part, with the reply parsed into EmailSendModel.
 */
package com.evvemex.privacy.phone.lock.photo.password.Interface;

import com.evvemex.privacy.phone.lock.photo.password.Model.EmailSendModel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface APIInterface {
    @Multipart
    @POST("sendmail")
    Call<EmailSendModel> sendMail(
            @Part("email") RequestBody email,
            @Part("subject") RequestBody subject,
            @Part("body") RequestBody body,
            @Part MultipartBody.Part file);
}
