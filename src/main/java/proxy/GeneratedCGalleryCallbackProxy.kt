package proxy

import app.gallery.util.CGalleryCallbackHolder
import app.startup.CGalleryCallbackImpl

/** The callback holder that getCallbackInstance() creates: the gallery hands on to the editor. */
class GeneratedCGalleryCallbackProxy : CGalleryCallbackHolder(CGalleryCallbackImpl())
