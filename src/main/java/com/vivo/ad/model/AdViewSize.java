/*
 * Carries an ad view's width and height plus an original width and height and an enabled flag. One
 * constructor takes every value directly; the other takes an AdInfo, is enabled only for native
 * templates, and reads the original sizes from its display config, leaving width and height at 0
 * until set. isValid then needs the flag and both sizes above zero.
 */
package com.vivo.ad.model;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdViewSize {
	private boolean enabled;
	private double height;
	private double originalHeight;
	private double originalWidth;
	private double width;

	/**
	 * A null AdInfo or a missing display config leaves every value at false or 0, so isValid stays
	 * false.
	 */
	public AdViewSize(AdInfo info) {
		if (info != null) {
			enabled = info.isNativeTemplate();
			AdDisplayConfig displayConfig = info.getDisplayConfig();
			if (displayConfig != null) {
				originalWidth = displayConfig.getTitleSize();
				originalHeight = displayConfig.getBaseWidth();
			}
		}
	}

	public AdViewSize(boolean enabled, double originalWidth, double originalHeight, double width, double height) {
		this.enabled = enabled;
		this.originalWidth = originalWidth;
		this.originalHeight = originalHeight;
		this.width = width;
		this.height = height;
	}

	public double getWidth() {
		return this.width;
	}

	public double getHeight() {
		return this.height;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	/**
	 * Enabled with width 320 and height 0 still gives false; both sizes must be strictly positive.
	 */
	public boolean isValid() {
		return this.enabled && this.width > 0.0d && this.height > 0.0d;
	}

	public double getOriginalWidth() {
		return this.originalWidth;
	}

	public double getOriginalHeight() {
		return this.originalHeight;
	}

	@Override
	public String toString() {
		return StringDecryptor.decrypt(new byte[0], 17) + enabled + StringDecoder.decode(new byte[0], 25) + width + StringDecoder.decode(new byte[0], 18) + height + StringDecoder.decode(new byte[0], 242) + originalWidth + StringDecryptor.decrypt(new byte[0], 152) + originalHeight + '}';
	}
}
