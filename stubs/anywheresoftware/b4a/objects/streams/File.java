// Stand-in for B4A's File: files in folders, and the APK's assets under the folder name "AssetsDir".
package anywheresoftware.b4a.objects.streams;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

public class File {
    private static final String ASSETS = "AssetsDir";

    public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
        public void Close() throws IOException {
            getObject().close();
        }
    }

    public static String getDirAssets() {
        return ASSETS;
    }

    public static String getDirRootExternal() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static InputStream OpenInput(String dir, String fileName) throws IOException {
        if (dir.equals(ASSETS))
            return BA.applicationContext.getAssets().open(fileName);
        return new FileInputStream(new java.io.File(dir, fileName));
    }

    public static boolean Exists(String dir, String fileName) {
        try {
            // A file that exists but can't be opened counts as missing here, while B4A's
            // File.Exists only checks whether the path exists.
            OpenInput(dir, fileName).close();
            return true;
        } catch (IOException e) {
            return new java.io.File(dir, fileName).isDirectory();
        }
    }

    public static void MakeDir(String parent, String dir) {
        new java.io.File(parent, dir).mkdirs();
    }

    public static OutputStreamWrapper OpenOutput(String dir, String fileName, boolean append) throws IOException {
        OutputStreamWrapper output = new OutputStreamWrapper();
        output.setObject(new FileOutputStream(new java.io.File(dir, fileName), append));
        return output;
    }

    /** Copies the stream to the end into the other and closes the first. */
    public static void Copy2(InputStream in, OutputStream out) throws IOException {
        try (InputStream input = in) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; )
                out.write(buffer, 0, n);
        }
    }

    public static void Copy(String dir1, String file1, String dir2, String file2) throws IOException {
        try (OutputStream out = new FileOutputStream(new java.io.File(dir2, file2))) {
            Copy2(OpenInput(dir1, file1), out);
        }
    }

    public static List ReadList(String dir, String fileName) throws IOException {
        List list = new List();
        list.Initialize();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(OpenInput(dir, fileName), "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; )
                list.getObject().add(line);
        }
        return list;
    }
}
