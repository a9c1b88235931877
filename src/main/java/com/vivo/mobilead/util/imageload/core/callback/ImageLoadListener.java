package com.vivo.mobilead.util.imageload.core.callback;

// ImageLoader's listener under the name the icon and express views use.
public interface ImageLoadListener extends com.vivo.mobilead.util.image.load.listener.ImageLoadListener {
}
