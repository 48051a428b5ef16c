package com.mitanor.goodluck.picker;

/**
 * adapter 接口
 */
public interface WheelAdapter {
	/**
	 * 获取元素数量
	 */
	int getItemsCount();
	
	/**
	 * 获取指定元素
	 */
	String getItem(int index);
	
	/**
	 * 获取指定元素的最大长度
	 * @return maximum length of item
	 */
	int getMaximumLength();
}
