package app.gallery.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import app.security.prefs.PasswordStore;

/** Dark or light: the stored key_theme, or the system night mode when none is stored (-1). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeManagerTest {
    private Context context;

    @Before
    public void forgetTheSingleton() throws Exception {
        // The manager reads key_theme once per process, and the store keeps the first test's
        // preferences; each test starts with fresh ones.
        for (Class<?> singleton : new Class<?>[] {ThemeManager.class, PasswordStore.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    @Config(qualifiers = "night")
    public void followsTheSystemNightModeWithoutAStoredTheme() {
        assertTrue(ThemeManager.Companion.getInstance(context).isDarkTheme());
    }

    @Test
    public void followsTheSystemDayModeWithoutAStoredTheme() {
        assertFalse(ThemeManager.Companion.getInstance(context).isDarkTheme());
    }

    @Test
    @Config(qualifiers = "night")
    public void aStoredLightThemeWinsOverNightMode() {
        PasswordStore.Companion.getInstance(context).getSharedPreferences().edit().putInt("key_theme", 0).apply();
        assertFalse(ThemeManager.Companion.getInstance(context).isDarkTheme());
    }
}
