/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.api.metadata;

import java.io.Serializable;

/** An object or field id: a number, equal by value. */
public class Id implements Serializable {
    private static final long serialVersionUID = 1L;
    private final long value;

    public Id(String id) {
        this.value = Long.parseLong(id.trim());
    }

    public Id(long id) {
        this.value = id;
    }

    public long longValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Id && ((Id) o).value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
