/*
 * Pairs a display string with any associated object for pickers.
 */
package com.bramefen.siyun.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PickerMode implements Serializable {
	public String mKey;           //显示的数据
	public Object mObject;        //关联到的数据对象

	/**
	 * Returns null for null input, otherwise a new list of each mode's mKey in the same order;
	 * empty input gives an empty list.
	 */
	public static List<String> changeKeys(List<PickerMode> modes) {
		if (modes==null) {
			return null;
		} else {
			int size = modes.size();
			List<String> keys = new ArrayList<String>();
			for (int i = 0; i < size; i++) {
				keys.add(modes.get(i).mKey);
			}
			return keys;
		}
	}
}
