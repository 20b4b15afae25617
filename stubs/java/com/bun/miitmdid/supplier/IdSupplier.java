// Stand-in for the oldest MSA device id SDK layout's id holder (com.bun.miitmdid.supplier), which
// no registry serves. Written from OaidHelper's calls only.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
