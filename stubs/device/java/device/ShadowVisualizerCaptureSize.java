// The device's capture sizes for android.media.audiofx.Visualizer, which Robolectric's shadow leaves
// native (null); named in robolectric.properties, so the app's visualizer links as on a device.
package device;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@Implements(Visualizer.class)
public class ShadowVisualizerCaptureSize extends ShadowVisualizer {

    /**
     * The smallest and largest capture sizes Android allows.
     */
    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[]{128, 1024};
    }
}
