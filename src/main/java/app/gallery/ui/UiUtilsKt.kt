/*
 * Extension helpers for gallery screens: adding a fragment with animations, creating a callback
 * holder from a class looked up by name at runtime, letting an activity's content draw behind
 * transparent-looking status and navigation bars with colors picked by mode, and making a
 * ViewPager2 need a longer drag before it pages. The functions share no state and can be called in
 * any order. The bar and pager helpers reach hidden or vendor-specific fields through reflection.
 */
package app.gallery.ui

import android.annotation.SuppressLint
import android.os.Build
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.gallery.util.CGalleryCallbackHolder
import app.storage.files.StorageDirs
import androidx.appcompat.R

/**
 * Adds the fragment into the container with the given id, using appcompat grow and fade animations
 * for enter, exit, pop-enter and pop-exit. When needAddToBackStack is true, back pops the
 * fragment; otherwise it stays until removed.
 */
fun AppCompatActivity.addFragmentInActivity(
    fragment: Fragment,
    layoutId: Int,
    tag: String?,
    needAddToBackStack: Boolean = true
) {
    val transaction = supportFragmentManager.beginTransaction().apply {
        setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.abc_shrink_fade_out_from_bottom)
        add(layoutId, fragment, tag)

        if (needAddToBackStack) addToBackStack(null)
    }
    // The commit is asynchronous, so the fragment is not attached when this returns.
    transaction.commit()
}

/**
 * Loads the holder class by its fixed name and builds it with its no-argument constructor. A
 * missing class, a failed construction or an inaccessible constructor is logged and gives null.
 * Other exceptions, such as a failed cast, reach the caller.
 */
fun getCallbackInstance() : CGalleryCallbackHolder? {
    try {
        val c = Class.forName("proxy.GeneratedCGalleryCallbackProxy")
        return c.newInstance() as CGalleryCallbackHolder
    } catch (e : ClassNotFoundException) {
        Log.e("CGalleryCallbackUtils", "ClassNotFoundException  ${e.message}")
    } catch (e : InstantiationException) {
        Log.e("CGalleryCallbackUtils", "InstantiationException  ${e.message}")
    } catch (e : IllegalAccessException) {
        Log.e("CGalleryCallbackUtils", "IllegalAccessException  ${e.message}")
    }

    return null
}

/**
 *  设置沉浸式状态栏和导航栏  isInterResult 为 true 时使用大图浏览的栏颜色
 */
@SuppressLint("WrongConstant", "SoonBlockedPrivateApi", "ObsoleteSdkInt")
fun AppCompatActivity.immerseNavigationBar(isInterResult: Boolean) {
    val window = window
    //防止系统栏隐藏时内容区域大小发生变化
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    // Fullscreen and translucent navigation are cleared so that the layout flags and bar colors
    // set below take effect.
    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    val decorView = window.decorView
    val systemUiVisibility = decorView.systemUiVisibility
    var newUi = systemUiVisibility
    //判断rom
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        val window = window
        // Below API 23, vendor-specific dark-icon flags are looked up by reflection. Any failure
        // is swallowed, so on other systems this block does nothing.
        if (window != null) {
            val classType: Class<*> = window.javaClass
            run {
                try {
                    val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                    val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                    val darkModeFlag =field.getInt(layoutParams)
                    val extraFlagField = classType.getMethod("setExtraFlags", *arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType).requireNoNulls())
                    extraFlagField.invoke(window, 0, darkModeFlag)
                } catch (e: Exception) {
                }
            }
        }
        try { // 魅族状态栏
            val lp = getWindow().attributes
            val darkFlag = WindowManager.LayoutParams::class.java.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
            val meizuFlags = WindowManager.LayoutParams::class.java.getDeclaredField("meizuFlags")
            darkFlag.setAccessible(true)
            meizuFlags.setAccessible(true)
            val value = darkFlag.getInt(null)
            var flags = meizuFlags.getInt(lp)
            // Clears only the dark-icon bit and keeps the other bits. For example, flags 0b0110
            // with value 0b0010 become 0b0100.
            flags = flags and value.inv()
            meizuFlags.setInt(lp, flags)
            getWindow().attributes = lp
        } catch (e: java.lang.Exception) {
        }
    }
    // Stable layout with fullscreen and hide-navigation layout flags lets content extend under
    // both bars without the insets jumping.
    newUi = newUi or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    newUi = (newUi
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    newUi = (newUi
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // Dark bar icons are requested only in the normal mode. The zoom mode keeps light icons on
        // its own bar color.
        if (!isInterResult) {
            newUi = (newUi
                    or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            if (StorageDirs.isScopedStorage() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                newUi = (newUi
                        or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
            }
        }
    }

    //适配刘海屏
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        //延伸区域到刘海
        val window = window
        val lp = window.attributes
        // Short-edges mode lets the window extend into a display cutout on the short edges.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        window.attributes = lp
    }
    decorView.systemUiVisibility = newUi
    // This flag is needed for the navigationBarColor and statusBarColor values below to be drawn.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.navigationBarColor = ContextCompat.getColor(this,
        if (isInterResult) gallery.photo.albums.collage.R.color.cgallery_zoom_statusbar_color else gallery.photo.albums.collage.R.color.cgallery_white_status
    )
    window.statusBarColor = ContextCompat.getColor(this,
        if (isInterResult) gallery.photo.albums.collage.R.color.cgallery_zoom_statusbar_color else gallery.photo.albums.collage.R.color.cgallery_white_status
    )
}
/**
 * Triples the hidden touch slop of the pager's inner RecyclerView, so a slop of 8 px becomes 24
 * px. Missing fields throw, because nothing here catches the reflection errors.
 */
fun ViewPager2.reduceDragSensitivity() {
    val recyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
    recyclerViewField.isAccessible = true
    val recyclerView = recyclerViewField[this] as RecyclerView

    val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
    touchSlopField.isAccessible = true

    val touchSlopValue = (touchSlopField[recyclerView] as Int) * 3 // 随便设一个最小滑动距离，这里扩大为原值的三倍
    touchSlopField[recyclerView] = touchSlopValue
}
