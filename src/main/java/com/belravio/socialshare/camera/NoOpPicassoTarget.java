/*
 * A Picasso Target whose three callbacks are all empty, so a load into it finishes without showing
 * or keeping the bitmap. The owner fragment is stored, but no method here reads it.
 */
package com.belravio.socialshare.camera;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class NoOpPicassoTarget implements Target {
    final CameraFragment owner;

    NoOpPicassoTarget(CameraFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onBitmapLoaded( Bitmap bitmap,  Picasso.LoadedFrom from) {

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

    }
}
