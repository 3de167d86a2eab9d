// Stand-in for RxGalleryFinal's picture chooser screen: an invisible activity that runs the system
// image picker and hands the chosen picture, as a file path, to the waiting subscriber.
package cn.finalteam.rxgalleryfinal.rxbus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

public class PickImageActivity extends Activity {

    private static final String TAG = "PickImageActivity";
    private static final int REQUEST_PICK = 1;

    /** Waits here while the picker runs (an object cannot travel in the Intent). */
    private static RxBusResultSubscriber<ImageRadioResultEvent> subscriber;

    public static void start(Context context, RxBusResultSubscriber<ImageRadioResultEvent> s) {
        subscriber = s;
        Intent intent = new Intent(context, PickImageActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return; // recreated while the picker is open: its result still comes here
        }
        // This stub opens the platform's own picker (ACTION_PICK, then ACTION_GET_CONTENT), where
        // RxGalleryFinal shows its own in-app grid of the device's pictures.
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            Intent get = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(get, REQUEST_PICK);
            } catch (ActivityNotFoundException e2) {
                Log.w(TAG, "no image picker on this device", e2);
                subscriber = null;
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RxBusResultSubscriber<ImageRadioResultEvent> s = subscriber;
        subscriber = null;
        finish();
        if (s == null || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return; // cancelled: nothing is delivered
        }
        String path = toPath(data.getData());
        if (path == null) {
            return;
        }
        MediaBean bean = new MediaBean();
        bean.setOriginalPath(path);
        try {
            s.onEvent(new ImageRadioResultEvent(bean));
        } catch (Exception e) {
            Log.e(TAG, "onEvent failed", e);
        }
    }

    /** A readable file for the Uri: its own path, MediaStore's DATA column, or a copy in the cache. */
    private String toPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor c = null;
        try {
            c = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (c != null && c.moveToFirst()) {
                String p = c.getString(0);
                if (p != null && new File(p).canRead()) {
                    return p;
                }
            }
        } catch (RuntimeException e) {
            // provider without a DATA column: copy below
        } finally {
            if (c != null) {
                c.close();
            }
        }
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File out = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + (ext == null ? "" : "." + ext));
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            copy(in, out);
            return out.getPath();
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "cannot read " + uri, e);
            return null;
        }
    }

    private static void copy(InputStream in, File out) throws IOException {
        try (OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
        }
    }
}
