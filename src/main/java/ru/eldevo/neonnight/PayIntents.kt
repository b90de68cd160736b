package ru.eldevo.neonnight

import android.content.Intent

/**
 * JvmStatic lets Java callers use PayIntents.proceed directly, and the intent is never read.
 */
object PayIntents {
    // Пока ничего не делает.
    @JvmStatic
    fun proceed(intent: Intent) {
    }
}
