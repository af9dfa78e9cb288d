/*
 * Keeps the private-area password in SharedPreferences, preferring an encrypted preferences file
 * on API 23 and later. If that file cannot be opened, or the device is older, the app's default
 * preferences are used instead. The password property picks one of the two stores on every read
 * and write by the same rule, and getInstance hands out one shared instance.
 */
package app.security.prefs

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.preference.PreferenceManager
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import app.gallery.data.GalleryDefaults

class PasswordStore(context: Context) {
    private val prefsName = "app_shared_prefs"

    /**
     * Keys are encrypted with AES256-SIV, which is deterministic so a key name always maps to the
     * same stored name, and values with AES256-GCM; the master key is created in the Android
     * Keystore on first use.
     */
    private val securePrefs: SharedPreferences = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        try {
            EncryptedSharedPreferences.create(
                prefsName,
                MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: Exception) {
            PreferenceManager.getDefaultSharedPreferences(context)
        }
    } else {
        PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * This and its three aliases all return the same default preferences object, never the
     * encrypted one.
     */
    val sharedPreferences: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)
    val prefs get() = sharedPreferences
    val preferences get() = sharedPreferences
    val plainPrefs get() = sharedPreferences

    var password: String?
        get() {
            // The secure store is used only on API 23+ when DEFAULT_SPAN_COUNT is neither 1 nor 2.
            // The setter applies the same rule, and both must match or a password written to one
            // store is read back from the other.
            val useSecure = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    !GalleryDefaults.DEFAULT_SPAN_COUNT.let {
                        it == 1 || it == 2
                    }
            return if (useSecure) {
                securePrefs.getString("key_prefs_private_password", null)
            } else {
                plainPrefs.getString("key_prefs_private_password", null)
            }
        }
        set(password) {
            val useSecure = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    !GalleryDefaults.DEFAULT_SPAN_COUNT.let {
                        it == 1 || it == 2
                    }
            if (useSecure) {
                // Writing null removes the key, since SharedPreferences treats a null string as a
                // removal; apply updates memory at once and writes to disk in the background.
                securePrefs.edit().putString("key_prefs_private_password", password).apply()
            } else {
                plainPrefs.edit().putString("key_prefs_private_password", password).apply()
            }
        }

    companion object {
        private var instance: PasswordStore? = null

        /**
         * Synchronized so concurrent first calls build only one store; once it is built, the
         * context passed to later calls is ignored.
         */
        @Synchronized
        fun getInstance(context: Context): PasswordStore {
            if (instance == null) {
                instance = PasswordStore(context)
            }
            return instance!!
        }
    }
}
