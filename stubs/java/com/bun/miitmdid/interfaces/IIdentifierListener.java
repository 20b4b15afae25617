// Stand-in for the MSA device id SDK's listener (com.bun.miitmdid.interfaces), which no registry
// serves. Written from OaidHelper's calls only. MdidSdkHelper.InitSdk calls onSupport after a
// valid certificate, OnSupport without one.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
