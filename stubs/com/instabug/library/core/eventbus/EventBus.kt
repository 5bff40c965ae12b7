// Stand-in of the host SDK (not the real one): only what the plug-in calls, see README.
package com.instabug.library.core.eventbus.eventpublisher

fun interface IBGDisposable {
    fun dispose()
}

class IBGCompositeDisposable : IBGDisposable {
    private val disposables = mutableListOf<IBGDisposable>()

    @Synchronized
    fun add(disposable: IBGDisposable) {
        disposables += disposable
    }

    @Synchronized
    override fun dispose() {
        disposables.forEach { it.dispose() }
        disposables.clear()
    }
}
