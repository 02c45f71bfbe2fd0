/*
 * Defines message filters: decide whether a package should be dropped, then handle the dropped
 * package.
 */
package com.lorvato.mqtt;

import com.lorvato.ds.RedHarePackage;

public interface MessageFilterable {

    boolean isNeedFilter(RedHarePackage redHarePackage, String messageId);

    void filter(RedHarePackage redHarePackage, String messageId);

}
