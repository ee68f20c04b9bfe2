/*
 * Posted to the main thread by deliverBitmap. It hides the loading text, then passes the photo to
 * the presenter only if one is attached; otherwise the photo is dropped.
 */
package com.belravio.socialshare.camera;

import android.graphics.Bitmap;
import android.view.View;

class PhotoDelivery implements Runnable {
    final CameraFragment fragment;
    final Bitmap photo;

    PhotoDelivery(CameraFragment fragment, Bitmap photo) {
        this.fragment = fragment;
        this.photo = photo;
    }

    public void run() {
        fragment.loadingText.setVisibility(View.GONE);
        if (fragment.hasPresenter()) {
            fragment.getPresenter().onPhotoReady(photo);
        }
    }
}
