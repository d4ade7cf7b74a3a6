package prileto.com.tiantuosifang_android.datepick;

/**
 * Same shape as the city listener, but bound to datepick's WheelView.
 */
public interface OnWheelChangedListener {
	/**
	 * 当当前值更改时，调用此回调。
	 * @param wheel 滚轮查看更改。
	 * @param oldValue 先前的现在项目的值
	 * @param newValue 新值
	 */
	void onChanged(WheelView wheel,int oldValue,int newValue);
}
