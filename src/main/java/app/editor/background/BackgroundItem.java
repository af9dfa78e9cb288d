/*
 * Holds one background entry read from the asset catalogue, keeping the name of its group so its
 * icon can be found.
 */
package app.editor.background;

import java.io.File;

import app.crop.json.JsonSerializable;

public class BackgroundItem implements JsonSerializable<Void> {
    public final int id;
    public final String name;
    public final String icon;
    public final String highRes;
    /**
     * Name of the owning group; BackgroundXmlHandler copies it from the enclosing group.
     */
    public final String group;
    public final String type;
    /**
     * BackgroundXmlHandler always passes null here.
     */
    public final String extra;
    
    public BackgroundItem(int id, String name, String icon, String highRes, String group, String type, String extra) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.highRes = highRes;
        this.group = group;
        this.type = type;
        this.extra = extra;
    }

    public String getIconUri() {
        return "file:///android_asset/editor_backgrounds" + File.separatorChar + group + File.separatorChar + icon;
    }
}
