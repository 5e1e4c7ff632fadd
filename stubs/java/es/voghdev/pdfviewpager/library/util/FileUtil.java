// Stand-in for pdfviewpager (es.voghdev.pdfviewpager.library), written from the app's calls only.
package es.voghdev.pdfviewpager.library.util;

public class FileUtil {

    /**
     * Last path segment of the url, without query or fragment: "https://h/d/a.pdf?x=1" gives "a.pdf".
     */
    public static String extractFileNameFromURL(String url) {
        String path = url.replaceAll("[?#].*$", "");
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
