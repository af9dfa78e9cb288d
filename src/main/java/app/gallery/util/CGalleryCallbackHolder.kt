package app.gallery.util

import app.AppGalleryCallback

/**
 * Holds the gallery's callback. getCallbackInstance() creates the generated subclass
 * proxy.GeneratedCGalleryCallbackProxy by name, so the gallery builds without the editor.
 */
open class CGalleryCallbackHolder(val cGalleryCallback: AppGalleryCallback)
