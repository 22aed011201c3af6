package com.cs090.agent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver with no behaviour yet.
 */
public class LoginReceiver extends BroadcastReceiver {

    public LoginReceiver() {
    }

    /**
     * Any broadcast delivered here throws UnsupportedOperationException.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // TODO: This method is called when the BroadcastReceiver is receiving
        // an Intent broadcast.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
