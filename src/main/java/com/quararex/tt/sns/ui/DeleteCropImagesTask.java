/*
 * Deletes cropped image files left by the compose screen in the background, then finishes the
 * activity. An entry of photoPaths is removed from disk only when it is not the literal "new", its
 * path contains the uploader's crop directory and the file exists. Other paths are left alone.
 */
package com.quararex.tt.sns.ui;

import android.os.AsyncTask;

import com.quararex.tt.baseui.ImageTTUploader;

import java.io.File;

class DeleteCropImagesTask extends AsyncTask<Void, Void, Boolean> {
    final ComposeActivity activity;
    
    DeleteCropImagesTask(ComposeActivity context) {
        activity = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return deleteCropImages(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onCropImagesDeleted(result);
    }

    protected Boolean deleteCropImages(Void... params) {
        Thread thread = Thread.currentThread();
        thread.setName(DeleteCropImagesTask.class.getCanonicalName() + "#AsyncTask");
        
        if (activity.photoPaths != null) {
            for (String pathString : activity.photoPaths) {
                if (!pathString.equals("new")) {
                    if (pathString.contains(ImageTTUploader.getCropImageDir())) {
                        final File file = new File(pathString);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }
        }
        // The result is true whether or not any file was deleted, so onCropImagesDeleted finishes
        // the activity every time the task completes.
        return true;
    }

    protected void onCropImagesDeleted(Boolean result) {
        if (result) {
            activity.finish();
        }
    }

}
