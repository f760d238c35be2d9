package camera;

import androidx.camera.camera2.internal.concurrent.Camera2CameraCoordinator;
import androidx.camera.core.CameraFilter;
import androidx.camera.core.impl.CameraInfoInternal;

import java.util.List;

/**
 * Camera filter whose target type depends on kind: 0 expects a String, any other value a
 * CameraInfoInternal.
 */
public final class SwitchingCameraFilter implements CameraFilter {
    public final int kind;
    public final Object target;

    public SwitchingCameraFilter(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override // androidx.camera.core.CameraFilter
    public final List filter(List list) {
        int kind = this.kind;
        Object obj = this.target;
        // A target of the wrong type for its kind throws ClassCastException when the filter runs.
        switch (kind) {
            case 0:
                return Camera2CameraCoordinator.a((String) obj, list);
            default:
                return CameraInfoInternal.a((CameraInfoInternal) obj, list);
        }
    }
}
