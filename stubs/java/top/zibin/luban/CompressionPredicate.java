// Stand-in for Luban image compression (top.zibin.luban), written from the app's calls only.
package top.zibin.luban;

/**
 * Decides per path whether an image is compressed (true) or only copied (false).
 */
public interface CompressionPredicate {
    boolean apply(String path);
}
