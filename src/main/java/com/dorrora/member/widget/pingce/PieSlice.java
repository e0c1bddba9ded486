/*
 * Data holder for one pie slice. PieGraph's drawing reads only the colour and the value, and uses
 * the value as a weight, so any positive scale works.
 */
package com.dorrora.member.widget.pingce;

/**
 * One slice of a {@link PieGraph}: its share is its value over the sum of all values.
 */
public class PieSlice {

    private int color;

    private float value;

    private String title;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
