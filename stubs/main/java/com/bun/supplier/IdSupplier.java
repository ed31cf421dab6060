// Stand-in for the device identifier SDK, which can't be had here; see README.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
