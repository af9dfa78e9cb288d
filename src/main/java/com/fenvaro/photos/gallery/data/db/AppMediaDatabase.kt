/*
 * Room database declaration that exposes a single media DAO through an abstract getter.
 */
package com.fenvaro.photos.gallery.data.db

import androidx.room.RoomDatabase
import app.gallery.dao.AppMediaDao

abstract class AppMediaDatabase: RoomDatabase() {
    abstract fun getMediaDao(): AppMediaDao
}
