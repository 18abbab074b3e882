/*
 * Single-method interface for handing a result string back to a caller.
 */
package com.galvivan.feiyu.tool;

/**
 * 接口回调
 * 
 *
 */
public interface Callback {
public void handleResult(String result);
}
