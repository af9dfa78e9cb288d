/*
 * Turns the SAX events of the background catalogue into BackgroundGroup objects: startElement
 * opens a group and appends each Background element to it, endElement stores the finished group,
 * and endDocument passes the full list to the loader's listener. Element order matters, since
 * items attach to whichever group was opened last.
 */
package app.editor.background;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class BackgroundXmlHandler extends DefaultHandler {

    /**
     * Keyed by group name; a repeated name replaces the map entry while groups keeps both.
     */
    public HashMap<String, BackgroundGroup> groupsByName = new HashMap<>();
    public List<BackgroundGroup> groups = new ArrayList<>();
    public BackgroundGroup currentGroup;
    public LoaderCallback callback;

    public BackgroundXmlHandler(LoaderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void startDocument() {
    }

    @Override
    public void endDocument() {
        // The callback must be a BackgroundLoader, or the cast throws.
        if (null != callback) {
            List<BackgroundGroup> groups = this.groups;
            BackgroundLoader handleInfo = (BackgroundLoader) callback;
            handleInfo.loading = false;
            if (handleInfo.listener != null) {
                handleInfo.listener.saveBackgroundList(groups);
            }
        }
    }
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("BackgroundGroup".equals(qName)) {
            // Integer.valueOf throws NumberFormatException if id is missing or not a number, and
            // that runtime exception propagates out of the parser.
            int id = Integer.valueOf(attributes.getValue("id"));
            String name = attributes.getValue("name");
            String icon = attributes.getValue("icon");
            currentGroup = new BackgroundGroup(id, name, icon);
        } else if ("Background".equals(qName)) {
            int id = Integer.valueOf(attributes.getValue("id"));
            String name = attributes.getValue("name");
            String icon = attributes.getValue("icon");
            String highRes = attributes.getValue("highRes");
            String type = attributes.getValue("type");
            // A Background before any BackgroundGroup finds currentGroup null and throws here.
            BackgroundItem item = new BackgroundItem(id, name, icon, highRes, currentGroup.name, type, null);
            currentGroup.backgrounds.add(item);
        }
    }
    
    @Override
    public void endElement(String uri, String localName, String qName) {
        if ("BackgroundGroup".equals(qName)) {
            // Groups are only collected when a callback exists.
            if (currentGroup != null && callback != null) {
                groupsByName.put(currentGroup.name, currentGroup);
                groups.add(currentGroup);
            }
        }
    }    
    
    /**
     * Has no members; endDocument treats its implementation as a BackgroundLoader.
     */
    public interface LoaderCallback {
    }
}
