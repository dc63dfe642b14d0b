/*
 * Downloads one audio file in the background: the task runs with a list of two strings, the URL
 * and the file's name, and writes the file into the folder it was made with. The listener hears
 * processStart before the download and processFinish after it, on the main thread. A download
 * that fails or is cancelled leaves no file behind, so Utils.isFileExist finds only whole files.
 */
package com.welvanor.essentialword;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class DownloadAudioTask extends AsyncTask<List<String>, Void, Boolean> {

    private static final String TAG = DownloadAudioTask.class.getSimpleName();
    private File mDir;
    private AsyncDLResponse mResponse;

    public DownloadAudioTask(File dir, AsyncDLResponse response) {
        mDir = dir;
        mResponse = response;
    }

    @Override
    protected void onPreExecute() {
        mResponse.processStart();
    }

    @SafeVarargs
    @Override
    protected final Boolean doInBackground(List<String>... params) {
        String url = params[0].get(0);
        File file = new File(mDir, params[0].get(1));
        File part = new File(mDir, params[0].get(1) + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "download failed: " + connection.getResponseCode() + " " + url);
                return false;
            }
            try (InputStream input = connection.getInputStream();
                 OutputStream output = new FileOutputStream(part)) {
                byte[] buffer = new byte[4096];
                int length;
                while ((length = input.read(buffer)) != -1) {
                    if (isCancelled()) {
                        return false;
                    }
                    output.write(buffer, 0, length);
                }
            }
            return part.renameTo(file);
        } catch (IOException e) {
            Log.e(TAG, "" + e.getMessage());
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            part.delete();
        }
    }

    @Override
    protected void onPostExecute(Boolean isDownloaded) {
        mResponse.processFinish();
    }

    public interface AsyncDLResponse {

        void processStart();

        void processFinish();
    }
}
