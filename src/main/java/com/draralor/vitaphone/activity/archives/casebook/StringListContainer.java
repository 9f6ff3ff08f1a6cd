/*
 * Holds a list of strings passed in at construction and returns that same reference from getItems;
 * there is no setter.
 */
package com.draralor.vitaphone.activity.archives.casebook;

import java.util.List;

public class StringListContainer {
    public static class StringListHolder {
        private List<String> items;

        public StringListHolder(List<String> items) {
            this.items = items;
        }

        public List<String> getItems() {
            return items;
        }
    }
}
