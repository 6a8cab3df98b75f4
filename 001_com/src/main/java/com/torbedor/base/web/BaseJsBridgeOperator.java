/*
 * Callback shape for a JavaScript bridge object that receives messages from the page.
 */
package com.torbedor.base.web;

public interface BaseJsBridgeOperator {
    void messageFromWeb(Object messageObj);

}
