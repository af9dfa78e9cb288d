/*
 * Window-insets listener for the settings screen. It queries the bottom system inset and the
 * system navigation bar resources, then returns the insets object it received unchanged, so no
 * view layout is altered here.
 */
package app.editor.settings;

import android.view.View;
import android.view.WindowInsets;

import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity;

public final class NavbarInsetsListener implements View.OnApplyWindowInsetsListener {
    public final EditorSettingActivity activity;
    public NavbarInsetsListener(EditorSettingActivity impl) { this.activity = impl; }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        EditorSettingActivity this2 = activity;
        if (insets != null) {
            // The bottom inset and the navigation bar height are read but not applied.
            insets.getSystemWindowInsetBottom();
            // getIdentifier returns 0 when the system resource does not exist, so the height
            // lookup runs only on systems that declare this flag.
            if (this2.getResources().getIdentifier("config_showNavigationBar", "bool", "android") != 0) {
                int identifier = this2.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                this2.getResources().getDimensionPixelSize(identifier);
            }
        }
        return insets;
    }
}
