// Stand-in for the HttpUtils2 job: fetches a URL on a background thread, then raises JobDone(job) on the
// module that started it, on the main thread.
package anywheresoftware.b4a.samples.httputils2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;

public class httpjob {
    public boolean _success;
    public String _errormessage = "";
    private BA ba;
    private Object target;
    private byte[] body;

    /**
     * The name argument is ignored here, while the HttpUtils2 job keeps it as its JobName.
     */
    public String _initialize(BA ba, String name, Object target) {
        this.ba = ba;
        this.target = target;
        return "";
    }

    public String _download(final String link) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
                if (connection.getResponseCode() / 100 != 2)
                    throw new IOException(connection.getResponseCode() + " " + connection.getResponseMessage());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                File.Copy2(connection.getInputStream(), out);
                body = out.toByteArray();
                _success = true;
            } catch (Exception e) {
                _errormessage = e.toString();
            }
            BA.handler.post(() -> Common.CallSub(ba, target, "JobDone", this));
        }).start();
        return "";
    }

    public InputStream _getinputstream() {
        return new ByteArrayInputStream(body);
    }
}
