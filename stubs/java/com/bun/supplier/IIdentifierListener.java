// Stand-in for an older MSA device id SDK layout's listener (com.bun.supplier), which no registry
// serves. Written from OaidHelper's calls only.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
