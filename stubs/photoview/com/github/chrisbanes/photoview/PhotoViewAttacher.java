// Stand-in for PhotoView's attacher (see PhotoView.java): it keeps the image view and adds no zoom gestures.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public class PhotoViewAttacher {

    private final ImageView imageView;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
    }
}
