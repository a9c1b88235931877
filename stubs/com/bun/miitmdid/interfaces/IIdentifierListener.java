// Stand-in for the MSA OAID SDK's (com.bun.miitmdid) IIdentifierListener: told once the ids are read.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
