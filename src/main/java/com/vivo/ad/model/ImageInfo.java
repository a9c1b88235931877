/*
 * Plain holder for an image's size, local path and remote URL, with no logic.
 */
package com.vivo.ad.model;

public class ImageInfo {
    public int height;
    public String path;
    public String url;
    public int width;
}
