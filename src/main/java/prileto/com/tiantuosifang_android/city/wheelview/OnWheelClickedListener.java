package prileto.com.tiantuosifang_android.city.wheelview;

/**
 * 点击监听器
 */
public interface OnWheelClickedListener {
	
	/**有关项目时被点击调用。
	 * @param wheel wheelview是单击
	 * @param itemIndex 被点击的元素的index
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
