package com.lorvato.xlengine.engine;

/**
 * we need to notify you action by these callbacks
 */
public interface AsrListenCallBack {
    /**
     * Called whenever the engine expects the user to speak next.
     */
    void actListen();
}
