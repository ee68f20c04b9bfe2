/*
 * Shows "Please wait" on the owning fragment's loading text and then asks its camera view to take
 * a picture. It touches views, so it has to run on the main thread.
 */
package com.belravio.socialshare.camera;

import android.view.View;

class WaitMessageTask implements Runnable {
    final CameraFragment owner;

    WaitMessageTask(CameraFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadingText.setText("Please wait");
        owner.loadingText.setVisibility(View.VISIBLE);
        owner.cameraView.takePicture();
    }
}
