package ru.eldevo.neonnight

import com.getcapacitor.JSObject
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.getcapacitor.annotation.CapacitorPlugin
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.AppMetricaConfig

/**
 * Мост к AppMetrica, чтобы JS мог слать события.
 * Пустой ключ = no-op, метрика просто молчит; приложение от этого не падает.
 *
 *   activate {key}             => {}            — включить SDK
 *   report {name, params}      => {}            — событие воронки
 */
@CapacitorPlugin(name = "Metrica")
class MetricaPlugin : Plugin() {

    private var active = false

    @PluginMethod
    fun activate(call: PluginCall) {
        val key = call.getString("key")
        // Activation runs once. Repeat calls, or a blank or missing key, only resolve, and report
        // stays a no-op while active is false.
        if (!active && !key.isNullOrBlank()) {
            val config = AppMetricaConfig.newConfigBuilder(key)
                // Геолокация отключена
                .withLocationTracking(false)
                .build()
            AppMetrica.activate(context.applicationContext, config)
            // Автотрекинг жизненного цикла активностей
            AppMetrica.enableActivityAutoTracking(activity.application)
            // Сессия для активности, уже открытой к моменту активации
            AppMetrica.resumeSession(activity)
            active = true
        }
        call.resolve()
    }

    @PluginMethod
    fun report(call: PluginCall) {
        // A blank or missing name is dropped silently.
        val name = call.getString("name")?.takeIf { it.isNotBlank() } ?: return call.resolve()
        if (!active) return call.resolve()
        val params = call.getObject("params")
        // params are sent as their JSON string. Without params, the event carries only its name.
        if (params != null) AppMetrica.reportEvent(name, params.toString())
        else AppMetrica.reportEvent(name)
        call.resolve()
    }
}
