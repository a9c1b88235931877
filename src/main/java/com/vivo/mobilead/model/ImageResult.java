package com.vivo.mobilead.model;

import android.graphics.Bitmap;

import java.io.File;

// What an image load gives: the bitmap, or a GIF's bytes or file, or the error.
public class ImageResult {
    /**
     * Any field the load did not fill stays null; check each one before use.
     */
    public Bitmap bitmap;
    public byte[] bytes;
    public File file;
    public VivoAdError error;
}
