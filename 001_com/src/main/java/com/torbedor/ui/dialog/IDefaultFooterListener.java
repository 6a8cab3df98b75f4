package com.torbedor.ui.dialog;

/**
 * Reports a click in a dialog's footer: opCode tells which button (PrivacyDialog: 11 agree,
 * 12 reject), content carries any data that goes with it.
 */
public interface IDefaultFooterListener {
    void onEvent(int opCode, Object content);
}
