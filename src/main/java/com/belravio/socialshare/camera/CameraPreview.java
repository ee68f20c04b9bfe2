/*
 * Shows a live camera preview with the android.hardware.Camera API, picks a preview and picture
 * size, drives the torch, and turns a captured picture into a square, rotated bitmap that is also
 * saved to a file. setCamera must come first: it stores the camera and id, chooses the size,
 * reapplies the flash state and registers for surface events. surfaceCreated then sets the display
 * orientation, and surfaceChanged restarts the preview on the holder. capturePhoto passes the
 * picture data through PictureTakenCallback, and handlePictureData posts the bitmap and the saved
 * file to the main thread for the Callback. The rotation, cameraId and flashEnabled fields are
 * shared by the orientation, crop and flash code.
 */
package com.belravio.socialshare.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.belravio.Blink;
import com.belravio.Logger;
import com.belravio.task.Utils;

import java.io.File;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    final public static String TAG = "CameraPreview";



    /**
     * Ends up holding the last camera rotation in degrees from computeCameraOrientation, and
     * isPortraitRotation reads it.
     */
    private int                rotation;
    private Camera             camera;
    /**
     * previewHeight and previewWidth are the chosen camera size with width and height swapped.
     * They stay 0 until chooseSize accepts a size.
     */
    private int                previewHeight;
    private int                previewWidth;
    private SurfaceHolder      surfaceHolder;
    /**
     * Compared against CameraInfo.CAMERA_FACING_FRONT to choose front-camera handling for flash,
     * focus and cropping.
     */
    private int                cameraId;
    /**
     * Kept across setCamera calls, so a newly set camera gets the current torch state. It is
     * forced to false for the front id.
     */
    private boolean            flashEnabled = false;

    /**
     * May be null. handlePictureData posts its results only when it is set.
     */
    Callback callback;

    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context,  AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPreview(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void capturePhoto() {
        try {
            // PictureTakenCallback fills the third, JPEG slot of takePicture. Any exception is
            // printed and dropped, so that tap delivers nothing to the callback.
            camera.takePicture(null, null, new PictureTakenCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void enableFlash(boolean enabled) {
        // For the front id no parameters are written and the state simply resets to false. For
        // other ids the torch mode keeps the light on continuously, and off switches it off.
        if (Camera.CameraInfo.CAMERA_FACING_FRONT != cameraId) {
            this.flashEnabled = enabled;

            Camera.Parameters params = camera.getParameters();
            if (enabled) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

            } else {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }

            camera.setParameters(params);
        } else {
            this.flashEnabled = false;
        }
    }

    public boolean isFlashEnabled() {
        return flashEnabled;
    }

    @Override
    protected void onDraw( Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's measure specs and uses the chosen preview size, so the view takes
        // the camera's shape. It measures 0 by 0 until setCamera has chosen a size.
        setMeasuredDimension(previewWidth, previewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Must be called before the surface is created, because the surface callbacks use the camera
     * stored here.
     */
    public void setCamera( Camera camera,  Context context, int cameraId) {
        this.cameraId = cameraId;

        this.camera = camera;

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        Logger.logDebug(TAG, String.format("Screen - w: %s, h: %s", displayMetrics.widthPixels, displayMetrics.heightPixels));


        Camera.Parameters parameters = this.camera.getParameters();

        // Starts at the first supported picture size; chooseSize moves on past sizes that are too
        // small or rejected by the camera.
        chooseSize(parameters.getSupportedPictureSizes(), 0, displayMetrics);

        // Reapplies the current flash state to the new camera. For example, after switching from
        // the back to the front camera the stored state becomes false.
        enableFlash(flashEnabled);

        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        // Ignored on later platform versions, where the type is set automatically.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); // deprecated :(

        // Hiding the view and showing it again requests a new layout, so onMeasure picks up the
        // newly chosen preview size.
        setMeasuredDimension(previewWidth, previewHeight);
        setVisibility(View.GONE);
        setVisibility(View.VISIBLE);

    }

    public void setCameraDisplayOrientation(int cameraId, Camera camera) {
        int rotate = computeCameraOrientation(cameraId);

        try {
            camera.setDisplayOrientation(rotate);
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }

    public void stopPreview() {
        try {
            // Failures are ignored so that surfaceChanged can go on and restart the preview.
            camera.stopPreview();
        } catch (Exception e) {

        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Checks the stored holder, not the parameter. With no surface yet, the preview is left as
        // it is.
        if (surfaceHolder.getSurface() == null) {
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        stopPreview();

        // start preview with new settings
        try {
            // The Camera API needs the preview stopped before the display is set again, which is
            // why stopPreview runs first.
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch ( Exception e) {
            Logger.logInfo(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Orientation is set only when the surface is created. decodeAndRotate recomputes it at
        // capture time.
        setCameraDisplayOrientation(cameraId, this.camera);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void switchFlash() {
        enableFlash(!flashEnabled);
    }

    /**
     * Runs on whichever thread calls it, and only the callback calls are moved to the main looper.
     * The bitmap is posted before the file is saved, so the UI can show the picture while saving
     * happens here. The file is saved even when no callback is set.
     */
    final void handlePictureData( byte[] buf) {
        Bitmap bitmap = decodeAndRotate(buf);
        if (null != callback) {
            new Handler( Looper.getMainLooper()).post(new CapturedBitmapRunnable(this, bitmap));
        }

        File file =Utils.saveBitmap(bitmap);
        if (null != callback) {
            new Handler( Looper.getMainLooper()).post(new PhotoPathRunnable(this, file));
        }
    }

    /**
     * Picks the first size whose height covers the screen width and that the camera accepts;
     * width and height are swapped for the view because the sensor is landscape. If none fits,
     * the camera keeps its own sizes.
     */
    private void chooseSize( List<Camera.Size> sizeList, int index,  DisplayMetrics displayMetrics) {
        // An empty list fails here, because get(0) throws. Each rejected size adds one recursion
        // level.
        Camera.Size size = sizeList.get(index);

        Logger.logDebug(TAG, String.format("Size - w: %s, h: %s", size.width, size.height));

        // For example, on a 1080-pixel-wide screen a 1280x720 size is skipped because 720 is less
        // than 1080. A 1920x1080 size is tried next and gives a view 1080 wide and 1920 tall.
        if (displayMetrics.widthPixels <= size.height) {
            previewHeight = size.width;
            previewWidth = size.height;

            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(size.width, size.height);

            parameters.setPictureSize(size.width, size.height);

            if (Camera.CameraInfo.CAMERA_FACING_FRONT != cameraId) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }

            // If the camera rejects the preview size, the picture size or the focus mode,
            // setParameters throws. That whole size is then dropped and the next one is tried.
            try {
                camera.setParameters(parameters);
                return;
            } catch (Exception e) {
            }
        }

        if (index + 1 < sizeList.size()) {
            chooseSize(sizeList, index + 1, displayMetrics);
        }
    }

    private int computeCameraOrientation(int cameraId) {
        int degrees = 0;

        // get screen rotation
        final int rotation = ((WindowManager) Blink.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        // Turns the display's Surface rotation constant into degrees. An unknown value leaves 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;

            case Surface.ROTATION_90:
                degrees = 90;
                break;

            case Surface.ROTATION_180:
                degrees = 180;
                break;

            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        this.rotation = rotation;

        // calculate camera rotation
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);

        int result;
        // Front camera: orientation 270 with the display at 0 gives (270 + 0) % 360 = 270, then
        // (360 - 270) % 360 = 90, which offsets the mirrored sensor.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (cameraInfo.orientation + degrees) % 360;
            result = (360 - result) % 360;

        } else {
            // Back camera: orientation 90 with the display at 0 gives (90 - 0 + 360) % 360 = 90.
            // With the display at 90 it gives 0. Adding 360 keeps the result non-negative.
            result = (cameraInfo.orientation - degrees + 360) % 360;
        }
        Logger.logDebug(TAG, "Rotation: " + result);
        // Overwrites the Surface constant stored above, so rotation holds the camera's result in
        // degrees.
        this.rotation = result;

        return result;
    }

    public interface Callback {
        void onBitmapCaptured(Bitmap bitmap);
        void onPhotoSaved(String filePath);
        void onPhotoSaveFailed();
        void onCaptureStarted();
    }

    /**
     * buf must be decodable image data, otherwise decodeByteArray returns null and the getWidth
     * call fails.
     */
    private Bitmap decodeAndRotate( byte[] buf) {

        Bitmap bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);

        // The square's side is the shorter edge. For example, 1920x1080 gives a side of 1080.
        final int side = bitmap.getWidth() < bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();

        Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);

        int degrees;
        boolean vertFlip;
        Rect src;
        if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraId) {

            if (!isPortraitRotation()) {
                src = new Rect(0, 0, side, side);

            } else {
                // Takes the right-hand square. With 1920x1080 that is x from 840 to 1920 and y
                // from 0 to 1080. The other branch takes the left-hand square from x = 0.
                src = new Rect(bitmap.getWidth() - side, 0, bitmap.getWidth(), side);
            }

            // Rotates the opposite way from the display rotation, for example 360 - 90 = 270.
            // Together with the vertical flip this undoes the front camera's mirroring.
            degrees = 360 - computeCameraOrientation(cameraId);

            vertFlip = true;

        } else {

            if (isPortraitRotation()) {
                src = new Rect(0, 0, side, side);

            } else {
                src = new Rect(bitmap.getWidth() - side, 0, bitmap.getWidth(), side);
            }

            degrees = computeCameraOrientation(cameraId);

            vertFlip = false;
        }

        Logger.logWarning(TAG, "Rotation: " + rotation);

        Rect dest = new Rect(0, 0, side, side);

        Paint paint = new Paint();

        // Rotation and flip both pivot on the centre of the square, so the drawn image stays
        // inside the result. The order matters because the flip is applied in the already rotated
        // space.
        canvas.rotate(degrees, side/2, side/2);
        if (vertFlip) {
            canvas.scale(1, -1, side/2, side/2);
        }

        canvas.drawBitmap(bitmap, src, dest, paint);

        return result;
    }

    private boolean isPortraitRotation() {
        // Reads the degrees set by the last computeCameraOrientation call, so it is true for a
        // result of 0 or 90.
        return rotation == 0 || rotation == 90;

    }

}
