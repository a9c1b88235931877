package com.vivo.advv.vaf.virtualview.core;

// A native view that holds a tree of components
public interface IContainer {

    /**
     * The root of the tree held. Container returns null until one is set.
     */
    ViewBase getVirtualView();
}
