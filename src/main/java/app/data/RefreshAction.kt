package app.data

import app.events.MemoryUpdatedEvent
import app.gallery.data.SimpleCallback
import org.greenrobot.eventbus.EventBus

class RefreshAction : SimpleCallback {
    override fun onFinished() {
        // Each finish posts a new MemoryUpdatedEvent; nothing else is sent.
        EventBus.getDefault().post(MemoryUpdatedEvent())

    }
}
