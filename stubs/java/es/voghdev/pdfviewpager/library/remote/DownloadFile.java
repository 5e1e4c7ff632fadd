// Stand-in for pdfviewpager (es.voghdev.pdfviewpager.library), written from the app's calls only.
package es.voghdev.pdfviewpager.library.remote;

import android.os.Handler;
import android.os.Looper;

import com.mivato.networkmodule.util.ServerAddress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one url (through the app's one setting, ServerAddress) to a file over HTTP(S) on a
 * background thread; the listener hears about it on the main thread.
 */
public class DownloadFile {
    private final Listener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public DownloadFile(Listener listener) {
        mListener = listener;
    }

    public void download(final String url, final String destinationPath) {
        new Thread(() -> {
            File destination = new File(destinationPath);
            File partial = new File(destinationPath + ".part");
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(ServerAddress.url(url)).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                try {
                    if (connection.getResponseCode() / 100 != 2) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                    }
                    int total = connection.getContentLength();
                    destination.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                        byte[] buffer = new byte[8192];
                        int done = 0;
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            final int progress = done;
                            mMainHandler.post(() -> mListener.onProgressUpdate(progress, total));
                        }
                    }
                } finally {
                    connection.disconnect();
                }
                if (destination.exists() && !destination.delete() || !partial.renameTo(destination)) {
                    throw new IOException("cannot write " + destination);
                }
                mMainHandler.post(() -> mListener.onSuccess(url, destination.getAbsolutePath()));
            } catch (IOException | RuntimeException e) {
                partial.delete();
                mMainHandler.post(() -> mListener.onFailure(e));
            }
        }).start();
    }

    public interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        /**
         * @param total bytes expected, -1 when the server does not say
         */
        void onProgressUpdate(int progress, int total);
    }
}
