/*
 * Declares one operation that takes a package and returns an int.
 */
package com.lorvato.express;

import com.lorvato.ds.RedHarePackage;

/**
 * 数据包的投递方式
 */
public interface Expressable {
    int deliver(RedHarePackage redHarePackage);
}
