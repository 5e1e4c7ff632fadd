// Stand-in for the web hosts the app's WebView reads: device app pages and documents (on the file
// storage host), the user agreement and privacy pages; the market's pictures (placeholders on the
// file storage host); and the upload endpoint web apps post to.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

final class WebRoutes {
    /** Web apps' multipart uploads: each file part is stored and answered with its address (several: their list). */
    static final String UPLOAD = "oss-files.example/upload";

    private WebRoutes() {
    }

    /** Serves every file under web/ beside the seed as https://<first dir>/<rest>, and the upload. */
    static void install(StandInServer s, Path seed) {
        Path web = seed.toAbsolutePath().getParent().resolve("web");
        if (Files.isDirectory(web)) {
            try (Stream<Path> files = Files.walk(web)) {
                for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    s.getState().putFile(web.relativize(f).toString().replace('\\', '/'), Files.readAllBytes(f));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        s.route(UPLOAD, req -> {
            if (req.parts.isEmpty()) {
                throw new StandInServer.Fail(StandInServer.PARAM_MISSING, "no file part");
            }
            List<String> urls = new ArrayList<>();
            for (Map.Entry<String, byte[]> part : req.parts) {
                String key = "oss-files.example/uploads/" + System.nanoTime() + "/" + Paths.get(part.getKey()).getFileName();
                req.state.putFile(key, part.getValue());
                urls.add("https://" + key);
            }
            return urls.size() == 1 ? urls.get(0) : urls;
        });
    }
}
