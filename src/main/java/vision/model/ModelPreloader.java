package vision.model;

import a6.mb_2;

import i7.e_2;
import i7.r_2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class ModelPreloader implements g6.d_2, e_2 {
    /**
     * Failure listener for the preload task that MobileVisionBase queues. D only logs and does not
     * rethrow.
     */
    public static final ModelPreloader preloadCallback = new ModelPreloader();
    public static final ModelPreloader registrar = new ModelPreloader();

    @Override
    public void D(Exception exc) {
        // Preload failures are logged under the "MobileVisionBase" tag.
        MobileVisionBase.logger.a("MobileVisionBase", "Error preloading model resource", exc);
    }

    @Override
    public Object h(mb_2 componentContainer) {
        Set components = componentContainer.d(r_2.a(CmacUtils.class));
        ModelPreloader preloader = new ModelPreloader();
        new HashMap();
        new HashMap();
        Iterator it = components.iterator();
        if (it.hasNext()) {
            it.next().getClass();
            throw new ClassCastException();
        }
        return preloader;
    }
}
