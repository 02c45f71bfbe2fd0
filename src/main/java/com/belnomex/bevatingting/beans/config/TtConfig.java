package com.belnomex.bevatingting.beans.config;

/**
 * The config answer's "data": the endpoint table and its hash.
 */
public class TtConfig {
    public TtUrlConfig systemUrl;
    public String hash;

    public TtConfig() {
    }
}
