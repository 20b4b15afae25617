// Stand-in for an older MSA device id SDK layout's id holder (com.bun.supplier), which no registry
// serves. Written from OaidHelper's calls only.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
