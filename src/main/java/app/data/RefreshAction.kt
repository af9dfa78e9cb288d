package app.data

import app.events.DataRefreshedEvent
import app.gallery.data.SimpleCallback
import o.b.a.c_2

class RefreshAction : SimpleCallback {
    override fun onFinished() {
        // Each finish posts a new DataRefreshedEvent; nothing else is sent.
        c_2.b().f(DataRefreshedEvent())

    }
}
