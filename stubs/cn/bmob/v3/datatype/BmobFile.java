/*
 * Stand-in for Bmob's BmobFile (the Bmob cloud storage can't be had here): an upload stores a copy
 * of the file in the app's files folder, and getFileUrl gives its file:// URL.
 */
package cn.bmob.v3.datatype;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.UUID;

import cn.bmob.v3.BmobStore;
import cn.bmob.v3.listener.SaveListener;

public class BmobFile implements Serializable {
    private String mFilename;
    private String mUrl;
    private File mLocalFile;

    public BmobFile(File file) {
        mLocalFile = file;
        mFilename = file.getName();
    }

    public BmobFile(String filename, String url) {
        mFilename = filename;
        mUrl = url;
    }

    public String getFilename() {
        return mFilename;
    }

    public String getFileUrl(Context context) {
        return mUrl;
    }

    /**
     * This runs on the calling thread, unlike Bmob's SDK, which uploads in the background; only
     * the listener call is posted.
     */
    public void upload(Context context, final SaveListener listener) {
        if (!BmobStore.isOnline(context)) {
            BmobStore.fail(listener, BmobStore.NO_NETWORK, "network unavailable");
            return;
        }
        File dir = new File(context.getFilesDir(), "bmob/files");
        File copy = new File(dir, UUID.randomUUID().toString().replace("-", "") + "_" + mFilename);
        try {
            dir.mkdirs();
            InputStream in = new FileInputStream(mLocalFile);
            OutputStream out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            BmobStore.fail(listener, 9015, e.getMessage());
            return;
        }
        mUrl = "file://" + copy.getAbsolutePath();
        BmobStore.succeed(listener);
    }
}
