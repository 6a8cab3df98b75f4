/*
 * Meizu channel receiver that inherits all its behaviour from MeizuPushReceiver.
 */
package com.torbedor.shortplay.push.mfr;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MfrMzMessageReceiver extends MeizuPushReceiver {
}
