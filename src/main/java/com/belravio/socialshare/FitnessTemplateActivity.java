/*
 * Builds a shareable poster from the user's data and a chosen background. onCreate parses the
 * data, adds the output fragment and opens the posters tab. onItemSelected then swaps in a
 * template list and a background list for the chosen tab, adding the camera preview or loading the
 * gallery only when the needed permissions are granted. Backgrounds arrive in backgroundImage
 * through the poster, gallery and camera callbacks, and templates reach the output fragment
 * through onTemplateSelected. share draws the composed view into a bitmap that a worker thread
 * saves.
 */
package com.belravio.socialshare;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravio.Logger;
import com.belravio.socialshare.camera.CameraControlFragment;
import com.belravio.socialshare.camera.CameraFragment;
import com.belravio.socialshare.templates.GalleryFragment;
import com.belravio.socialshare.templates.PosterListFragment;
import com.belravio.socialshare.templates.TemplateListFragment;
import com.belravio.socialshare.view.TextValue;
import com.belravio.socialshare.view.ZoomImageView;
import com.belravio.socialshare.view.renderer.Template;
import com.google.gson.Gson;
import com.myntra.belravio.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Shares a fitness poster: the user's data (JSON extra "share_extra_data") drawn by a chosen
 * template over a background from the posters, the camera or the gallery. The screen is the
 * presenter of all its fragments.
 */
public class FitnessTemplateActivity extends BaseActivity implements OutputFragment.OutputListener,
        TemplateListFragment.TemplateListener, PosterListFragment.TemplateSelectionListener,
        CameraControlFragment.CameraControlListener, CameraFragment.CameraListener,
        GalleryFragment.GalleryListener, TabSelector.OnItemSelectedListener,
        ActivityCompat.OnRequestPermissionsResultCallback {
    // tab indices of TabSelector: 0 left, 1 right, 2 middle
    private static final int POSTERS = 0, GALLERY = 1, CAMERA = 2;

    /**
     * Hidden on each tab change and shown again once a new background is set, as onPhotoReady
     * does.
     */
    ZoomImageView backgroundImage;
    /**
     * Cleared on every tab change and every poster choice; share on the posters tab does nothing
     * until it is true again.
     */
    boolean imageLoaded;
    /**
     * The list fragment of the current tab. onPostersFetched checks its type to drop a poster
     * result that arrives after the user has left the posters tab, and onFlashChanged casts it to
     * the camera controls.
     */
    Fragment backgroundListFragment;

    private Template.TemplateData data;
    private OutputFragment outputFragment;
    private TemplateListFragment templateListFragment;
    private CameraFragment cameraFragment;
    private TextView stateMessage;
    private View progress;
    private int selectedTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitness_template);
        data = new Gson().fromJson(getIntent().getStringExtra("share_extra_data"), Template.TemplateData.class);
        Logger.logDebug("FitnessTemplateActivity", "Data: " + data);

        backgroundImage = findViewById(R.id.image);
        stateMessage = findViewById(R.id.state_message);
        stateMessage.setOnClickListener(new PermissionClickListener(this));
        progress = findViewById(R.id.progress_circular);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.actionbar_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        outputFragment = (OutputFragment) OutputFragment.newInstance();
        outputFragment.setPresenter(this);
        // Added once here; tab changes replace only the template and background list containers,
        // so the output fragment keeps its state.
        getFragmentManager().beginTransaction().add(R.id.output_container, outputFragment).commit();

        TabSelector tabSelector = TabSelector.create(this, this);
        tabSelector.setLabels("POSTERS", "CAMERA", "GALLERY");
        tabSelector.select(POSTERS);
        onItemSelected(POSTERS);
    }

    /** Passes every touch to the background too, so a pinch over the poster zooms it. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        backgroundImage.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onItemSelected(int position) {
        selectedTab = position;
        // The message and spinner of the previous tab are cleared and the old background is
        // hidden, so an earlier tab's image never shows behind the new templates.
        showMessage(null);
        imageLoaded = false;
        backgroundImage.setVisibility(View.INVISIBLE);

        // Photos of the user's own get the image-only templates; posters get all of them.
        templateListFragment = TemplateListFragment.newInstance(position != POSTERS);
        templateListFragment.setWatchInfo(data);
        templateListFragment.setPresenter(this);
        FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .replace(R.id.template_container, templateListFragment);
        // The camera preview is removed in the same transaction, so it runs only while the camera
        // tab is open; selecting the camera tab again adds a fresh preview.
        if (cameraFragment != null) {
            transaction.remove(cameraFragment);
            cameraFragment = null;
        }

        // The posters tab needs no permission, so this stays true there.
        boolean granted = true;
        if (position == POSTERS) {
            PosterListFragment posters = PosterListFragment.newInstance();
            posters.setPresenter(this);
            backgroundListFragment = posters;
        } else if (position == CAMERA) {
            CameraControlFragment controls = CameraControlFragment.newInstance();
            controls.setPresenter(this);
            backgroundListFragment = controls;
            // Both permissions are needed; if either is missing, the preview is not added and the
            // message click below asks for them.
            granted = hasPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
            if (granted) {
                showCamera(transaction);
            }
        } else {
            GalleryFragment gallery = GalleryFragment.newInstance();
            gallery.setPresenter(this);
            backgroundListFragment = gallery;
            granted = hasPermissions("android.permission.READ_EXTERNAL_STORAGE");
            if (granted) {
                gallery.loadGallery();
            }
        }
        // One commit applies the template list, the background list and any camera removal or
        // addition together.
        transaction.replace(R.id.template_background_list_container, backgroundListFragment).commit();

        // fetches the posters, or asks for what the camera or gallery needs
        if (position == POSTERS || !granted) {
            stateMessage.performClick();
        }
    }

    /**
     * Stops at the first permission that is not granted; called with no arguments, it returns
     * true.
     */
    private boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void showCamera(FragmentTransaction transaction) {
        cameraFragment = CameraFragment.newInstance();
        cameraFragment.setPresenter(this);
        // The caller commits the transaction; setUpCamera is called right after the add, before
        // that commit.
        transaction.add(R.id.output_container_dummy, cameraFragment);
        cameraFragment.setUpCamera();
    }

    /** Shows text over the background that retries on a tap; null hides it. */
    private void showMessage(String text) {
        progress.setVisibility(View.GONE);
        stateMessage.setText(text);
        stateMessage.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    void showFetching() {
        showMessage(null);
        progress.setVisibility(View.VISIBLE);
    }

    void onPostersFetched(List<TextValue> posters) {
        if (!(backgroundListFragment instanceof PosterListFragment)) {
            return;
        }
        // Null marks a failed fetch: "Retry" is shown, and a tap on it goes through the message's
        // click listener again.
        if (posters == null) {
            showMessage("Retry");
            return;
        }
        showMessage(null);
        ((PosterListFragment) backgroundListFragment).setTemplates(posters);
    }

    void requestPermissions(int code, String[] permissions, String rationale) {
        // The rationale stays on screen; if the user denies, onRequestPermissionsResult returns
        // early and leaves it there.
        showMessage(rationale);
        ActivityCompat.requestPermissions(this, permissions, code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // The tab is rebuilt only when the request matches the tab still open: code 90 with the
        // camera tab, 91 with the gallery tab. A gallery grant that arrives after a switch to
        // posters rebuilds nothing. An empty result array passes the loop above, and the rebuild
        // then checks the permissions itself.
        if ((requestCode == 90 && selectedTab == CAMERA) || (requestCode == 91 && selectedTab == GALLERY)) {
            onItemSelected(selectedTab);
        }
    }

    private void share() {
        // Only the posters tab waits for its image; camera and gallery backgrounds are captured as
        // they are.
        if (selectedTab == POSTERS && !imageLoaded) {
            Logger.logWarning("FitnessTemplateActivity", "Poster not loaded yet");
            return;
        }
        View poster = findViewById(R.id.background_parent);
        // Captures background_parent at its current on-screen size; the saving runs off the main
        // thread in SaveScreenshotRunnable.
        Bitmap bitmap = Bitmap.createBitmap(poster.getWidth(), poster.getHeight(), Bitmap.Config.ARGB_8888);
        poster.draw(new Canvas(bitmap));
        new Thread(new SaveScreenshotRunnable(this, bitmap)).start();
    }

    @Override
    public void onTemplateSelected(Template template) {
        outputFragment.showTemplate(template);
    }

    @Override
    public void onReady() {
        // the output toggled the colours of a template that the list shows too
        templateListFragment.refresh();
    }

    @Override
    public void onTemplateSelected(TextValue poster, boolean loaded) {
        // Cleared before the new download starts, so share waits for this poster rather than the
        // previous one.
        imageLoaded = false;
        Picasso.get().load(poster.getText()).into(backgroundImage, new PosterLoadCallback(this));
        templateListFragment.selectPoster(poster.getText());
        templateListFragment.refresh();
    }

    @Override
    public void onImageSelected(String path) {
        Picasso.get().load(new File(path)).into(backgroundImage, new ImageLoadCallback(this));
        templateListFragment.onGalleryImageSelected(new File(path));
    }

    @Override
    public void onEmpty() {
        showMessage("No images");
    }

    @Override
    public void onCapturePhoto() {
        // After a capture the camera gives way to the photo; the next tap brings it back.
        if (cameraFragment == null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            showCamera(transaction);
            transaction.commit();
        } else {
            cameraFragment.capturePhoto();
        }
    }

    @Override
    public void onSwitchCamera() {
        // The controls can be tapped while no preview exists, such as after a capture or before
        // permission is granted, so the call is skipped then.
        if (cameraFragment != null) {
            cameraFragment.toggleCamera();
        }
    }

    @Override
    public void onToggleFlash() {
        if (cameraFragment != null) {
            cameraFragment.toggleFlash();
        }
    }

    @Override
    public void onFlashChanged(boolean on) {
        ((CameraControlFragment) backgroundListFragment).setFlashIcon(on);
    }

    @Override
    public void onPhotoReady(Bitmap photo) {
        if (cameraFragment != null) {
            // The preview is removed so the captured photo shows in its place; onCapturePhoto adds
            // it back.
            getFragmentManager().beginTransaction().remove(cameraFragment).commit();
            cameraFragment = null;
        }
        backgroundImage.setImageBitmap(photo);
        // Zoom from an earlier background is dropped, and CENTER_CROP fills the square view with
        // the photo.
        backgroundImage.resetZoom();
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundImage.setVisibility(View.VISIBLE);
        templateListFragment.onPhotoTaken(photo);
    }
}
