/*
 * Mutable settings record whose state starts at -1, so isActive is false until state is set to
 * exactly 1.
 */
package com.vivo.ad.model;

public class PlayConfig {
    public int count = 0;
    public int id;
    public boolean isActive() {
        return this.state == 1;
    }

    public String name;
    public double ratio = 0.0;
    public float scale = 0.0f;
    public int state = -1;
}
