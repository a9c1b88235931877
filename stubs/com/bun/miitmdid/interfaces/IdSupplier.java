// Stand-in for the MSA OAID SDK's (com.bun.miitmdid, served only as an AAR by its maker) IdSupplier:
// the ids the SDK found on the device.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();
}
