package com.lanrano.helper;

import android.os.Message;

/**
 * Receives the messages that a MessageHandler (kind 4) hands on from its looper.
 */
public interface HelperCallback {
    /**
     * Called once for each message handed on.
     */
    void handleMessage(Message msg);
}
