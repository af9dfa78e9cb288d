/*
 * Static helpers for the collage editor: pixel and text measurement, date strings, status-bar
 * styling, media-store lookups for picked images, launching another editor app, and turning JSON
 * templates into layout objects. Each template parser reads one group object, hands every child
 * item to a smaller parser, and registers each parsed item both in the group's lists and under its
 * id, so later items can find earlier ones. Path strings are split into commands by
 * parsePathSegments, and parsePath turns those commands into an Android Path. The only shared
 * state is lastClickTime, which isIntervalElapsed reads and overwrites.
 */
package app.collage.layer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.Window;
import android.view.WindowManager;

import app.editor.brush.BrushOffset;
import app.promo.core.ads.AdUtils;
import app.collage.layer.common.EditorCallback;
import app.collage.layer.common.ItemSparseArray;
import app.collage.layer.common.PathSegment;
import app.editor.adjust.TipDialog;
import app.collage.layer.free.FreeEffectData;
import app.collage.layer.free.FreeLayout;
import app.collage.layer.poster.BaseItem;
import app.collage.layer.poster.ElementShape;
import app.collage.layer.poster.LayerItem;
import app.collage.layer.poster.PosterLayout;
import app.collage.layer.poster.PosterText;
import app.collage.layer.shape.EditorLayout;
import app.collage.layer.shape.PathShape;
import app.collage.layer.shape.ShapeLine;
import app.collage.layer.shape.ShapePath;
import app.collage.layer.shape.ShapePoint;
import app.collage.layer.shape.ShapeRelation;
import app.collage.layer.shape.ShapeType;
import app.collage.layer.splicing.CoverImage;
import app.collage.layer.splicing.CoverText;
import app.collage.layer.splicing.ImageCoverItem;
import app.collage.layer.splicing.ImageTextItem;
import app.collage.layer.splicing.SplicingImage;
import app.collage.layer.splicing.SplicingLayout;
import app.collage.layer.splicing.SplicingShape;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import gallery.photo.albums.collage.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * All members are static, so callers use the class without creating an instance.
 */
public final class EditorUtils {
	/**
	 * Time in milliseconds of the most recent isIntervalElapsed call, shared by every caller in
	 * the process. It starts at 0, so the first call reports the interval as elapsed for any
	 * realistic interval.
	 */
	public static long lastClickTime;

	/**
	 * Adds up each character's width rounded up, so the total can be a few pixels wider than the
	 * paint's own measurement. Null or empty text gives 0. Example: glyph widths 3.2, 4.0 and 5.1
	 * give 4 + 4 + 6 = 14 instead of 12.3.
	 */
	public static int measureTextWidth(Paint paint, String str)
	{
		if(str == null || str.length() <= 0)
		{
			return 0;
		}

		int iRet = 0;
		int len = str.length();
		float[] widths = new float[len];
		paint.getTextWidths(str, widths);

		// round each character width up
		for (int j = 0; j < len; j++)
		{
			iRet += (int) Math.ceil(widths[j]);
		}
		return iRet;
	}

	/**
	 * Debounce check that returns true when at least i milliseconds have passed since the previous
	 * call. The timestamp is updated on every call, rejected ones included, so repeated taps keep
	 * moving the window forward. With i = 500 and calls at 0, 300 and 900 ms, the second call
	 * returns false and the third returns true, because 900 - 300 = 600.
	 */
	public static boolean isIntervalElapsed(int i) {
		long time = System.currentTimeMillis();
		boolean flag;
		if (time - lastClickTime >= (long) i)
			flag = true;
		else
			flag = false;
		lastClickTime = time;
		return flag;
	}


	/**
	 * Decodes an image from the app's assets, such as a splicing background; null when the asset
	 * is missing or not an image.
	 */
	public static Bitmap loadAssetBitmap(Context context, String path) {
		try (java.io.InputStream in = context.getAssets().open(path)) {
			return BitmapFactory.decodeStream(in);
		} catch (java.io.IOException e) {
			return null;
		}
	}

	/**
	 * Converts through TypedValue and truncates, while dpToPixels adds 0.5 first. At density
	 * 2.625, 1 dp gives 2 here but 3 from dpToPixels.
	 */
	public static int dpToPixelsTyped(Context context, float dp) {
		return (int) TypedValue.applyDimension(1, dp, context.getResources().getDisplayMetrics());
	}

	/** The same conversion under the name the single-picture layer uses. */
	public static int dpToPx(Context context, float dp) {
		return dpToPixels(context, dp);
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 10 dp at density
	 * 2.625 is 26.25 + 0.5 = 26.75, which truncates to 26.
	 */
	public static int dpToPixels(Context context, float dp) {
		return (int) (0.5F + dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Uses scaledDensity, which includes the user's font-size setting, so the same sp value gets
	 * larger when the system font is enlarged. Rounding works as in dpToPixels.
	 */
	public static int spToPixels(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5F);
	}

	/** Text size in pixels for a size in sp; same as spToPixels. */
	public static int toPixelSize(Context context, float sp) {
		return spToPixels(context, sp);
	}

	/** Today's date, as poster date texts show it. */
	public static String getCurrentDate() {
		return new java.text.SimpleDateFormat("yyyy.MM.dd", java.util.Locale.getDefault()).format(new java.util.Date());
	}

	/** The current time, as poster time texts show it. */
	public static String getCurrentTime() {
		return new java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault()).format(new java.util.Date());
	}

	/**
	 * Short English month name picked from the two-digit month of the current date. The initial
	 * value is returned when no branch matches.
	 */
	public static String getCurrentMonthAbbrev() {
		String strMonth = new SimpleDateFormat("MM").format(new Date());
		String dateValue = "Jan";
		if ("01".equals(strMonth))
			dateValue = "Jan";
		else if ("02".equals(strMonth))
			dateValue = "Feb";
		else if ("03".equals(strMonth))
			dateValue = "Mar";
		else if ("04".equals(strMonth))
			dateValue = "Apr";
		else if ("05".equals(strMonth))
			dateValue = "May";
		else if ("06".equals(strMonth))
			dateValue = "Jun";
		else if ("07".equals(strMonth))
			dateValue = "Jul";
		else if ("08".equals(strMonth))
			dateValue = "Aug";
		else if ("09".equals(strMonth))
			dateValue = "Sept";
		else if ("10".equals(strMonth))
			dateValue = "Oct";
		else if ("11".equals(strMonth))
			dateValue = "Nov";
		else if ("12".equals(strMonth))
			dateValue = "Dec";
		return dateValue;
	}

	/**
	 * Measures each character on its own with getTextBoundsWidth and keeps one third of the widest
	 * result. Empty text gives 0. Example: bounds widths 9, 15 and 12 give max(3, 5, 4) = 5.
	 */
	public static int measureMaxCharWidth(CharSequence c, Paint p) {
		int result = 0;
		for (int i = 0; i < c.length(); i += 1) {
			int temp = EditorUtils.getTextBoundsWidth(String.valueOf(c
					.subSequence(i, i + 1)), p) / 3;
			result = Math.max(temp, result);
		}
		return result;
	}

	/**
	 * Width of the tight glyph bounds. This leaves out side bearings, so it can differ from the
	 * advance widths that measureTextWidth adds up.
	 */
	public static int getTextBoundsWidth(String string, Paint paint) {
		Rect r = new Rect();
		paint.getTextBounds(string, 0, string.length(), r);
		return r.width();
	}

	/**
	 * Answers from the promotion SDK's stand-in (AdUtils): nothing is paid, so no editor is
	 * ad-free and the ad badges show.
	 */
	public static boolean isAdFree(Context context, String packageName) {
		return AdUtils.isRemoveAds();
	}

	/**
	 * Queries only launcher activities limited to the given package, so an installed package with
	 * no launcher entry reports false. A true result needs a resolved activity whose package name
	 * equals the argument exactly.
	 */
	public static boolean isAppInstalled(Context context, String uri) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mainIntent.setPackage(uri);
		List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, 0);

		if(list.size() == 0) {
			return false;
		}
		for(ResolveInfo info:list){
			if(info!= null && info.activityInfo != null){
				String strPkgName = info.activityInfo.packageName;
				if(!TextUtils.isEmpty(strPkgName)){
					if(strPkgName.equals(uri)) {
						return true;
					}
				}
			}
		}
		return installed;
	}

	/**
	 * Full English month name chosen from the two-digit month number. January is the fallback when
	 * nothing matches.
	 */
	public static String getCurrentMonthName() {
		String s = (new SimpleDateFormat("MM")).format(new Date());
		String s1 = "January";
		if ("01".equals(s)) {

			s1 = "January";

		} else if ("02".equals(s)) {

			s1 = "February";

		} else if ("03".equals(s)) {

			s1 = "March";

		} else if ("04".equals(s)) {

			s1 = "April";

		} else if ("05".equals(s)) {

			s1 = "May";

		} else if ("06".equals(s)) {

			s1 = "June";

		} else if ("07".equals(s)) {

			s1 = "July";

		} else if ("08".equals(s)) {

			s1 = "August";

		} else if ("09".equals(s)) {

			s1 = "September";

		} else if ("10".equals(s)) {

			s1 = "October";

		} else if ("11".equals(s)) {

			s1 = "November";

		} else if ("12".equals(s)) {

			s1 = "December";
		}
		return s1;
	}

	/**
	 * When statusBar is true, both bars are painted opaque white. Otherwise only the status bar
	 * becomes transparent, and the navigation bar keeps its current colour.
	 */
	public static void setImmersiveStatusBar(Activity activity, boolean statusBar) {
		// light status and navigation bars, content laid out behind the status bar
		activity.getWindow().getDecorView().setSystemUiVisibility(9232);
		if (statusBar) {
			Window window = activity.getWindow();
			window.setStatusBarColor(Color.parseColor("#ffffffff"));
			window.setNavigationBarColor(Color.parseColor("#ffffffff"));
		} else {
			activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Reads an image's pixel width and height from the media store without decoding the image. A
	 * media-document id has the form "image:42", and the part after the colon becomes the _id
	 * selection argument. A download document's numeric id is appended to the public downloads
	 * uri. File uris and other document providers return null. In the result, offsetX is the width
	 * and offsetY the height.
	 */
	public static BrushOffset getImageSizeFromUri( Context context,  Uri uri)  {
		BrushOffset size = null;
		// Document uris are checked first because they also use the content scheme and would
		// otherwise be queried directly.
		if (DocumentsContract.isDocumentUri(context, uri)) {
			final String docId = DocumentsContract.getDocumentId(uri);
			if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				final String id = docId.split(":")[1];
				final String selection = "_id=?";
				final String[] selectionArgs = new String[] { id };
				size = queryImageSize(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
			} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
				final Uri contentUri = ContentUris.withAppendedId(
						Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
				size = queryImageSize(context, contentUri, null, null);
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			size = queryImageSize(context, uri, null, null);
		}
		return size;
	}

	/**
	 * Resolves the same uri kinds as getImageSizeFromUri to a filesystem path through the DATA
	 * column. It also accepts file uris and returns their path directly; any other uri gives null.
	 */
	public static String getFilePathFromUri(Context context, Uri uri) {
		String filePath = null;
		if (DocumentsContract.isDocumentUri(context, uri)) {
			final String docId = DocumentsContract.getDocumentId(uri);
			if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				final String id = docId.split(":")[1];
				final String selection = "_id=?";
				final String[] selectionArgs = new String[] { id };
				filePath = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
			} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
				final Uri contentUri = ContentUris.withAppendedId(
						Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
				filePath = getDataColumn(context, contentUri, null, null);
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			filePath = getDataColumn(context, uri, null, null);
		} else if ("file".equals(uri.getScheme())) {
			filePath = uri.getPath();
		}
		return filePath;
	}

	/**
	 * Returns the DATA column of the first matching row, or null when there is no row or the query
	 * throws. The cursor is closed in every case.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String path = null;
		String[] projection = new String[] { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				final int column_index = cursor.getColumnIndex(projection[0]);
				path = cursor.getString(column_index);
			}
		} catch (Exception e) {
			// the path stays null when the query fails
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * Always returns the BrushOffset it created, never null. When the query finds no row or
	 * throws, its fields stay as constructed.
	 */
	public static BrushOffset queryImageSize(Context context, Uri imageUri, String selection, String[] selectionArgs) {
		BrushOffset size = new BrushOffset();
		String[] projection = new String[] { MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.WIDTH };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(imageUri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int heightColumn = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
				int widthColumn =cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
				size.offsetX = cursor.getInt(widthColumn);
				size.offsetY = cursor.getInt(heightColumn);
			}
		} catch (Exception e) {
			// the size stays empty when the query fails
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return size;
	}

	/**
	 * The "photoEditor" action returns true at once and shows nothing. Any other action shows a
	 * TipDialog and returns false right away. The dialog's EditorCallback listener carries the
	 * package, uris, shortcut and category, so whatever the user chooses reaches the app only
	 * through that callback. If the other app is installed, the message is the
	 * editor_go_other_app_tip string; otherwise storageFolder is passed as the message.
	 */
	public static boolean launchPhotoEditor(final Activity activity, String action, String otherAppPackageName,
											String otherAppIntentActionID, String editorType, String storageFolder,
											ArrayList<Uri> selectedFiles, String gitURL,
											int maxImage, final String shortcutID,String category, boolean IsFromPro) {
		if("photoEditor".equals(action)) {
			return true;
		}
		final boolean isOtherAppInstalled = isAppInstalled(activity, otherAppPackageName);
		String message;
		boolean isGoToOtherApp;
		if(isOtherAppInstalled) {
			message = activity.getResources().getString(R.string.editor_go_other_app_tip);
			isGoToOtherApp = false;
		} else {
			message = storageFolder;
			isGoToOtherApp = true;
		}
		TipDialog popupWindow = new TipDialog(activity, -1, 0xFF000000, editorType, message,
				isGoToOtherApp, true, gitURL, maxImage, isOtherAppInstalled);
		popupWindow.listener = new EditorCallback(popupWindow, isOtherAppInstalled, otherAppPackageName,
				activity, selectedFiles, shortcutID, category, IsFromPro, otherAppIntentActionID);
		popupWindow.show();
		return false;
	}

	/**
	 * Starts the first launcher activity found for the given package. A package with no launcher
	 * activity does nothing, and a failed start is only logged.
	 */
	public static void openEditorInApp(Activity activity, String packageName, ArrayList uris, String editorType, String intentActionId, boolean grantPermission) {
		try {
			Intent launcherIntent = new Intent("android.intent.action.MAIN", null);
			launcherIntent.addCategory("android.intent.category.LAUNCHER");
			launcherIntent.setPackage(packageName);
			int version = 0;
			List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(launcherIntent, 0);
			ResolveInfo resolveInfo = resolveInfos.isEmpty() ? null : resolveInfos.get(0);
			if (resolveInfo != null) {
				String targetPackage = resolveInfo.activityInfo.packageName;
				String activityName = resolveInfo.activityInfo.name;
				try{
					// If the package cannot be found, the version stays 0. That keeps the version
					// check below false, so the plain launcher intent is sent without extras.
					version = activity.getPackageManager().getPackageInfo(targetPackage, 0).versionCode;
				}catch(PackageManager.NameNotFoundException e){
					// version stays 0
				}

				Intent editorIntent = new Intent();
				editorIntent.setFlags(268435456);
				editorIntent.addFlags(67108864);
				editorIntent.setComponent(new ComponentName(targetPackage, activityName));

				// Extras, and the optional uri grants, apply only when an action id is given and
				// the target's versionCode is above 13.
				if (!TextUtils.isEmpty(intentActionId) && version>13) {
					editorIntent.addFlags(2);
					if (grantPermission){
						// Grants the target package read and write access to each uri before the
						// activity starts.
						Iterator uriIterator = uris.iterator();
						while (uriIterator.hasNext()){
							Object uri = uriIterator.next();
							activity.grantUriPermission(packageName, (Uri) uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
						}
					}
					if(uris!=null) {
						editorIntent.putExtra("key_editor_type", editorType);
						editorIntent.putExtra("key_editor_intent_action", "SimpleEditor_2");
						editorIntent.putParcelableArrayListExtra("key_editor_uri", uris);
					}
				}
				activity.startActivity(editorIntent);
			}
		} catch (ActivityNotFoundException e) {
			Log.e("Utils", "ActivityNotFoundException " + e.getMessage());
		}
	}

	/**
	 * Formats the byte count with two decimals in the largest unit it reaches in steps of 1024.
	 * For example, 1536 bytes becomes "1.50KB", 5 × 1024 × 1024 becomes "5.00MB" and 512 becomes
	 * "512.00B". A count of 0 gives "0B".
	 */
	public static String getFileSizeText(String path) {
		File file = new File(path);
		long fileSizes=0;
		try {
			if (file.exists()) {
				try (FileInputStream fis = new FileInputStream(file)) {
					fileSizes = fis.available();
				}
			} else {
				file.createNewFile();
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		//-- 开始转换
		String fileSizeString="";
		DecimalFormat df=new DecimalFormat("#.00");
		if(fileSizes==0){
			fileSizeString="0B";
		} else if (fileSizes <1024) {
			fileSizeString=df.format((double) fileSizes)+"B";
		} else if(fileSizes<(1024*1024)){
			fileSizeString=df.format((double) fileSizes/1024)+"KB";
		} else if(fileSizes<(1024*1024*1024)){
			fileSizeString=df.format((double) fileSizes/(1024*1024))+"MB";
		} else {
			fileSizeString=df.format((double) fileSizes/(1024*1024*1024))+"GB";
		}
		return fileSizeString;
	}

	/**
	 * Clears the fullscreen and translucent-bar flags and turns on drawing of system bar
	 * backgrounds, because setStatusBarColor and setNavigationBarColor only take effect that way.
	 * Both bars get the same colour resource. Any exception is printed and ignored.
	 */
	public static void setStatusBarColor2(Activity activity, int colorRes) {
		try {
			Window window = activity.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			Resources resources = activity.getResources();
			window.setStatusBarColor(resources.getColor(colorRes));
			window.setNavigationBarColor(resources.getColor(colorRes));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps one sticker object to FreeEffectData. With fastjson's getIntValue and getFloatValue, a
	 * missing key reads as 0.
	 */
	public static FreeEffectData parseStickerData(JSONObject itemObject) {
		int templateStickerId = itemObject.getIntValue("Id");
		float full_x = itemObject.getFloatValue("X");
		float full_y = itemObject.getFloatValue("Y");
		float full_rotation = itemObject.getFloatValue("Rotate");
		float full_width = itemObject.getFloatValue("Width");
		float full_height = itemObject.getFloatValue("Height");
		float full_scale = itemObject.getFloatValue("Scale");
		int index = itemObject.getIntValue("index");
		FreeEffectData freeEffectData = new FreeEffectData(templateStickerId, full_x, full_y, full_rotation, full_width, full_height, full_scale);
		return freeEffectData;
	}

	/**
	 * Reads the geometry keys Id, X, Y, Rotate, Width and Height that poster image items share.
	 */
	public static BaseItem parseBaseItem(JSONObject itemObject) {
		int imageLayerItemId = itemObject.getIntValue("Id");
		float imageLayerItemX = itemObject.getFloatValue("X");
		float imageLayerItemY = itemObject.getFloatValue("Y");
		float imageLayerItemRotate = itemObject.getFloatValue("Rotate");
		float imageLayerItemWidth = itemObject.getFloatValue("Width");
		float imageLayerItemHeight = itemObject.getFloatValue("Height");
		BaseItem imageLayerItem = new BaseItem(imageLayerItemId, imageLayerItemX, imageLayerItemY, imageLayerItemRotate, imageLayerItemWidth, imageLayerItemHeight);
		return imageLayerItem;
	}

	/**
	 * Builds a splicing image cell from its geometry, padding, top-icon settings and border style.
	 * The ImageCover and ImageText arrays are optional: a missing array leaves its list empty
	 * instead of failing.
	 */
	public static CoverImage parseTemplateData(JSONObject itemObject) {
		int imageLayerItemId = itemObject.getIntValue("Id");
		float imageLayerItemX = itemObject.getFloatValue("X");
		float imageLayerItemY = itemObject.getFloatValue("Y");
		float imageLayerItemRotate = itemObject.getFloatValue("Rotate");
		float imageLayerItemWidth = itemObject.getFloatValue("Width");
		float imageLayerItemHeight = itemObject.getFloatValue("Height");
		float paddingLeft = itemObject.getFloatValue("paddingLeft");
		float paddingRight = itemObject.getFloatValue("paddingRight");
		float paddingTop = itemObject.getFloatValue("paddingTop");
		int index = itemObject.getIntValue("index");
		float iconMarginTop = itemObject.getFloatValue("IconMarginTop");
		float iconMarginLeft = itemObject.getFloatValue("IconMarginLeft");
		String topAlign = itemObject.getString("TopAlign");
		String iconTop = itemObject.getString("IconTop");
		boolean showTop = itemObject.getBooleanValue("ShowTop");
		boolean isShowBorder = itemObject.getBooleanValue("isShowBorder");
		String imageBorderColor = itemObject.getString("ImageBorderColor");
		float imageBorderSize = itemObject.getFloatValue("ImageBorderSize");
		int imageBorderRoundSize = itemObject.getIntValue("ImageBorderRoundSize");
		JSONArray imageCoverArray = itemObject.getJSONArray("ImageCover");
		JSONArray imageTextArray = itemObject.getJSONArray("ImageText");
		ArrayList<ImageCoverItem> imageCoverItemList = new ArrayList<ImageCoverItem>();
		ArrayList<ImageTextItem> imageTextItemList = new ArrayList<ImageTextItem>();
		if (imageCoverArray != null) {
			for (int i = 0; i < imageCoverArray.size(); i++) {
				JSONObject obj = imageCoverArray.getJSONObject(i);
				String imageIcon = obj.getString("ImageIcon");
				String imageAlign = obj.getString("ImageAlign");
				int imageCoverRotate = obj.getIntValue("ImageCoverRotate");
				float marginLeft = obj.getFloatValue("MarginLeft");
				float marginRight = obj.getFloatValue("MarginRight");
				float marginTop = obj.getFloatValue("MarginTop");
				String special = obj.getString("Special");
				imageCoverItemList.add(new ImageCoverItem(imageIcon, imageAlign, imageCoverRotate, marginLeft, marginRight, marginTop, special));
			}
		}

		if (imageTextArray != null) {
			for (int i = 0; i < imageTextArray.size(); i++) {
				JSONObject obj = imageTextArray.getJSONObject(i);
				String content = obj.getString("ImageContent");
				String textAlign = obj.getString("ImageTextAlign");
				String textColor = obj.getString("ImageTextColor");
				float textSize = obj.getFloatValue("ImageTextSize");
				boolean isEditText = obj.getBooleanValue("IsImageChange");
				String textFont = obj.getString("ImageTextFont");
				float textHeight = obj.getFloatValue("ImageTextHeight");
				int textLong = obj.getIntValue("ImageTextLong");
				float textMaxWidth = obj.getFloatValue("ImageTextMaxWidth");
				float textLeft = obj.getFloatValue("ImageTextMarginLeft");
				float textTop = obj.getFloatValue("ImageTextMarginTop");
				String positionAlign = obj.getString("ImageTextPositionAlign");
				int imageTextId = obj.getIntValue("imageTextId");
				int imageTextContentType = obj.getIntValue("ImageTextContentType");
				String special = obj.getString("ImageTextSpecial");
				imageTextItemList.add(new ImageTextItem(imageTextId,content,textAlign,textColor,textSize,isEditText,textFont,textMaxWidth,textHeight,textLong,textLeft,textTop,positionAlign,imageTextContentType,special));
			}
		}

		CoverImage imageCover = new CoverImage(imageLayerItemId, imageLayerItemX, imageLayerItemY, imageLayerItemRotate, imageLayerItemWidth, imageLayerItemHeight, paddingLeft, paddingRight, paddingTop, index, iconMarginTop, iconMarginLeft, topAlign, iconTop, showTop, isShowBorder, imageBorderColor, imageBorderSize, imageBorderRoundSize,imageCoverItemList,imageTextItemList);
		return imageCover;
	}

	/**
	 * Builds a sticker group from its Child array and returns null when Child is absent. Each
	 * sticker is added to items in order and also indexed by id in an ItemSparseArray, which is
	 * created on first use and stored in itemMap under FreeEffectData.class. The count field holds
	 * the number of children as a string. Id is required because its boxed value is unwrapped
	 * directly.
	 */
	public static FreeLayout parseStickerGroup(JSONObject itemObject) {
		int stickerGroupId = itemObject.getInteger("Id").intValue();
		String stickerGroupIcon = itemObject.getString("Icon");
		JSONArray stickerItemArray = itemObject.getJSONArray("Child");
		FreeLayout stickerGroup = null;
		if (stickerItemArray != null) {
			stickerGroup = new FreeLayout(stickerGroupId);
			stickerGroup.icon = stickerGroupIcon;
			stickerGroup.count = stickerItemArray.size()+"";
			for (int j = 0; j < stickerItemArray.size(); j++) {
				JSONObject stickerObject = stickerItemArray.getJSONObject(j);
				FreeEffectData stickerItem = parseStickerData(stickerObject);
				stickerGroup.items.add(stickerItem);
				int id = stickerItem.id;
				ItemSparseArray stickerList = (ItemSparseArray) stickerGroup.itemMap.get(FreeEffectData.class);
				if(stickerList == null){
					stickerList = new ItemSparseArray<FreeEffectData>();
					((HashMap) stickerGroup.itemMap).put(FreeEffectData.class, stickerList);
				}
				stickerList.put(id, stickerItem);
			}
		}
		return stickerGroup;
	}

	/**
	 * Builds a shape layout of one of two kinds. With a Quadrangle array it is a QUADRANGLE
	 * layout: top-level Line entries register their two points and the line by id. Each quadrangle
	 * then registers its four points and builds four lines whose endpoints are looked up by id.
	 * With no Quadrangle array, a PathShape array gives a PATH layout made of path strings; with
	 * neither array, the method returns null.
	 */
	public static EditorLayout parseShapeContainer(JSONObject itemObject) {
		int shapeId = itemObject.getInteger("Id").intValue();
		String shapeIcon = itemObject.getString("Icon");
		boolean isRegular = itemObject.getBoolean("isRegular");

		JSONArray quadrangleArray = itemObject.getJSONArray("Quadrangle");
		EditorLayout shapeObjectGroup = null;
		if(quadrangleArray!=null) {
			shapeObjectGroup = new EditorLayout(shapeId, ShapeType.QUADRANGLE);
			shapeObjectGroup.icon = shapeIcon;
			shapeObjectGroup.count = quadrangleArray.size()+"";
			shapeObjectGroup.regular = isRegular;
			JSONArray lineArray = itemObject.getJSONArray("Line");
			if (lineArray != null) {
			    int i;
			    for (i = 0; i < lineArray.size(); i++) {
			        JSONObject obj = lineArray.getJSONObject(i);
			        int id = obj.getIntValue("Id");
			        JSONArray pointArray = obj.getJSONArray("Point");
			        // Every line needs exactly two points; any other count stops parsing with an
			        // InflateException.
			        if (pointArray != null&&pointArray.size() == 2) {
			            JSONObject startPointObj = pointArray.getJSONObject(0);
			            ShapePoint startPoint = parseShapePoint(startPointObj);
			            shapeObjectGroup.put(startPoint.id, startPoint);
			            JSONObject endPointObj = pointArray.getJSONObject(1);
			            ShapePoint endPoint = parseShapePoint(endPointObj);
			            shapeObjectGroup.put(endPoint.id, endPoint);
			            ShapeLine shapeLine = new ShapeLine(id, startPoint, endPoint);
						shapeObjectGroup.lines.add(shapeLine);
			            shapeObjectGroup.put(id, shapeLine);
			        }else{
			        	throw new InflateException("Two points connected into line.");
			        }
			    }
			}
			for (int i = 0; i < quadrangleArray.size(); i++) {
				JSONObject quadrangleObj = quadrangleArray.getJSONObject(i);
				int quadrangleId = quadrangleObj.getIntValue("Id");
				JSONArray pointArray = quadrangleObj.getJSONArray("Point");
				// Each quadrangle must list exactly four points, and they are registered before
				// its lines so the lines can find their endpoints by id.
				if (pointArray != null&&pointArray.size() == 4) {
					for (int k = 0; k < pointArray.size(); k++) {
						JSONObject pointObj = pointArray.getJSONObject(k);
						ShapePoint point = parseShapePoint(pointObj);
						shapeObjectGroup.put(point.id, point);
					}
				}else{
					throw new InflateException("Four points form a quadrangle.");
				}
				JSONArray lineArray2 = quadrangleObj.getJSONArray("Line");
				if (lineArray2 == null || lineArray2.size() != 4) {
					throw new InflateException("Quadrangle consists of four lines.");
				}
				// Filled by position, so PathShape receives the four lines in the order the JSON
				// lists them.
				ShapeLine shapeLines[] = new ShapeLine[4];
				for(int j=0; j<lineArray2.size(); j++) {
					JSONObject lineObj2 = lineArray2.getJSONObject(j);
					int id = lineObj2.getIntValue("Id");
					JSONArray pointArray2 = lineObj2.getJSONArray("Point");
					if (pointArray2 != null&&pointArray2.size() == 2) {
						JSONObject startPointObj = pointArray2.getJSONObject(0);
						JSONObject endPointObj = pointArray2.getJSONObject(1);
						int startPointId = startPointObj.getIntValue("Id");
						ShapePoint startPoint = (ShapePoint) shapeObjectGroup.get(startPointId, ShapePoint.class);
						int endPointId = endPointObj.getIntValue("Id");

						ShapePoint endPoint = (ShapePoint) shapeObjectGroup.get(endPointId, ShapePoint.class);
						ShapeLine shapeLine = new ShapeLine(id, startPoint, endPoint);

						// A Parent relation takes precedence over Neighbor. With a Parent, the
						// line gets relation kind 1 and its id is appended to the parent line's
						// childIds, so the parent line must already be registered. Neighbor is
						// only read when there is no Parent, and it gives kind 2.
						JSONObject relation = lineObj2.getJSONObject("Relation");
						if(relation != null){
							JSONObject parentObj= relation.getJSONObject("Parent");
							if(parentObj != null){
								int parentId = parentObj.getIntValue("Id");
								shapeLine.relation = new ShapeRelation(1, parentId);
								ShapeLine parentLine = (ShapeLine) shapeObjectGroup.get(parentId, ShapeLine.class);
								parentLine.childIds.add(id);
							}else{
								JSONObject neighborObj= relation.getJSONObject("Neighbor");
								if(neighborObj != null){
									int neighborId = neighborObj.getIntValue("Id");
									shapeLine.relation = new ShapeRelation(2, neighborId);
								}
							}
						}
						shapeLines[j] = shapeLine;
						shapeObjectGroup.put(id, shapeLine);
					}else{
						throw new InflateException("Two points connected into line.");
					}
				}
				PathShape pathShape = new PathShape(quadrangleId,shapeLines[0],shapeLines[1],shapeLines[2],shapeLines[3]);
				shapeObjectGroup.shapes.add(pathShape);
				shapeObjectGroup.put(quadrangleId, pathShape);
			}
		}else{
			// Reached only when there is no Quadrangle array. Each entry becomes a ShapePath built
			// from its raw path string.
			JSONArray pathShapeArray = itemObject.getJSONArray("PathShape");
			if(pathShapeArray!=null) {
				shapeObjectGroup = new EditorLayout(shapeId,ShapeType.PATH);
				shapeObjectGroup.icon = shapeIcon;
				shapeObjectGroup.count = pathShapeArray.size()+"";
				shapeObjectGroup.regular = isRegular;
				for (int i = 0; i < pathShapeArray.size(); i++) {
					JSONObject pathShapeObj = pathShapeArray.getJSONObject(i);
					int pathShapeId = pathShapeObj.getIntValue("Id");
					String pathShapePath = pathShapeObj.getString("Path");
					ShapePath pathShape = new ShapePath(pathShapeId,pathShapePath);
					shapeObjectGroup.shapes.add(pathShape);
					shapeObjectGroup.put(pathShapeId, pathShape);
				}
			}
		}
		return shapeObjectGroup;
	}

	public static ShapePoint parseShapePoint(JSONObject itemObject) {
		int shapePointId = itemObject.getIntValue("Id");
		float shapePointX = itemObject.getFloatValue("X");
		float shapePointY = itemObject.getFloatValue("Y");
		ShapePoint shapePoint = new ShapePoint(shapePointId, shapePointX, shapePointY);
		return shapePoint;
	}

	/**
	 * Maps a poster text object to PosterText. IsEdit and IsChange are read as boxed Booleans and
	 * unboxed, so both keys must be present.
	 */
	public static PosterText parseTextItem(JSONObject itemObject) {
		int textLayerItemId = itemObject.getIntValue("Id");
		float textLayerItemX = itemObject.getFloatValue("X");
		float textLayerItemY = itemObject.getFloatValue("Y");
		float textLayerItemRotate = itemObject.getFloatValue("Rotate");
		float textLayerItemWidth = itemObject.getFloatValue("Width");
		float textLayerItemHeight = itemObject.getFloatValue("Height");
		String textLayerItemColor = itemObject.getString("Color");
		int textLayerItemSize = itemObject.getIntValue("Size");
		String textLayerItemTextFont = itemObject.getString("TextFont");
		String textLayerItemContent = itemObject.getString("Content");
		int textLayerItemContentType = itemObject.getIntValue("ContentType");
		String textLayerItemTimeType = itemObject.getString("TimeType");
		int textLayerItemTextLong = itemObject.getIntValue("TextLong");
		String textLayerItemAlign = itemObject.getString("Align");
		boolean textLayerItemIsEdit = itemObject.getBoolean("IsEdit");
		boolean textLayerItemIsChange = itemObject.getBoolean("IsChange");
		int textLayerItemTextMaxWidth = itemObject.getIntValue("MaxWidth");
		PosterText textLayerItem = new PosterText(textLayerItemId, textLayerItemX, textLayerItemY,
				textLayerItemRotate, textLayerItemWidth, textLayerItemHeight, textLayerItemSize,
				textLayerItemColor, textLayerItemTextFont, textLayerItemContent, textLayerItemContentType,
				textLayerItemTimeType, textLayerItemTextLong, textLayerItemAlign, textLayerItemIsEdit,
				textLayerItemIsChange, textLayerItemTextMaxWidth);
		return textLayerItem;

	}

	/**
	 * Reads the same keys as parseTextItem, under the same rules, but builds a CoverText for
	 * splicing templates.
	 */
	public static CoverText parseTemplateTextItem(JSONObject itemObject) {
		int textLayerItemId = itemObject.getIntValue("Id");
		float textLayerItemX = itemObject.getFloatValue("X");
		float textLayerItemY = itemObject.getFloatValue("Y");
		float textLayerItemRotate = itemObject.getFloatValue("Rotate");
		float textLayerItemWidth = itemObject.getFloatValue("Width");
		float textLayerItemHeight = itemObject.getFloatValue("Height");
		String textLayerItemColor = itemObject.getString("Color");
		int textLayerItemSize = itemObject.getIntValue("Size");
		String textLayerItemTextFont = itemObject.getString("TextFont");
		String textLayerItemContent = itemObject.getString("Content");
		int textLayerItemContentType = itemObject.getIntValue("ContentType");
		String textLayerItemTimeType = itemObject.getString("TimeType");
		int textLayerItemTextLong = itemObject.getIntValue("TextLong");
		String textLayerItemAlign = itemObject.getString("Align");
		boolean textLayerItemIsEdit = itemObject.getBoolean("IsEdit");
		boolean textLayerItemIsChange = itemObject.getBoolean("IsChange");
		int textLayerItemTextMaxWidth = itemObject.getIntValue("MaxWidth");
		CoverText textLayerItem = new CoverText(textLayerItemId, textLayerItemX, textLayerItemY,
				textLayerItemRotate, textLayerItemWidth, textLayerItemHeight, textLayerItemSize,
				textLayerItemColor, textLayerItemTextFont, textLayerItemContent, textLayerItemContentType,
				textLayerItemTimeType, textLayerItemTextLong, textLayerItemAlign, textLayerItemIsEdit,
				textLayerItemIsChange, textLayerItemTextMaxWidth);
		return textLayerItem;
	}

	/**
	 * Builds a poster layout only when the Image array exists; otherwise it returns null. Both the
	 * size and the parent size come from ParentWidth and ParentHeight, and count is the image
	 * count as text. The Text array must be present whenever Image is, while PathShape is
	 * optional. Every image, text and shape is also registered under its id.
	 */
	public static PosterLayout parseLayerGroup(JSONObject itemObject) {
		int layerGroupId = itemObject.getInteger("Id").intValue();
		String layerGroupIcon = itemObject.getString("Icon");
		JSONArray layerGroupImage = itemObject.getJSONArray("Image");
		JSONArray layerGroupText = itemObject.getJSONArray("Text");
		int layerGroupParentWidth = itemObject.getInteger("ParentWidth");
		int layerGroupParentHeight = itemObject.getInteger("ParentHeight");
		JSONArray layerGroupPathShape = itemObject.getJSONArray("PathShape");
		PosterLayout layerGroup = null;
		if (layerGroupImage != null) {
			layerGroup = new PosterLayout(layerGroupId);
			layerGroup.icon = layerGroupIcon;
			layerGroup.parentWidth = layerGroupParentWidth;
			layerGroup.parentHeight = layerGroupParentHeight;
			layerGroup.width = layerGroupParentWidth;
			layerGroup.height = layerGroupParentHeight;
			layerGroup.count = layerGroupImage.size()+"";
			for (int j = 0; j < layerGroupImage.size(); j++) {
				JSONObject layerGroupImageObject = layerGroupImage.getJSONObject(j);
				LayerItem layerGroupImageItem = parseBaseItem(layerGroupImageObject);
				((List) layerGroup.images).add(layerGroupImageItem);
				layerGroup.put(layerGroupImageItem.id, layerGroupImageItem);
			}

			for (int j = 0; j < layerGroupText.size(); j++) {
				JSONObject layerGroupTextObject = layerGroupText.getJSONObject(j);
				LayerItem layerGroupTextItem = parseTextItem(layerGroupTextObject);
				((List) layerGroup.texts).add(layerGroupTextItem);
				layerGroup.put(layerGroupTextItem.id, layerGroupTextItem);
			}

			if(layerGroupPathShape!=null) {
				for (int j = 0; j < layerGroupPathShape.size(); j++) {
					JSONObject layerGroupPathShapeObject = layerGroupPathShape.getJSONObject(j);
					int splicingShapeId = layerGroupPathShapeObject.getIntValue("Id");
					String splicingShapePath = layerGroupPathShapeObject.getString("Path");
					// Each shape receives the group's parent width and height along with its path
					// string.
					ElementShape splicingShape = new ElementShape(splicingShapeId, splicingShapePath, layerGroupParentWidth, layerGroupParentHeight);
					layerGroup.shapes.add(splicingShape);
					layerGroup.put(splicingShapeId, splicingShape);
				}
			}
		}
		return layerGroup;
	}

	/**
	 * Builds a splicing layout only when the PathShape array exists; otherwise it returns null. In
	 * that case Image and Text must also be present, and useTemplates must be set because it is
	 * unboxed. Background colour and image, top and bottom heights, and a layoutWidth equal to the
	 * parent width are copied in before the items are parsed.
	 */
	public static SplicingLayout parseTemplateGroup(JSONObject itemObject) {
		int layerGroupId = itemObject.getInteger("Id").intValue();
		String layerGroupIcon = itemObject.getString("Icon");
		JSONArray layerGroupImage = itemObject.getJSONArray("Image");
		JSONArray layerGroupText = itemObject.getJSONArray("Text");
		int layerGroupParentWidth = itemObject.getInteger("ParentWidth");
		int layerGroupParentHeight = itemObject.getInteger("ParentHeight");
		boolean useTemplate = itemObject.getBoolean("useTemplates");
		String backgroundColor = itemObject.getString("BackgroundColor");
		String backgroundImg = itemObject.getString("BackgroundImage");
		float topHeight = itemObject.getFloatValue("TopHeight");
		float bottomHeight = itemObject.getFloatValue("BottomHeight");
		JSONArray layerGroupPathShape = itemObject.getJSONArray("PathShape");
		SplicingLayout layerGroup = null;
		if (layerGroupPathShape != null) {
			layerGroup = new SplicingLayout(layerGroupId);
			layerGroup.icon = layerGroupIcon;
			layerGroup.parentWidth = layerGroupParentWidth;
			layerGroup.parentHeight = layerGroupParentHeight;
			layerGroup.width = layerGroupParentWidth;
			layerGroup.height = layerGroupParentHeight;
			layerGroup.layoutWidth = layerGroupParentWidth;
			layerGroupPathShape.size();
			layerGroup.useTemplates = useTemplate;
			layerGroup.backgroundColor = backgroundColor;
			layerGroup.backgroundImage = backgroundImg;
			layerGroup.topHeight = topHeight;
			layerGroup.bottomHeight = bottomHeight;
			for (int j = 0; j < layerGroupImage.size(); j++) {
				JSONObject layerGroupImageObject = layerGroupImage.getJSONObject(j);
				SplicingImage layerGroupImageItem = parseTemplateData(layerGroupImageObject);
				((List) layerGroup.images).add(layerGroupImageItem);
				layerGroup.put(layerGroupImageItem.id, layerGroupImageItem);
			}

			for (int j = 0; j < layerGroupText.size(); j++) {
				JSONObject layerGroupTextObject = layerGroupText.getJSONObject(j);
				SplicingImage layerGroupTextItem = parseTemplateTextItem(layerGroupTextObject);
				((List) layerGroup.texts).add(layerGroupTextItem);
				layerGroup.put(layerGroupTextItem.id, layerGroupTextItem);
			}

			for (int j = 0; j < layerGroupPathShape.size(); j++) {
				JSONObject layerGroupPathShapeObject = layerGroupPathShape.getJSONObject(j);
				int templateShapeId = layerGroupPathShapeObject.getIntValue("Id");
				String templateShapePath = layerGroupPathShapeObject.getString("Path");
				SplicingShape templateShape = new SplicingShape(templateShapeId, templateShapePath, layerGroupParentWidth, layerGroupParentHeight);
				layerGroup.shapes.add(templateShape);
				layerGroup.put(templateShapeId, templateShape);
			}
		}
		return layerGroup;
	}

	// splits path data into commands, each with the numbers that follow it
	public static PathSegment[] parsePathSegments(String pathString) {
		String str = pathString;
		if(str==null) {
			return null;
		}
		ArrayList<PathSegment> list = new ArrayList<PathSegment>();
		// i starts at 1 because the first character is always taken as the first command, even if
		// it is not a letter. last marks where the current segment begins.
		int i=1, last=0;
		for (; i<str.length(); i++) {
			// move to the next command letter; 'e' and 'E' belong to exponents
			for (; i<str.length(); i++) {
				char c = str.charAt(i);
				// Each product is zero or negative only when c lies between 'A' and 'Z' or between
				// 'a' and 'z'. So only ASCII letters other than e and E start a new segment.
				if (((c - 'Z') * (c - 'A') <= 0 || (c - 'z') * (c - 'a') <= 0) && c != 'e' && c != 'E') {
					break;
				}
			}
			// Spaces around a segment are trimmed, so its first character is the command letter.
			String part = str.substring(last, i).trim();
			if (part.length()>0) {
				float[] vals;
				// Close commands carry no numbers, so they get an empty array.
				if(part.charAt(0) == 'z' || part.charAt(0) == 'Z') {
					vals = new float[0];
				} else {
					try {
						// Sized by the segment's length, which is an upper bound on how many
						// numbers it can hold, since each number takes at least one character.
						float[] val = new float[part.length()];

						int count=0;
						int end;
						// Starts at 1 to skip the command letter. Each pass reads one number, from
						// start up to a separator.
						for (int start=1; start<part.length(); start=end) {
							boolean space=false, neg=false, dot=false, exp=false;
							for (end=start; end<part.length(); end++) {
								char k = part.charAt(end);
								if(k==' ') {
									space=true;
									exp = false;
								} else if(k=='e'||k=='E') {
									exp=true;
								} else {
									if(k==',') {
										space=true;
									} else if(k=='-') {
										if(end!=start&&!exp) {
											neg=true;
											space=true;
										}
									} else if(k=='.') {
										if(!dot) {
											dot=true;
										}else {
											neg=true;
											space=true;
										}
									}
									exp = false;
								}
								if(space) {
									break;
								}
							}
							// Empty tokens, such as the gap between a comma and a following space,
							// are skipped.
							if(start<end) {
								val[count++] = Float.parseFloat(part.substring(start, end));
							}
							// neg means the character at end begins the next number, so end stays
							// where it is; a space or comma is stepped over instead. Traced in
							// full, "M10-5.5.5" gives command M with 10, -5.5 and 0.5.
							if(!neg) {
								end++;
							}
						}
						if(count<0) {
							throw new IllegalArgumentException();
						}
						int length = val.length;
						if(length<0) {
							throw new ArrayIndexOutOfBoundsException();
						}
						// Trims the oversized buffer down to the numbers actually read.
						int copied = Math.min(count, length);
						vals = new float[count];
						System.arraycopy(val, 0, vals, 0, copied);
					}catch(NumberFormatException e) {
						throw new RuntimeException("error in parsing \"" + part +"\"", e);
					}
				}
				list.add(new PathSegment(part.charAt(0), vals));
			}
			// The next segment begins at the command letter just found.
			last=i;
		}
		// A single command letter at the very end, such as a closing "Z", has not been added by
		// the loop, so it is added here with no numbers. An empty string yields an empty array.
		if(i-last==1&&last<str.length()) {
			float vals[] = new float[0];
			list.add(new PathSegment(str.charAt(last), vals));
		}
		return list.toArray(new PathSegment[list.size()]);
	}

	/**
	 * Returns null for a null string. Any error from appendSegments is rethrown with the whole
	 * path string in the message.
	 */
	public static Path parsePath(String pathString) {
		Path path = new Path();
		PathSegment[] segments = parsePathSegments(pathString);
		if(segments!=null) {
			try {
				PathSegment.appendSegments(segments, path);
				return path;
			}catch(RuntimeException e) {
				throw new RuntimeException("Error in parsing " + pathString, e);
			}
		}
		return null;
	}

	/**
	 * Unlike loadAssetBitmap, this takes an AssetManager and returns null when it is null. It
	 * prints IO errors and closes the stream in finally.
	 */
	public static Bitmap loadBitmapFromAssets(AssetManager mgr, String filePath)  {
		InputStream s = null;
		Bitmap bitmap = null;
		if(mgr!=null) {
			try {
				s = mgr.open(filePath);
				bitmap = BitmapFactory.decodeStream(s);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(s!=null){
					try {
						s.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}
}
