/*
 * Forwards every send result to each SendCallback registered by name. The keys are copied to an
 * array before looping, so registration changes made during a callback do not break iteration, and
 * names removed mid-loop are skipped.
 */
package com.draralor.vitaphone.im;

import com.lordavik.im.message.SendCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class StatusDispatcher implements SendCallback {

    /**
     * Registering under an existing name replaces the earlier callback.
     */
    private Map<String,SendCallback> listeners = new HashMap<String ,SendCallback>();

    public void addListener(String name,SendCallback l) {
        listeners.put(name, l);
    }

    public void removeListener(String name) {
        listeners.remove(name);
    }

	@Override
	public void onSendResult(String localId, String remoteId, int source) {
		Set<String> keys = listeners.keySet();
		for (String name : keys.toArray(new String[0])) {
			SendCallback sendCallback = listeners.get(name);
			if (sendCallback != null) {
				sendCallback.onSendResult(localId, remoteId,source);
			}
		}
		
	}


	

}
