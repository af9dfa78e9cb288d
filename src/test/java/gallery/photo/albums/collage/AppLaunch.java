package gallery.photo.albums.collage;

import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import app.storage.files.MediaStoreStandInProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Starts the program under Robolectric, its host: the manifest's launcher activity through the
 * real Application, then every activity that the one on screen starts, as a person would see it
 * (on the first-run consent screen it ticks the box and presses Start; timers run on). The screen
 * that results is drawn to target/launch/NAME.png and its view tree dumped to target/launch/NAME.txt.
 * Not a *Test class, so `mvn verify` skips it:
 *   mvn test -Dtest=AppLaunch [-Dlaunch.grant=true] [-Dlaunch.images=N] [-Dlaunch.activity=CLASS]
 * launch.grant=true grants the storage permissions first; launch.images=N puts N photos (JPEG files)
 * into the media-store stand-in, as a camera would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLaunch {
  @Test
  public void launch() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Robolectric has no MediaStore: the app's media index reads the stand-in.
    Robolectric.setupContentProvider(MediaStoreStandInProvider.class, "media");
    ShadowApplication shadowApp = Shadows.shadowOf(app);
    if (Boolean.getBoolean("launch.grant")) {
      shadowApp.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION);
    }
    // A connected, validated network, as a device has: the start's catalogue sync reaches the shop server.
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
    Shadows.shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    Shadows.shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    Shadows.shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    for (int i = 0; i < Integer.getInteger("launch.images", 0); i++) {
      addPhoto(app, i);
    }
    Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    String name = System.getProperty("launch.activity");
    if (name == null) {
      ResolveInfo info = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
      name = info.activityInfo.name;
    }
    intent.setClassName(app, name);
    Activity shown = null;
    for (int step = 0; intent != null && step < 10; step++) {
      ActivityController<? extends Activity> c = start(intent);
      shown = c.get();
      passConsent(shown);
      Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
      intent = shadowApp.getNextStartedActivity();
      System.out.println("[AppLaunch] " + shown.getClass().getName() + (shown.isFinishing() ? " (finished)" : ""));
    }
    assertNotNull(shown);
    draw(shown);
  }

  /** Inserts a photo row and writes a solid-colour JPEG for it, a day apart each. */
  private static void addPhoto(Application app, int index) throws Exception {
    long taken = System.currentTimeMillis() - index * 86_400_000L;
    ContentValues values = new ContentValues();
    values.put(MediaStore.MediaColumns.DISPLAY_NAME, "IMG_" + index + ".jpg");
    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
    values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");
    values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
    values.put(MediaStore.MediaColumns.DATE_ADDED, taken / 1000);
    values.put(MediaStore.MediaColumns.DATE_MODIFIED, taken / 1000);
    values.put(MediaStore.MediaColumns.WIDTH, 640);
    values.put(MediaStore.MediaColumns.HEIGHT, 480);
    Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.HSVToColor(new float[] {index * 67 % 360, 0.6f, 0.9f}));
    try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
  }

  @SuppressWarnings("unchecked")
  private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
    Shadows.shadowOf(Looper.getMainLooper()).idle();
    return c;
  }

  /** On the first-run privacy screen, ticks the consent box and presses Start. */
  private static void passConsent(Activity activity) {
    CompoundButton box = activity.findViewById(R.id.cb_privacy);
    if (box != null && box.isShown()) {
      box.setChecked(true);
      activity.findViewById(R.id.btn_start).performClick();
      Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
  }

  private static void draw(Activity activity) throws Exception {
    View root = activity.getWindow().getDecorView();
    File dir = new File("target/launch");
    dir.mkdirs();
    String name = activity.getClass().getSimpleName();
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File png = new File(dir, name + ".png");
    try (OutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    try (PrintWriter w = new PrintWriter(new File(dir, name + ".txt"), "UTF-8")) {
      dump(root, "", w);
    }
    System.out.println("[AppLaunch] screen: " + png.getAbsolutePath());
  }

  private static void dump(View v, String indent, PrintWriter w) {
    String id = "";
    if (v.getId() != View.NO_ID) {
      try {
        id = " @" + v.getResources().getResourceEntryName(v.getId());
      } catch (RuntimeException e) {
        id = " #" + Integer.toHexString(v.getId());
      }
    }
    String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
    w.println(indent + v.getClass().getName() + id + text + " [" + v.getLeft() + "," + v.getTop() + " "
        + v.getWidth() + "x" + v.getHeight() + (v.getVisibility() == View.VISIBLE ? "" : " hidden") + "]");
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ", w);
    }
  }
}
