package prileto.com.tiantuosifang_android.city.wheelview;

/**
 * 滚动的监听器。
 */
public interface OnWheelScrollListener {
	
	/**
	 * 滚动开始监听器。
	 * @param wheel the wheel view.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动完成的侦听器。
	 * @param wheel the wheel view.
	 */
	void onScrollingFinished(WheelView wheel);
}
