/*
 * Single-method callback that hands one value back to the caller.
 */
package com.fenbetor.common.interfaces;

/**
 * 通用回调：把一个结果交回调用方
 */
public interface CallBackInterface<T> {
    void callBack(T t);
}
