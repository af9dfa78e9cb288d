package app.lib.core.image;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.collage.layer.CollageLayerView;
import app.collage.layer.FinalBitmapHolder;
import app.crop.CropDataModel;
import app.crop.ElementGroup;
import app.crop.FinalProcessTask;
import app.crop.ImageRequest;
import app.crop.source.ElementStore;
import app.filter.FilterData;
import app.pipeline.Pipeline;
import app.pipeline.PipelineRequest;

/**
 * The save: rebuilds the editor's layers from their JSON in a fresh layer view laid out at the
 * export size, renders every picture at full size with its edits, draws the whole picture and
 * writes it into the save folder and the media store. The result is the media store Uri, or null
 * when nothing could be written.
 */
public class CropRequest extends ImageRequest<Uri> {
    public final String json;
    public final CollageLayerView layerView;
    public final FinalBitmapHolder holder;
    public final ExportParams params;

    public CropRequest(String json, CollageLayerView layerView, FinalBitmapHolder holder, ExportParams params) {
        this.json = json;
        this.layerView = layerView;
        this.holder = holder;
        this.params = params;
    }

    @Override
    public Uri loadInBackground() {
        Context context = layerView.context;
        JSONObject state = JSON.parseObject(json);
        // The rebuilt layers report the rendered picture's size to the holder, which draws them.
        layerView.callback = holder;
        ElementGroup<?> pictures = (ElementGroup<?>) layerView.deserialize(state, CropDataModel.Final);
        holder.requestLayout();
        // Each picture goes through the same final stage as the service's, on this thread.
        FinalProcessTask render = new FinalProcessTask(context, new Pipeline(), new ElementStore(null), new FilterData(context));
        int total = pictures.items.size();
        int done = 0;
        for (PipelineRequest picture : pictures) {
            render.deliver(render.process(picture));
            done++;
            sendProgress(done * 90 / total);
        }
        // The restored layers move from the bounds they were saved in onto the picture's.
        RectF bounds = layerView.boundRect;
        layerView.applyBounds(bounds.left, bounds.top, bounds.right, bounds.bottom, false);
        Bitmap bitmap = holder.getFinalBitmap();
        if (bitmap == null) {
            return null;
        }
        File folder = new File(params.savePath);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        String extension = params.format == Bitmap.CompressFormat.PNG ? "png" : params.format == Bitmap.CompressFormat.WEBP ? "webp" : "jpg";
        String mimeType = "image/" + (extension.equals("jpg") ? "jpeg" : extension);
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "." + extension;
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(params.format, params.quality, out);
        } catch (IOException e) {
            return null;
        }
        sendProgress(100);
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.Media.WIDTH, bitmap.getWidth());
        values.put(MediaStore.Images.Media.HEIGHT, bitmap.getHeight());
        values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, now);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
