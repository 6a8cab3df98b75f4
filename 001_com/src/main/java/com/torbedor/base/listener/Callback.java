/*
 * Single-method reply hook that receives a status Bundle plus any number of result objects.
 */
package com.torbedor.base.listener;

import android.os.Bundle;

public interface Callback {
    void onReply(Bundle status, Object... data);
}
