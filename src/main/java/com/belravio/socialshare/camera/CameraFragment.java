/*
 * Hosts a CameraView that is looked up and configured lazily by a CameraInitializer queued through
 * runWhenReady, then started and stopped with onResume and onPause. The started flag is shared
 * with CameraInitializer so the camera is never started or stopped twice in a row. A capture
 * request is queued as a WaitMessageTask, and bytes from the view's callback reach
 * processPictureBytes, which hands them to a PhotoSaveTask on a new thread. loadImage decodes a
 * file through Picasso with a square crop, and deliverBitmap moves the finished bitmap back to the
 * main thread for the presenter.
 */
package com.belravio.socialshare.camera;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravio.socialshare.Presenter;
import com.belravio.socialshare.QueuedFragment;
import com.google.android.cameraview.CameraView;
import com.myntra.belravio.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * Fragment that will interact with the actual camera.
 */
public class CameraFragment extends QueuedFragment<CameraFragment.CameraListener> {

    /**
     * Null until CameraInitializer runs; onPause and onResume skip the camera while it is null.
     */
    CameraView cameraView;
    TextView loadingText;

    /**
     * True between a cameraView.start() and the next stop(), whether the start came from
     * CameraInitializer or onResume.
     */
    boolean started = false;

    /**
     * Will be used to notify a listener when we've taken a photo.
     */
    public interface CameraListener extends Presenter {
        void onPhotoReady(Bitmap photo);

        void onFlashChanged(boolean on);
    }

    private void initLoadingText() {
        // Resolved once; getView() is null before the view is created, so a later call can still
        // fill it in.
        if (loadingText == null && getView() != null) {
            loadingText = getView().findViewById(R.id.camera_loading_text);
        }
    }

    public void setUpCamera() {
        runWhenReady(new CameraInitializer(this));
    }

    public void toggleCamera() {
        // Requires setUpCamera to have run already, since cameraView is read directly; any facing
        // other than back switches to back.
        if (cameraView.getFacing() == CameraView.FACING_BACK) {
            cameraView.setFacing(CameraView.FACING_FRONT);
        } else {
            cameraView.setFacing(CameraView.FACING_BACK);
        }
    }

    public void toggleFlash() {
        // Only FLASH_ON turns off; every other flash mode, such as off or auto, becomes FLASH_ON.
        int flash = cameraView.getFlash();
        if (flash == CameraView.FLASH_ON) {
            cameraView.setFlash(CameraView.FLASH_OFF);
        } else {
            cameraView.setFlash(CameraView.FLASH_ON);
        }
        // The state is read back from the view rather than taken from the branch, so the presenter
        // sees what the camera reports.
        getPresenter().onFlashChanged(cameraView.getFlash() == CameraView.FLASH_ON);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initLoadingText();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container only supplies the Context.
        return View.inflate(container.getContext(), R.layout.fragment_camera, null);
    }

    @Override
    public void onPause() {
        if (cameraView != null && started) {
            cameraView.stop();
            started = false;
        }
        // The camera is stopped before super.onPause so it is released while the fragment is still
        // in a known state.
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before CameraInitializer has run, cameraView is null and the initializer does the first
        // start instead.
        if (cameraView != null && !started) {
            cameraView.start();
            started = true;
        }
    }

    public static CameraFragment newInstance() {
        return new CameraFragment();
    }

    public void capturePhoto() {
        // Queued like setUpCamera, so a capture asked for before the fragment is ready runs once
        // it is.
        runWhenReady(new WaitMessageTask(this));
    }

    void processPictureBytes(byte[] data) {
        // Runs on a separate thread so that handling the bytes does not block the thread that
        // delivered them.
        new Thread(new PhotoSaveTask(this, data)).start();
    }

    void loadImage(File file) {
        RequestCreator requestBuilder = Picasso.get().load(file);
        // The crop transformation is attached before into(), which starts the load.
        requestBuilder.transform(new SquareCropTransformation(this));
        requestBuilder.into(new NoOpPicassoTarget(this));
    }

    protected void deliverBitmap(Bitmap bitmap) {
        // A Handler on the main looper makes PhotoDelivery touch views on the UI thread, whatever
        // thread calls this.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new PhotoDelivery(this, bitmap));
    }
}
