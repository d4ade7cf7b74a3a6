/*
 * Drives a Rebound spring system with explicit time steps on a virtual clock that start resets to
 * zero.
 */
package prileto.com.tiantuosifang_android.util;

import com.facebook.rebound.SpringLooper;

public class SteppingLooper extends SpringLooper {

  private long mLastTime;
  private boolean mStarted;

  @Override
  public void start() {
    mStarted = true;
    mLastTime = 0;
  }

  /**
   * Returns false when stopped or unattached; after start, step(16) twice loops at 16 and then at
   * 32 ms.
   */
  public boolean step(long deltaTime) {
    boolean springsAreIdle = false;
    if (mSpringSystem != null && mStarted) {
      long time = mLastTime + deltaTime;
      mSpringSystem.loop(time);
      mLastTime = time;
      springsAreIdle = mSpringSystem.getIsIdle();
    }
    return springsAreIdle;
  }

  @Override
  public void stop() {
    mStarted = false;
  }
}
