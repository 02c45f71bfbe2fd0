/*
 * Receives any queued item whose msg_type the engine does not handle.
 */
package com.lorvato.xlengine.engine;

import com.lorvato.ds.PackageContent;

public interface UnKnownMessageCallBack {
    void MessageUnknow(PackageContent packageContent);
}
