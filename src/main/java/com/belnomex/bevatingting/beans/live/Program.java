package com.belnomex.bevatingting.beans.live;

import java.io.Serializable;

/**
 * One live program: a stream (url) on air between startTime and endTime (epoch seconds).
 */
public class Program implements Serializable {
    public String name;
    public String picUrl;
    public String url;
    public String startTime;
    public String endTime;
}
