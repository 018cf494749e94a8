// Stand-in for MPAndroidChart's XAxis: where the x labels go and how many are skipped between two shown.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;
    private int labelsToSkip = -1;
    private int spaceBetweenLabels = 4;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    /** A fixed number of labels left out after each one shown; negative lets the space decide. */
    public void setLabelsToSkip(int count) {
        this.labelsToSkip = count;
    }

    /** Without a fixed skip, the room (in characters) kept between two labels. */
    public void setSpaceBetweenLabels(int characters) {
        this.spaceBetweenLabels = characters;
    }

    /** Labels left out after each shown one, given the width of one slot and of a label. */
    public int labelsToSkip(float slotWidth, float labelWidth, float charWidth) {
        if (labelsToSkip >= 0) {
            return labelsToSkip;
        }
        float needed = labelWidth + spaceBetweenLabels * charWidth;
        return slotWidth <= 0 ? 0 : Math.max(0, (int) Math.ceil(needed / slotWidth) - 1);
    }
}
