/*
 * Shares a bundled asset file through the Android share chooser. share copies
 * assets/share/<fileName> into the app's files directory and gets a content URI for the copy from
 * a FileProvider. It then starts a chooser holding an ACTION_SEND intent with that URI.
 * resolveInFilesDir runs first and keeps the copy inside the files directory.
 */
package com.belravio.sharemanager;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.belravio.Logger;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@ReactModule(name = "ShareManager")
public class RNShareManagerModule extends ReactContextBaseJavaModule {
    
    private static final String TAG = "RNShareManagerModule";

    public RNShareManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix check, and the added
     * separator also rejects the base itself and sibling folders whose names start the same way.
     * Example: "../x" resolves above the files directory and gives null, while "a/b.png" gives
     * files/a/b.png.
     */
    private File resolveInFilesDir(String fileName) throws IOException {
        File base = this.getReactApplicationContext().getFilesDir().getCanonicalFile();
        File target = new File(base, fileName).getCanonicalFile();
        if (!target.getPath().startsWith(base.getPath() + File.separator)) {
            return null;
        }
        return target;
    }

    @ReactMethod
    public void share(String title, String fileName, String type) {
        File sharedFile;
        try {
            sharedFile = resolveInFilesDir(fileName);
        } catch (IOException e) {
            Logger.logWarning(TAG, e.getMessage());
            return;
        }
        if (sharedFile == null) {
            Logger.logWarning(TAG, "Invalid file name: " + fileName);
            return;
        }

        InputStream in = null;
        FileOutputStream out = null;

        try {
            in = this.getReactApplicationContext().getAssets().open("share" + File.separator + fileName);
            out = new FileOutputStream(sharedFile);

            byte[] buf = new byte[1024];
            int len;
            // Copies in chunks of 1024 bytes until read returns -1 at the end of the asset.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

        } catch (Exception e) {
            Logger.logWarning(TAG, e.getMessage());
        } finally {

            try {
                out.flush();
                out.close();
                in.close();
            } catch (Exception e) {
                Logger.logWarning(TAG, e.getMessage());
            }

        }

        Logger.logInfo(TAG,sharedFile.getAbsolutePath());

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(type);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The authority string must match a FileProvider declared in the manifest whose paths
        // cover the files directory, or getUriForFile throws.
        Uri contentUri = FileProvider.getUriForFile(this.getReactApplicationContext(), "com.myntra.belravio.provider", sharedFile);

        share.putExtra(Intent.EXTRA_STREAM, contentUri);
        Intent chooserIntent = Intent.createChooser(share, title);
        chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getCurrentActivity().startActivity(chooserIntent);

    }

    @Override
    public String getName() {
        return "ShareManager";
    }
}
