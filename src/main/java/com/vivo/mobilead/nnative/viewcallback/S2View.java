package com.vivo.mobilead.nnative.viewcallback;

// Marks a view as click area 2 of an ad: NativeManager reads it when the view is clicked.
public interface S2View {
}
