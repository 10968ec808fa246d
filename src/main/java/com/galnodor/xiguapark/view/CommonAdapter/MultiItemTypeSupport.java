/*
 * Maps a position and its item to a layout and type.
 */
package com.galnodor.xiguapark.view.CommonAdapter;

/**
 * 多种行布局的支持
 */
public interface MultiItemTypeSupport<T> {
    int getLayoutId(int position, T t);

    int getViewTypeCount();

    int getItemViewType(int position, T t);
}
