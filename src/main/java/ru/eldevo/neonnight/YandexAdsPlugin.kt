package ru.eldevo.neonnight

import com.getcapacitor.Plugin
import com.getcapacitor.annotation.CapacitorPlugin

/**
 * Yandex Mobile Ads. MainActivity регистрирует плагин на мосту;
 * методов у него пока нет.
 */
@CapacitorPlugin(name = "YandexAds")
class YandexAdsPlugin : Plugin()
