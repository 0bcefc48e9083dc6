/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.sdk.metadata;

import com.openpages.aurora.clientapi.AuroraSessionException;
import com.openpages.sdk.common.OpenpagesException;
import com.openpages.sdk.repository.Resource;

import openpages.standin.Repository;
import openpages.standin.TypeDef;

public class MetadataCache {
    /** The object type of that name, or null. */
    public static ContentType getContentType(String name) throws AuroraSessionException, OpenpagesException {
        TypeDef type = Repository.get().getType(name);
        return type == null ? null : new ContentType(type);
    }

    /** The root folder of an object type, under which its objects' Location lies. */
    public static Resource getRootFolder(ContentTypeId id) {
        return Repository.get().getTypeById(id.getId()).getRootFolder();
    }
}
