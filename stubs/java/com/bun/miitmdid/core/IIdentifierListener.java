// Stand-in for the oldest MSA device id SDK layout's listener (com.bun.miitmdid.core), which no
// registry serves. Written from OaidHelper's calls only.
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
