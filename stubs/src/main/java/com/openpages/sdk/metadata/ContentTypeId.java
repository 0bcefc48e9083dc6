/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.sdk.metadata;

public class ContentTypeId {
    private final long id;

    public ContentTypeId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
