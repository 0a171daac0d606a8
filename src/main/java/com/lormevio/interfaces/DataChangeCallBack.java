/*
 * Single no-argument callback signalling that some data has changed.
 */
package com.lormevio.interfaces;

/**
 * @Description: 数据变化回调接口
 */
public interface DataChangeCallBack {
    void onDataChage();
}
