/*
 * Shows the camera control bar, with a capture button, a switch-camera button and a flash button,
 * and passes each tap to the attached presenter. The buttons are looked up, coloured and wired in
 * onActivityCreated, after the view exists. Their colours come from colorFor under fixed keys. The
 * flash button is kept in a field so that setFlashIcon can swap and re-tint its image later. Taps
 * are dropped while no presenter is attached.
 */
package com.belravio.socialshare.camera;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belravio.socialshare.Presenter;
import com.belravio.socialshare.QueuedFragment;
import com.belravio.task.Utils;
import com.myntra.belravio.R;

public class CameraControlFragment extends QueuedFragment<CameraControlFragment.CameraControlListener> implements View.OnClickListener{

    private ImageView flashButton;

    public CameraControlFragment() {
        onTitleSet("Camera page");
    }

    public interface CameraControlListener extends Presenter {

        void onSwitchCamera();
        void onCapturePhoto();
        void onToggleFlash();
    }

    /**
     * Tints the drawable in place with the "cameraButtonCircleColor" colour, the same colour used
     * for the inner ring's stroke, so the icons match the ring.
     */
    private void tintCircle( Drawable drawable) {
        DrawableCompat.setTint(drawable, colorFor("cameraButtonCircleColor"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_ attributes are not applied against
        // the container.
        return inflater.inflate(R.layout.fragment_camera_control, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These lookups need getView(), which is non-null only after onCreateView has returned.
        // The casts expect GradientDrawable shape backgrounds and throw a ClassCastException
        // otherwise.
        View capture = getView().findViewById(R.id.camera_capture_button);
        capture.setOnClickListener(this);
        ((GradientDrawable) capture.getBackground()).setColor(colorFor("cameraButtonBackgroundColor"));

        ((GradientDrawable) getView().findViewById(R.id.camera_inner_circle).getBackground())
                .setStroke(Math.round(Utils.dpToPx(getResources(), 2)),
                        colorFor("cameraButtonCircleColor"));

        ImageView switchCamera = getView().findViewById(R.id.switch_camera_button);
        switchCamera.setOnClickListener(this);
        tintCircle(switchCamera.getDrawable());

        // setFlashIcon uses this field, so it must not be called before this line has run.
        flashButton = getView().findViewById(R.id.camera_flash_button);
        flashButton.setOnClickListener(this);
        tintCircle(flashButton.getDrawable());
    }

    public void setFlashIcon(boolean enable) {
        // True shows the flash_off image and false shows flash_on. setImageResource installs a
        // fresh drawable without the earlier tint, so the tint is applied again below.
        flashButton.setImageResource(enable ? R.drawable.flash_off : R.drawable.flash_on);

        tintCircle(flashButton.getDrawable());

    }

    @Override
    public void onClick(View v) {
        if (!hasPresenter()) {
            return;
        }

        // Ids other than the three buttons match no case, and nothing happens.
        switch (v.getId()) {
            case R.id.camera_capture_button:
                getPresenter().onCapturePhoto();
                break;

            case R.id.switch_camera_button:
                getPresenter().onSwitchCamera();
                break;

            case R.id.camera_flash_button:
                getPresenter().onToggleFlash();
                break;
        }
    }

    /**
     * Factory that only builds a new fragment.
     */
    public static CameraControlFragment newInstance() {
        return new CameraControlFragment();
    }
}
