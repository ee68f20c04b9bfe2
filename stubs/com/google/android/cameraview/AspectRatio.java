// Stand-in for com.google.android.cameraview.AspectRatio of the cameraview library (not served):
// the ratio of the pictures the CameraView stand-in hands back.
package com.google.android.cameraview;

public class AspectRatio {
    final int x;
    final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Unreduced, unlike cameraview's of, which divides by the gcd.
     */
    public static AspectRatio of(int x, int y) {
        return new AspectRatio(x, y);
    }
}
