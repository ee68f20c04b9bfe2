/*
 * Passes raw picture bytes to the preview's handlePictureData; PictureTakenCallback runs it on its
 * own thread.
 */
package com.belravio.socialshare.camera;

class PictureSaver implements Runnable {
    final PictureTakenCallback owner;
    final byte[] data;

    PictureSaver(PictureTakenCallback owner, byte[] data) {
        this.owner = owner;
        this.data = data;
    }

    public void run() {
        owner.preview.handlePictureData(data);
    }
}
