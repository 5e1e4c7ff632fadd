// Stand-in for pdfviewpager (es.voghdev.pdfviewpager.library), written from the app's calls only.
package es.voghdev.pdfviewpager.library;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import java.io.File;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

/**
 * A ViewPager that starts downloading the PDF at url into the cache dir, under the url's file
 * name, as soon as it is built. Once the listener hears onSuccess, give it a PDFPagerAdapter for
 * that file name.
 */
public class RemotePDFViewPager extends ViewPager {

    public RemotePDFViewPager(Context context, String url, DownloadFile.Listener listener) {
        super(context);
        File destination = new File(context.getCacheDir(), FileUtil.extractFileNameFromURL(url));
        new DownloadFile(listener).download(url, destination.getAbsolutePath());
    }
}
