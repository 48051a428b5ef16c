/*
 * Serves wheel items from a list of strings by index, and reports the character count of the
 * longest item as the maximum length.
 */
package com.mitanor.goodluck.picker;

import java.util.List;

/**
 * The items of a wheel from a list of texts.
 */
public class ArrayWheelAdapter implements WheelAdapter {

    private final List<String> mItems;

    public ArrayWheelAdapter(List<String> items) {
        mItems = items;
    }

    @Override
    public int getItemsCount() {
        return mItems.size();
    }

    @Override
    public String getItem(int index) {
        return mItems.get(index);
    }

    @Override
    public int getMaximumLength() {
        // Returns 0 for an empty list; for example, items 1900..2025 give 4.
        int max = 0;
        for (String item : mItems) {
            max = Math.max(max, item.length());
        }
        return max;
    }
}
