// Stand-in for PhotoView's attacher (see PhotoView.java): it adds no zoom gestures.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public class PhotoViewAttacher {

    public PhotoViewAttacher(ImageView imageView) {
    }
}
