package com.vivo.mobilead.unified.base.view.dialog.model;

// Where a click in a dialog landed, in screen coordinates.
public class ClickInfo {
    /**
     * Both coordinates are fixed at construction and never change afterwards.
     */
    private final int x;
    private final int y;

    public ClickInfo(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
