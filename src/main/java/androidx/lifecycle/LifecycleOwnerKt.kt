package androidx.lifecycle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

public val LifecycleOwner.lifecycleScope: LifecycleCoroutineScope
    get() {
        val lifecycle = this.lifecycle
        while (true) {
            // check to see if some one has already created a scope
            val existing = lifecycle.internalScopeRef.get() as LifecycleCoroutineScopeImpl?
            if (existing != null) {
                return existing
            }
            val newScope = LifecycleCoroutineScopeImpl(
                lifecycle,
                SupervisorJob() + Dispatchers.Main.immediate
            )
            // Only the thread whose compare-and-set wins registers its scope; a losing thread
            // loops and returns the winner's, so each lifecycle gets one scope.
            if (lifecycle.internalScopeRef.compareAndSet(null, newScope)) {
                newScope.register()
                return newScope
            }
        }
    }
