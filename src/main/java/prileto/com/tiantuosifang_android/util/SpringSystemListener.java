package prileto.com.tiantuosifang_android.util;

public interface SpringSystemListener {

  void onBeforeIntegrate(BaseSpringSystem springSystem);

  void onAfterIntegrate(BaseSpringSystem springSystem);
}
