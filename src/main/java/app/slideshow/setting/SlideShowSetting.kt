package app.slideshow.setting

/**
 * The slideshow choices confirmed in SlideShowSettingDialog, shared through [instance] with the
 * SlideshowController that runs them. The interval is in seconds.
 */
class SlideShowSetting {
    var interval = 3
    var containImage = true
    var containVideo = true
    var randomOrder = false
    var reversePlayback = false
    var loop = false

    companion object {
        var instance: SlideShowSetting? = null
    }
}
