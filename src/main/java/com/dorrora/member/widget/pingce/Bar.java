/*
 * Mutable holder with no logic. Every field is set through its setter, nothing checks the value's
 * range, and the Path and Region stay null until setPath and setRegion are called, so a reader
 * must handle null before any hit test.
 */
package com.dorrora.member.widget.pingce;

import android.graphics.Path;
import android.graphics.Region;

/**
 * One bar of a {@link BarGraph}: its value (0 to 100 on the graph's scale), colour and name, plus
 * the path and region the graph stores while drawing it, for hit tests.
 */
public class Bar {

    private int color;

    private String name;

    /**
     * A float, so fractional values are kept.
     */
    private float value;

    private Path path;

    private Region region;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public Region getRegion() {
        return region;
    }

    public void setRegion(Region region) {
        this.region = region;
    }
}
