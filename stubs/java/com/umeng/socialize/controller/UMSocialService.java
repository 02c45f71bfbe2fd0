// Stand-in for the Umeng social share SDK's controller: shares nothing.
package com.umeng.socialize.controller;

public class UMSocialService {
    private final String descriptor;

    public UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }
}
