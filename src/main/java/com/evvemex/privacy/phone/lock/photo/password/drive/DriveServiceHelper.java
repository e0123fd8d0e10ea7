package com.evvemex.privacy.phone.lock.photo.password.drive;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs Drive REST calls on a background executor and hands the results back as Tasks.
 */
public class DriveServiceHelper {

    /**
     * Root address of the Drive API. Clients that upload pass it to Drive.Builder.setRootUrl, so
     * a run can point them at another server. It must end with "/".
     */
    public static String DRIVE_ROOT_URL = Drive.DEFAULT_ROOT_URL;

    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private final Drive mDriveService;

    public DriveServiceHelper(Drive driveService) {
        mDriveService = driveService;
    }

    /**
     * Uploads a local JPEG as a new file in the user's Drive, under the local file's name, in one
     * multipart request, not gzipped. The Task gives the new file's id.
     */
    public Task<String> uploadImageFile(final java.io.File localFile) {
        return Tasks.call(mExecutor, () -> {
            File metadata = new File()
                    .setName(localFile.getName())
                    .setMimeType("image/jpeg");
            FileContent mediaContent = new FileContent("image/jpeg", localFile);

            Drive.Files.Create create = mDriveService.files().create(metadata, mediaContent);
            create.getMediaHttpUploader().setDirectUploadEnabled(true);
            create.setDisableGZipContent(true);
            File googleFile = create.setFields("id").execute();
            if (googleFile == null) {
                throw new IOException("Null result when requesting file creation.");
            }
            return googleFile.getId();
        });
    }
}
