// Stand-in for Luban image compression (top.zibin.luban), written from the app's calls only:
// Luban.with(ctx).load(path).ignoreBy(kb).setTargetDir(dir).filter(p).setCompressListener(l).launch().
// Each image larger than ignoreBy KB that the filter accepts is decoded (downsampled so that its
// longer side is at most 1920 px) and re-encoded as JPEG at quality 60; other images are copied.
// Either way the result is a new file in the target dir, so callers may delete the original.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private static final int MAX_SIDE = 1920;
    private static final int QUALITY = 60;

    private final Context mContext;
    private final List<String> mPaths = new ArrayList<>();
    private int mIgnoreKb = 100;
    private String mTargetDir;
    private CompressionPredicate mPredicate;
    private OnCompressListener mListener;

    private Luban(Context context) {
        mContext = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(String path) {
        mPaths.add(path);
        return this;
    }

    public Luban ignoreBy(int kb) {
        mIgnoreKb = kb;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        mTargetDir = targetDir;
        return this;
    }

    public Luban filter(CompressionPredicate predicate) {
        mPredicate = predicate;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Works on a background thread.
     */
    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            for (String path : mPaths) {
                main.post(() -> {
                    if (mListener != null) mListener.onStart();
                });
                try {
                    File result = compress(new File(path));
                    main.post(() -> {
                        if (mListener != null) mListener.onSuccess(result);
                    });
                } catch (IOException | RuntimeException e) {
                    main.post(() -> {
                        if (mListener != null) mListener.onError(e);
                    });
                }
            }
        }).start();
    }

    private File compress(File source) throws IOException {
        File dir = mTargetDir != null ? new File(mTargetDir) : mContext.getCacheDir();
        dir.mkdirs();
        boolean wanted = mPredicate == null || mPredicate.apply(source.getAbsolutePath());
        if (!wanted || source.length() <= mIgnoreKb * 1024L) {
            String name = source.getName();
            File copy = new File(dir, System.nanoTime() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ""));
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return copy;
        }
        File target = new File(dir, System.nanoTime() + ".jpg");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("not an image: " + source);
        }
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            bitmap.recycle();
        }
        return target;
    }
}
