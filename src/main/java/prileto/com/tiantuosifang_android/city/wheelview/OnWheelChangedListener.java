package prileto.com.tiantuosifang_android.city.wheelview;

/**
 * Listeners get both the previous and the new current item.
 */
public interface OnWheelChangedListener {
	/**
	 * 当当前值更改时，调用此回叫
	 * @param wheel wheelview是变化
	 * @param oldValue the old value of current item，先前的值
	 * @param newValue the new value of current item，新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
