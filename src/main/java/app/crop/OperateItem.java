package app.crop;

/**
 * One action of the selected-image bar: its title and icon resources, and whether it is a zoom
 * step.
 */
public class OperateItem {
    public int titleId;
    public int iconId;
    public boolean zoomable;
}
