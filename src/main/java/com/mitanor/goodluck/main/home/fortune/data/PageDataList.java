/*
 * Builds a ParameterizedType for a List of a given item class at runtime, so Gson can parse a JSON
 * array into a typed list despite erasure.
 */
package com.mitanor.goodluck.main.home.fortune.data;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * The type List&lt;T&gt; of one page's items, for Gson.
 */
public class PageDataList<T> implements ParameterizedType {

    private final Class<T> mItemClass;

    public PageDataList(Class<T> itemClass) {
        mItemClass = itemClass;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[] { mItemClass };
    }

    @Override
    public Type getRawType() {
        return List.class;
    }

    @Override
    public Type getOwnerType() {
        // null, because List is a top-level type with no owner.
        return null;
    }
}
