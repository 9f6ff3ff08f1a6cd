/*
 * Forwards every Message this Handler receives to each registered BluetoothListener in the order
 * they were added, on the thread of the Looper the handler was created on.
 */
package com.draralor.vitaphone.device.bluetooth;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class BluetoothReceiveHandler extends Handler
{
    private List<BluetoothListener> listeners;
    
    public BluetoothReceiveHandler()
    {
        listeners = new ArrayList<BluetoothListener>();
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        for (int i = 0; i < listeners.size(); i++)
        {
            listeners.get(i).handleReceiveMessage(msg);
        }
    }
    
    public interface BluetoothListener
    {
        void handleReceiveMessage(Message msg);
    }
    
    /**
     * The list accepts duplicates, so a listener added twice gets each message twice, and
     * removeListener drops only one of those entries.
     */
    public void addListener(BluetoothListener bl)
    {
        listeners.add(bl);
    }
    
    public void removeListener(BluetoothListener bl)
    {
        listeners.remove(bl);
    }
    
}
