package com.gy.appbase.controller;

/**
 * Result of a controller's data load, by the key the load was asked for.
 */
public interface IDataLoadCallback {
    void onLoadSuccess(String key, Object data, Object extra);

    void onLoadFail(String key, Object extra);

    void onLoadError(String key, Object extra);
}
