package com.zenbefen.android.factory.widget;

import com.zenbefen.android.factory.views.wheelview.WheelAdapter;

/**
 * 数组适配器
 */
public class EventVotingArrayWheelAdapter<T> implements WheelAdapter {
	
	/**
	 * This default label length.
	 * 
	 * Its value = {@value}
	 */
	public static final int DEFAULT_LENGTH = -1;

	/**
	 * The items.
	 */
	private T items[];
	
	/**
	 * This wheel label length.
	 */
	private int length = DEFAULT_LENGTH;
	
	/**
	 * Constructor.
	 * Creates new instance of EventVotingArrayWheelAdapter with specified items.
	 * 
	 * @param items the items
	 * @param length the label length
	 */
	public EventVotingArrayWheelAdapter(T items[], int length) {
		// The array is kept as given, not copied, so later changes to it show up in the wheel.
		this.items = items;
		this.length = length;
	}
	
	/**
	 * Constructor.
	 * Creates new instance of EventVotingArrayWheelAdapter with specified items.
	 * 
	 * @param items the items
	 */
	public EventVotingArrayWheelAdapter(T items[]) {
		this(items, DEFAULT_LENGTH);
	}
	
	/**
	 * Returns the item text at the given index.
	 * @return the item text, or null if the index is out of range
	 */
	@Override
	public String getItem(int index) {
		// An out-of-range index returns null instead of throwing.
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}
	
	/**
	 * Returns items count.
	 * @return the count of wheel items
	 */
	@Override
	public int getItemsCount() {
		return items.length;
	}

	
	/**
	 * Returns DEFAULT_LENGTH (-1) unless a length was passed to the constructor.
	 */
	@Override
	public int getMaximumLength() {
		return length;
	}
}
