// Small working replacement of the maker's app-centre library: downloads a URL to a file off the
// main thread. execute(url, outputPath); the listener hears whether it worked. A finished
// download is added to Share.full_ad. With showProgress a "Downloading.." dialog is shown
// meanwhile (the context must then be an Activity).
package com.example.appcenter.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFileFromURL extends AsyncTask<String, String, Boolean> {

    private static final String TAG = "DownloadFileFromURL";
    private static final int TIMEOUT_MS = 15000;

    public interface DownloadListener {
        void onDownload(boolean isDowload);
    }

    private final Context context;
    private final boolean showProgress;
    private final DownloadListener listener;
    private ProgressDialog progressDialog;
    private String outputPath;

    public DownloadFileFromURL(Context context, boolean showProgress, DownloadListener listener) {
        this.context = context;
        this.showProgress = showProgress;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showProgress) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Downloading..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /** params[0] is the URL, params[1] the file to write. */
    @Override
    protected Boolean doInBackground(String... params) {
        outputPath = params[1];
        File out = new File(outputPath);
        File part = null;
        HttpURLConnection connection = null;
        try {
            File folder = out.getAbsoluteFile().getParentFile();
            if (!folder.exists() && !folder.mkdirs()) {
                throw new IOException("could not create " + folder);
            }
            // A file of its own, so two downloads of the same URL never write into each other.
            part = File.createTempFile(out.getName(), ".part", folder);
            connection = (HttpURLConnection) new URL(params[0].replaceAll(" ", "%20")).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("answered " + code);
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream os = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    os.write(buffer, 0, read);
                }
            }
            if (out.exists() && !out.delete()) {
                throw new IOException("could not replace " + out);
            }
            if (!part.renameTo(out)) {
                throw new IOException("could not write " + out);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "download of " + params[0] + " failed: " + e);
            if (part != null) {
                part.delete();
            }
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (result && !Share.full_ad.contains(outputPath)) {
            Share.full_ad.add(outputPath);
        }
        if (listener != null) {
            listener.onDownload(result);
        }
    }
}
