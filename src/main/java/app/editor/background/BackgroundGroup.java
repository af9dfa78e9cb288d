/*
 * Describes one group of editor backgrounds with an id, name and icon; its list starts empty and
 * BackgroundXmlHandler fills it.
 */
package app.editor.background;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BackgroundGroup {

    public final int id;
    public final String name;
    public final String icon;
    public final List<BackgroundItem> backgrounds;

    public BackgroundGroup(int id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        backgrounds = new ArrayList<>();
    }

    /**
     * The group name serves as the asset folder and icon as the file inside it.
     */
    public String getIconUri() {
        return "file:///android_asset/editor_backgrounds" + File.separatorChar + name + File.separatorChar + icon;
    }
}
