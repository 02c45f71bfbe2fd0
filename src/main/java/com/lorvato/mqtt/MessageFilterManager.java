/*
 * Holds the one shared DelayMessageFilter, which is created and configured only when init is
 * called. Until then the getter returns null, and calling init again replaces the filter with a
 * newly loaded one.
 */
package com.lorvato.mqtt;

public class MessageFilterManager {

    private static MessageFilterManager ourInstance = new MessageFilterManager();

    private DelayMessageFilter delayMessageFilter;

    public static MessageFilterManager getInstance() {
        return ourInstance;
    }

    private MessageFilterManager() {
    }

    public void init() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        delayMessageFilter = new DelayMessageFilter();
        delayMessageFilter.init();
    }

    public DelayMessageFilter getDelayMessageFilter() {
        return delayMessageFilter;
    }

}
