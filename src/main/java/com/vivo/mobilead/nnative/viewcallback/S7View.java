package com.vivo.mobilead.nnative.viewcallback;

// Marks a view as click area 7 of an ad: NativeManager reads it when the view is clicked.
public interface S7View {
}
