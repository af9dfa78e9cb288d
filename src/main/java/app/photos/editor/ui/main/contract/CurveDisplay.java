package app.photos.editor.ui.main.contract;

/**
 * A view that shows the picture's red, green and blue tone curves (the curve panel's CurveView).
 */
public interface CurveDisplay {
}
