// Stand-in for com.google.android.cameraview.CameraView of the cameraview library (not served):
// a view that stands for the camera preview in a plain colour per facing; takePicture hands its
// callbacks a plain JPEG image of that colour, upright, in the set aspect ratio.
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;
    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;

    public abstract static class Callback {
        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private int facing = FACING_BACK;
    private int flash = FLASH_OFF;
    private boolean autoFocus;
    private AspectRatio aspectRatio = AspectRatio.of(4, 3);
    private boolean started;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(previewColor());
    }

    private int previewColor() {
        return facing == FACING_BACK ? Color.rgb(0, 121, 107) : Color.rgb(230, 81, 0);
    }

    public int getFacing() {
        return facing;
    }

    public void setFacing(int facing) {
        this.facing = facing;
        setBackgroundColor(previewColor());
    }

    public int getFlash() {
        return flash;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public void setAutoFocus(boolean autoFocus) {
        // Stored only; neither flash nor focus changes the picture.
        this.autoFocus = autoFocus;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    /** Delivers the picture on the main thread, as a camera does once the shot is taken; nothing while stopped. */
    public void takePicture() {
        // cameraview throws IllegalStateException when the camera isn't open; here nothing is
        // delivered.
        if (!started) {
            return;
        }
        int width = 480;
        Bitmap picture = Bitmap.createBitmap(width, width * Math.max(aspectRatio.x, aspectRatio.y)
                / Math.min(aspectRatio.x, aspectRatio.y), Bitmap.Config.ARGB_8888);
        picture.eraseColor(previewColor());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        final byte[] data = jpeg.toByteArray();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : callbacks) {
                    callback.onPictureTaken(CameraView.this, data);
                }
            }
        });
    }
}
