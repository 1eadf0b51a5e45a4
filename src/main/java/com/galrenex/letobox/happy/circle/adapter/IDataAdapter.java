/*
 * Generic contract to push new DATA with a last-page flag, read it back and test emptiness.
 */
package com.galrenex.letobox.happy.circle.adapter;

public interface IDataAdapter<DATA> {

    void notifyDataChanged(DATA data, boolean toLastPage);

    DATA getData();

    boolean isEmpty();
}
