package app.collage.sticker.strings;

import android.content.Context;
import android.util.Xml;

import app.collage.sticker.prepare.ShopConfigManager;

import com.fenvaro.lib.photos.download.remote.ServerConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParser;

/**
 * Downloads the shop's localized names for one country (a strings.xml of
 * {@code <string name="group">title</string>}), keeps the last good copy per country in the files
 * folder, and fills {@link ShopConfigManager#configCache} with it. Any failure is silent: the
 * shop then shows the groups' English names.
 */
public class StringsDownloadTask implements Runnable {
    private final Context context;
    private final String url;
    private final String country;

    public StringsDownloadTask(Context context, String url, String country) {
        this.context = context;
        this.url = url;
        this.country = country;
    }

    @Override
    public void run() {
        if (context == null || url == null) return;
        File file = new File(context.getFilesDir(), "shop_strings_" + country + ".xml");
        try {
            Request request = new Request.Builder().url(ServerConfig.resolve(url)).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                ResponseBody body = response.body();
                if (response.isSuccessful() && body != null) {
                    byte[] bytes = body.bytes();
                    parse(new ByteArrayInputStream(bytes));
                    try (OutputStream out = new FileOutputStream(file)) {
                        out.write(bytes);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            // Offline or a bad file: fall back to the copy of an earlier run.
        }
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                parse(in);
            } catch (Exception ignored) {
            }
        }
    }

    private void parse(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        HashMap<String, String> names = new HashMap<>();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())) {
                String name = parser.getAttributeValue(null, "name");
                String text = parser.nextText();
                if (name != null) names.put(name, text);
            }
        }
        ShopConfigManager.getInstance(context);
        ShopConfigManager.configCache.putAll(names);
    }
}
