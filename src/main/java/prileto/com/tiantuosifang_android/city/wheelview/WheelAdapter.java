package prileto.com.tiantuosifang_android.city.wheelview;

/**
 * Text adapter: each item is returned as a string by index.
 */
public interface WheelAdapter {
	
	/**获得项目的数量。
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/** 返回项目。
	 * param index project index  项目的索引
	 * returns 在指定字段的项中的返回值
	 */
	public String getItem(int index);
	
	/** 返回项目最大长度。
	 * @return 如果不需要最大长度，将是其他
	 */
	public int getMaximumLength();
}
