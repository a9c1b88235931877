package com.vivo.mobilead.unified.base.annotation;

// Marks a parameter or value that is never null.
public @interface NonNull {
}
