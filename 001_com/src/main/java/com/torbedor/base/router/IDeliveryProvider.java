/*
 * Router contract at PATH for reporting short-drama opens by drama id: success, jump success,
 * failure with result message and code, and storing a delivery flag.
 */
package com.torbedor.base.router;

public interface IDeliveryProvider extends IScalableProvider {
    String PATH = "/main/main/DeliveryProviderImpl";

    void openDuanjuSuccess(String dramaId);

    void jumpTODuanjuSuccess(String dramaId);

    void openDuanjuFail(String dramaId, String hostingResultMsg, int hostingResult);

    void saveDeliveryDuanjuInfo(String dramaId, Boolean isDelivery);
}
