package ru.selvavio

import ru.quaretia.service.ApiService

/**
 * The work SplashActivity runs in the background before it starts the main screen: it waits until the menu is
 * loaded (from the server or, offline, from the cache).
 */
fun androidInitializeTask(): Any? = ApiService.getApiDataObservable().blockingFirst()
