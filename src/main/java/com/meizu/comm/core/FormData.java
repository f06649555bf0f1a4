package com.meizu.comm.core;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields and files of a request. Both maps stay null until something is put in them, so a
 * form without files is sent URL-encoded.
 */
public class FormData {
    private Map<FormKey, String> fields;
    private Map<FormKey, File> files;

    public FormData put(String name, String value) {
        if (fields == null) {
            // Insertion order is kept, so fields are sent in the order they were put.
            fields = new LinkedHashMap<>();
        }
        // Each put makes a new key, so putting a name twice sends both values instead of replacing
        // the first.
        fields.put(new FormKey(name), value);
        return this;
    }

    /**
     * Null until the first put.
     */
    public Map<FormKey, String> getFields() {
        return fields;
    }

    public Map<FormKey, File> getFiles() {
        return files;
    }

    /**
     * A field name; keys compare by identity, so one name may appear more than once.
     */
    public static class FormKey {
        private final String name;

        public FormKey(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
