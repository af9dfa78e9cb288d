/*
 * Loads the background catalogue from app assets: run() opens editor_backgrounds/backgrounds.xml
 * and SAX-parses it with a BackgroundXmlHandler, whose endDocument hands the group list to
 * listener on the thread that called run(). handleMessage forwards a group list carried in a
 * Message to the same listener.
 */
package app.editor.background;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class BackgroundLoader implements BackgroundXmlHandler.LoaderCallback, Runnable, Handler.Callback {

    public Context context;
    public ResultListener listener;
    /**
     * Cleared by BackgroundXmlHandler.endDocument once parsing finishes.
     */
    public boolean loading;

    public BackgroundLoader(Context context, ResultListener listener) {
        this.context = context;
        this.listener = listener;
        Handler handler = new Handler(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (listener != null) {
            // Unchecked cast: msg.obj must hold a List of BackgroundGroup.
            List<BackgroundGroup> groups = (List<BackgroundGroup>) msg.obj;
            listener.saveBackgroundList(groups);
            return true;
        }
        return false;
    }

    @Override
    public void run() {
        AssetManager manager = context.getAssets();
        // Try-with-resources closes the asset stream whether or not parsing succeeds.
        try (InputStream is = manager.open("editor_backgrounds/backgrounds.xml")) {
            SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
            parser.parse(is, new BackgroundXmlHandler(this));
        } catch (IOException | SAXException | ParserConfigurationException e) {
            // A parse failure is only logged; endDocument is not reached, so listener gets no
            // list.
            Log.e("BackgroundLoader", e.getMessage());
        }
    }

    public interface ResultListener {
        void saveBackgroundList(List<BackgroundGroup> groups);
    }
}
