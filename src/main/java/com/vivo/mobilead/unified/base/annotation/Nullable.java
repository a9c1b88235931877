package com.vivo.mobilead.unified.base.annotation;

// Marks a parameter or value that may be null.
public @interface Nullable {
}
