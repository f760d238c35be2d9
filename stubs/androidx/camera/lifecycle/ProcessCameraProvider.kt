// Stand-in for CameraX's ProcessCameraProvider: no camera device here; binding always succeeds and gives a Camera whose
// controls record their state. One provider per process, handed out in an already completed future.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class ProcessCameraProvider private constructor() {
    private val bound = mutableListOf<UseCase>()

    /**
     * lifecycleOwner is ignored, so nothing unbinds on destroy, unlike CameraX, which unbinds when
     * the lifecycle ends.
     */
    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase?): Camera {
        val camera = Camera(cameraSelector)
        for (useCase in useCases.filterNotNull()) {
            useCase.camera = camera
            bound += useCase
        }
        return camera
    }

    fun unbindAll() {
        bound.forEach { it.camera = null }
        bound.clear()
    }

    private class DoneFuture<V>(private val value: V) : ListenableFuture<V> {
        override fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)
        override fun cancel(mayInterruptIfRunning: Boolean) = false
        override fun isCancelled() = false
        override fun isDone() = true
        override fun get() = value
        override fun get(timeout: Long, unit: TimeUnit) = value
    }

    companion object {
        private val instance by lazy { ProcessCameraProvider() }

        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> = DoneFuture(instance)
    }
}
