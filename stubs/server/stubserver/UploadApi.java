// Stand-in for the app's backend server, written from the app's callers: file upload (uploadUrl,
// sent by PostFileTask as multipart with one part "file" and a media_desc header) and the files
// served back at the URL it returns, under /upload/b/ and /upload/s/ alike.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Req;

class UploadApi {

    /** One kept file. */
    static class Upload {
        final long id;
        final String path;
        final String desc;
        final byte[] bytes;

        Upload(long id, String path, String desc, byte[] bytes) {
            this.id = id;
            this.path = path;
            this.desc = desc;
            this.bytes = bytes;
        }
    }

    private final Store store;

    private UploadApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        UploadApi api = new UploadApi(server.store);
        server.route("uploadUrl", api::uploadUrl);
        server.files("upload", api::file);
    }

    /** The full address of a kept file's path, on the host the request came to. */
    static String url(Req r, String path) {
        String host = r.exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + r.exchange.getLocalAddress().getPort();
        }
        return "http://" + host + "/" + path;
    }

    /** Keeps the part "file"; answers {picture_id, picture_url}. */
    JSONObject uploadUrl(Req r) throws JSONException {
        String type = r.exchange.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return fail(1, "需要 multipart 上传");
        }
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String[] name = new String[1];
        byte[] bytes = part(r.body, boundary, "file", name);
        if (bytes == null || bytes.length == 0) {
            return fail(1, "没有文件");
        }
        String ext = "jpg";
        if (name[0] != null && name[0].lastIndexOf('.') > 0) {
            ext = name[0].substring(name[0].lastIndexOf('.') + 1).toLowerCase();
        }
        long id = 1;
        for (Long used : store.uploads.keySet()) {
            id = Math.max(id, used + 1);
        }
        String desc = r.exchange.getRequestHeaders().getFirst("media_desc");
        desc = desc == null ? "" : URLDecoder.decode(desc, StandardCharsets.UTF_8);
        Upload up = new Upload(id, "upload/b/" + id + "." + ext, desc, bytes);
        store.uploads.put(id, up);
        JSONObject t = new JSONObject();
        t.put("picture_id", id);
        t.put("picture_url", url(r, up.path));
        return ok(t);
    }

    /** "b/7.jpg" or "s/7.jpg": the bytes of upload 7. */
    byte[] file(String path) {
        String[] parts = path.split("/");
        if (parts.length != 2 || !(parts[0].equals("b") || parts[0].equals("s"))) {
            return null;
        }
        try {
            Upload up = store.uploads.get(Long.parseLong(parts[1].replaceFirst("\\..*$", "")));
            return up == null ? null : up.bytes;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The content of the named part of a multipart body; its filename goes to name[0]. */
    static byte[] part(byte[] body, String boundary, String partName, String[] name) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delim, 0);
        while (start >= 0) {
            int headStart = start + delim.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) {
                return null;
            }
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd);
            if (next < 0) {
                return null;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            if (head.contains("name=\"" + partName + "\"")) {
                int f = head.indexOf("filename=\"");
                if (f >= 0) {
                    name[0] = head.substring(f + 10, head.indexOf('"', f + 10));
                }
                return Arrays.copyOfRange(body, headEnd + 4, next);
            }
            start = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
