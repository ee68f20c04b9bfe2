/*
 * Picasso transformation that cuts the top-left square out of a loaded image, with its side equal
 * to the source width. It hands the square to the owning fragment through deliverBitmap and
 * recycles the source, as Picasso expects when a transformation returns a new bitmap.
 */
package com.belravio.socialshare.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.squareup.picasso.Transformation;

class SquareCropTransformation implements Transformation {
    final CameraFragment owner;

    SquareCropTransformation(CameraFragment owner) {
        this.owner = owner;
    }

    @Override
    public Bitmap transform( Bitmap source) {

        // For a 1080x1920 source the result is the top 1080x1080 region.
        final int side = source.getWidth();

        Rect rect = new Rect(0, 0, side, side);

        Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, rect, rect, new Paint());

        owner.deliverBitmap(result);
        source.recycle();

        return result;
    }

    @Override
    public String key() {
        // The key is the same for every instance, so Picasso's cache treats every result of this
        // transformation as the same variant.
        return "share";
    }
}
