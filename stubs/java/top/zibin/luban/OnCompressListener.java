// Stand-in for Luban image compression (top.zibin.luban), written from the app's calls only.
package top.zibin.luban;

import java.io.File;

/**
 * Called on the main thread, once per loaded image.
 */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
