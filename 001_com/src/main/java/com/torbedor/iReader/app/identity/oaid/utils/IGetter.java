package com.torbedor.iReader.app.identity.oaid.utils;

/**
 * Result of one vendor OAID lookup: the vendor that answered and its id, or the failure.
 */
public interface IGetter {
    void onOAIDGetComplete(String oaidManufacturer, String oaid);

    void onOAIDGetError(Exception e);
}
