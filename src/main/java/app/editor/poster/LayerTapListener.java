package app.editor.poster;

/**
 * 图层点击监听
 */
public interface LayerTapListener {
}
