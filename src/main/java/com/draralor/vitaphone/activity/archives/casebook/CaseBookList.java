/*
 * Wraps a linked list of case records, and each method locks on the wrapper instance. Callers
 * therefore get single operations such as add, get and size without extra locking, but a sequence
 * of calls is not atomic as a whole.
 */
package com.draralor.vitaphone.activity.archives.casebook;

import com.draralor.vitaphone.bean.CaseBookBean;

import java.util.Collection;
import java.util.LinkedList;

public class CaseBookList {

	private LinkedList<CaseBookBean> items = new LinkedList<CaseBookBean>();

	/**
	 * Returns the inner list itself. Iterating or changing it outside these methods is not covered
	 * by the lock.
	 */
	public synchronized LinkedList<CaseBookBean> getItems() {
		return items;
	}

	public synchronized void clear() {
		items.clear();
	}

	public synchronized CaseBookBean getItem(int position) {
		return items.get(position);
	}

	/**
	 * getFirst and getLast throw NoSuchElementException on an empty list.
	 */
	public synchronized CaseBookBean getFirst() {
		return items.getFirst();
	}

	public synchronized CaseBookBean getLast() {
		return items.getLast();
	}

	public synchronized int size() {
		return items.size();
	}

	public synchronized boolean isEmpty() {
		return items.isEmpty();
	}

	public synchronized void addFirst(CaseBookBean obj) {
		items.addFirst(obj);
	}

	public synchronized void addLast(CaseBookBean obj) {
		items.addLast(obj);
	}

    /**
     * A null collection is ignored. addAllFirst keeps the given order at the front: adding [a, b]
     * to [c] gives [a, b, c].
     */
    public synchronized void addAll(Collection<? extends CaseBookBean> objs) {
        if (objs != null)
            items.addAll(objs);
    }

    public synchronized void addAllFirst(Collection<? extends CaseBookBean> objs) {
        if (objs != null)
            items.addAll(0, objs);
    }

}
