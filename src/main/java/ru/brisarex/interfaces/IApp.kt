package ru.brisarex.interfaces

import io.reactivex.disposables.Disposable

interface IApp {
    fun addToDisposable(d: Disposable?)
}
