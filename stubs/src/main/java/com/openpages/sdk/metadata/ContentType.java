/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.sdk.metadata;

import openpages.standin.TypeDef;

public class ContentType {
    private final TypeDef type;

    public ContentType(TypeDef type) {
        this.type = type;
    }

    public ContentTypeId getContentTypeId() {
        return new ContentTypeId(type.getTypeId());
    }

    public TypeDef getType() {
        return type;
    }
}
