/*
 * Groups the background items of one brush layer under a name and an order index, which starts at
 * -1.
 */
package app.editor.brush;

import app.editor.background.BackgroundItem;

import java.util.List;

public class BrushLayer {

    /**
     * 图层名称
     */
    public String name;
    /**
     * 图层顺序
     */
    public int index = -1;
    /**
     * 该层包含的多个对象
     */
    public List<BackgroundItem> items;
}
