/*
 * Lets the app take over action messages, receiving their type and JSON content.
 */
package com.lorvato.xlengine.engine;

public interface ActionPlayCallBack {
    void doAction(String msgType, String msgContent);
}
