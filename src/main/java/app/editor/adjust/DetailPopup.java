/*
 * Popup showing an image's details: file name, size on disk, path, pixel size, camera model and,
 * when the file has an ISO EXIF tag, exposure fields. It also shows an EnergyCurveView drawn from
 * the bitmap. The constructor resolves a file path, reads EXIF and sizes the window, then initView
 * binds the views and initData fills them, so initView must run first. The pixel size comes from
 * the URI if it yields one, otherwise from EXIF width and height, otherwise later from Glide
 * decoding the file into a BitmapSizeTarget.
 */
package app.editor.adjust;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenvaro.lib.photos.editor.widget.EnergyCurveView;

import app.collage.layer.EditorUtils;
import app.editor.brush.BrushOffset;

import gallery.photo.albums.collage.R;

import java.io.File;

public class DetailPopup extends PopupWindow {
    public Context context;
    public View contentView;
    public ExifInterface exifInterface;
    public TextView titleView;
    public EnergyCurveView energyCurveView;
    public TextView dimensionView;
    public TextView sizeView;
    public TextView pathView;
    public TextView isoView;
    public TextView modelView;
    public TextView shutterView;
    public TextView focalLengthView;
    public TextView evView;
    public TextView apertureView;
    public LinearLayout isoLayout;
    public TextView flashView;
    public LinearLayout evLayout;
    public LinearLayout modelLayout;
    public Bitmap bitmap;
    public Uri uri;
    public String filePath;
    public int popupWidth;
    public int imageWidth;
    public int imageHeight;
    public String isoValue;

    public DetailPopup(Activity context, Bitmap bitmap, Uri imageUri, String path) {
        super(context);
        this.context = context;
        this.bitmap = bitmap;
        this.uri = imageUri;

        try {
            if (TextUtils.isEmpty(path)) {
                // A null or empty path means the file path is derived from the URI instead.
                filePath = EditorUtils.getFilePathFromUri(this.context, uri);
            } else {
                filePath = path;
            }
            // If this throws, exifInterface stays null and initData skips the EXIF fields.
            exifInterface = new ExifInterface(filePath);
            // isoValue decides both the popup height below API 23 and whether the ISO and EV rows
            // show.
            isoValue = exifInterface.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
        } catch (Exception e) {
        }

        //设置显示的大小
        popupWidth = (int) (context.getWindowManager().getDefaultDisplay().getWidth() * (0.90f));
        //设置样式
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutInflater.inflate(R.layout.popup_detail, null);
        setContentView(contentView);

        int height;
        // Below API 23 the height is fixed, 260 dp when an ISO value exists for the extra rows and
        // 190 dp otherwise; on API 23 and later only the width is set here.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            setWidth(popupWidth);
            if (TextUtils.isEmpty(isoValue)) {
                height = EditorUtils.dpToPixels(context, 190f);
            } else {
                height = EditorUtils.dpToPixels(context, 260f);
            }

            setHeight(height);
        } else {
            setWidth(popupWidth);
        }

        setFocusable(true);
        setOutsideTouchable(true);
        update();

        ColorDrawable dw = new ColorDrawable();
        setBackgroundDrawable(dw);

        initView();
        initData();
    }

    private void initView() {
        energyCurveView = contentView.findViewById(R.id.editor_details_energy);
        titleView = contentView.findViewById(R.id.editor_details_title);
        dimensionView = contentView.findViewById(R.id.editor_details_dimension);
        sizeView = contentView.findViewById(R.id.editor_detail_size);
        pathView = contentView.findViewById(R.id.editor_detail_path);
        isoView = contentView.findViewById(R.id.editor_detail_iso);
        modelView = contentView.findViewById(R.id.editor_details_model);
        shutterView = contentView.findViewById(R.id.editor_detail_s);
        focalLengthView = contentView.findViewById(R.id.editor_detail_focal_length);
        evView = contentView.findViewById(R.id.editor_detail_ev);
        apertureView = contentView.findViewById(R.id.editor_detail_f);
        flashView = contentView.findViewById(R.id.editor_detail_flash);
        isoLayout = contentView.findViewById(R.id.ll_detail_iso);
        evLayout = contentView.findViewById(R.id.ll_detail_ev);
        modelLayout = contentView.findViewById(R.id.ll_detail_model);
    }

    private void initData() {
        energyCurveView.setBitmap(bitmap);
        // Any exception while filling the views is logged, and the fields not yet set keep their
        // layout defaults.
        try {

            // filePath is null when no path was given and the URI lookup failed, so the name, size
            // and path fields stay as laid out.
            if (filePath != null) {
                File file = new File(filePath);
                titleView.setText("" + file.getName());
                sizeView.setText("" + EditorUtils.getFileSizeText(file.getPath()));
                pathView.setText("" + filePath);
            }
            // 获取各项数据
            String exposureTime = null;
            String ev = null;
            String focalLength = null;
            String f = null;
            String flash = null;
            String height = null;
            String width = null;
            String model = null;
            if (exifInterface != null) {
                exposureTime = exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
                ev = exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_BIAS_VALUE);
                focalLength = exifInterface.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
                f = exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER);
                flash = exifInterface.getAttribute(ExifInterface.TAG_FLASH);
                height = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                width = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                model = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
            }

            // The exposure rows depend only on ISO being present; the other tags are printed as
            // they were read.
            if (isoValue != null) {
                isoLayout.setVisibility(View.VISIBLE);
                evLayout.setVisibility(View.VISIBLE);
                //设置文本
                isoView.setText("ISO: " + isoValue);
                shutterView.setText("S: " + exposureTime + " s");
                focalLengthView.setText("FL: " + focalLength);
                evView.setText("EV: " + ev);
                apertureView.setText("F: " + f);
                flashView.setText("FLASH: " + flash);

            } else {
                isoLayout.setVisibility(View.GONE);
                evLayout.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(model)) {
                modelLayout.setVisibility(View.GONE);
            } else {
                modelLayout.setVisibility(View.VISIBLE);
                modelView.setText(model);
            }

            // Here offsetX and offsetY carry the image width and height taken from the URI.
            BrushOffset brushOffset = EditorUtils.getImageSizeFromUri(context, uri);
            if (brushOffset != null) {
                imageWidth = brushOffset.offsetX;
                imageHeight = brushOffset.offsetY;
            }

            // A zero in either value counts as unknown and falls through to EXIF.
            if (imageWidth != 0 && imageHeight != 0) {
                dimensionView.setText(imageWidth + " x " + imageHeight);
            } else {
                // A missing or "0" EXIF width triggers a full decode; the EXIF height is not
                // checked.
                if (TextUtils.isEmpty(width) || width.equals("0")) {

                    // 读取图片本身来获取尺寸
                    RequestBuilder<Bitmap> request = Glide.with(context)
                            .asBitmap()
                            .load(this.filePath);

                    // Asynchronous: the dimension text is filled in by BitmapSizeTarget once Glide
                    // finishes, possibly after the popup is shown.
                    request.into(new BitmapSizeTarget(this));
                } else {
                    dimensionView.setText(width + " x " + height);
                }

            }
        } catch (Exception e) {
            Log.e("DetailPopup", "initData e=" + e.getMessage());
        }
    }

}
