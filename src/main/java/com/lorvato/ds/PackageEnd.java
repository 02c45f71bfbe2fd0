/*
 * Holds the name of one end of a package, with a copy constructor.
 */
package com.lorvato.ds;

/**
 * 数据包的一端（from/to），JSON 中为 {"name":...}
 */
public class PackageEnd {
    private String name;

    public PackageEnd(String name) {
        this.name = name;
    }

    public PackageEnd(PackageEnd packageEnd) {
        // Copying from null leaves the name null.
        if (packageEnd != null) {
            this.name = packageEnd.name;
        }
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "PackageEnd{name='" + name + "'}";
    }
}
