/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.sdk.application.util;

import com.openpages.sdk.metadata.ContentTypeId;

import openpages.standin.Repository;

public class ObjectTypeUtil {
    public static ContentTypeId getId(String typeName) {
        return new ContentTypeId(Repository.get().getType(typeName).getTypeId());
    }
}
