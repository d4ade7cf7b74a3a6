/*
 * Callbacks that run before and after a Rebound spring system integrates a step.
 */
package prileto.com.tiantuosifang_android.util;

import com.facebook.rebound.BaseSpringSystem;

public interface SpringSystemListener {

  void onBeforeIntegrate(BaseSpringSystem springSystem);

  void onAfterIntegrate(BaseSpringSystem springSystem);
}
