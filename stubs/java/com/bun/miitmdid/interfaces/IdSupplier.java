// Stand-in for the MSA device id SDK's id holder (com.bun.miitmdid.interfaces), which no registry
// serves. Written from OaidHelper's calls only.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();

    boolean isSupported();

    boolean isLimited();
}
