package app.editor.exposure;

import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import app.download.entity.ClickRecordEntity;

/**
 * The picture a sticker or a double exposure shows: a downloaded sticker or a picked photo,
 * saved under "EditorSticker" so a restore loads the same file again.
 */
public class ExposureElement {
    public final ClickRecordEntity entity;

    public ExposureElement(ClickRecordEntity entity) {
        this.entity = entity;
    }

    /** Where the picture is on the device: the local copy, else the download path. */
    public String getPath() {
        return entity.localPath != null ? entity.localPath : entity.downloadPath;
    }

    public void serialize(JsonWriter writer) throws IOException {
        writer.name("EditorSticker");
        writer.beginObject();
        writer.name("Id").value(entity.id);
        writer.name("DownloadType").value(entity.downloadType);
        writer.name("FileName").value(entity.fileName);
        writer.name("Type").value(entity.type);
        writer.name("LocalPath").value(entity.localPath);
        writer.name("DownloadPath").value(entity.downloadPath);
        writer.name("GroupName").value(entity.groupName);
        writer.name("IsSvg").value(entity.isSvg);
        writer.endObject();
    }

    public static ExposureElement fromJson(JSONObject json) {
        ClickRecordEntity entity = new ClickRecordEntity(json.getLongValue("Id"),
                String.valueOf(json.getString("DownloadType")), String.valueOf(json.getString("FileName")));
        entity.type = json.getIntValue("Type");
        entity.localPath = json.getString("LocalPath");
        entity.downloadPath = json.getString("DownloadPath");
        entity.groupName = json.getString("GroupName");
        entity.isSvg = json.getBooleanValue("IsSvg");
        return new ExposureElement(entity);
    }

    public static ExposureElement parse(JSONObject json) {
        return fromJson(json);
    }
}
