/*
 * Keeps one shared registry of case-update listeners, keyed by a caller string, and passes each
 * update to every registered listener. getInstance creates the instance on its first call. Adding
 * under a key that is already present replaces that listener, and removeListener drops it by the
 * same key.
 */
package com.draralor.vitaphone.activity.archives.casebook;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

public class CaseUpdateNotifier {
    private static CaseUpdateNotifier instance;
    private ConcurrentHashMap<String, CaseUpdateListener> listeners =
            new ConcurrentHashMap<String, CaseUpdateListener>();

    public static CaseUpdateNotifier getInstance() {
        if (instance == null) {
            instance = new CaseUpdateNotifier();
        }
        return instance;
    }

    private CaseUpdateNotifier() {
    }

    public void notifyUpdate(UpdateCaseBean update) {
        // The loop walks a read-only view of the live map. Listeners added or removed during the
        // loop do not throw, because ConcurrentHashMap iteration is weakly consistent. Each
        // listener runs on the thread that calls notifyUpdate.
        Collection<CaseUpdateListener> all = Collections.unmodifiableCollection(listeners.values());
        for (CaseUpdateListener listener : all) {
            listener.onCaseUpdated(update);
        }
    }

    public void addListener(String caller, CaseUpdateListener listener) {
        listeners.put(caller, listener);
    }

    public void removeListener(String caller) {
        listeners.remove(caller);
    }

    public interface CaseUpdateListener {
        void onCaseUpdated(UpdateCaseBean caseBean);
    }

}
