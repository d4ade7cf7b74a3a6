/*
 * Callbacks for a Rebound spring's updates, coming to rest, activation and end-value changes.
 */
package prileto.com.tiantuosifang_android.util;

import com.facebook.rebound.Spring;

public interface SpringListener {

  void onSpringUpdate(Spring spring);

  void onSpringAtRest(Spring spring);

  void onSpringActivate(Spring spring);

  void onSpringEndStateChange(Spring spring);
}
