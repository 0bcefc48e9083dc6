/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.api.service.local.metadata;

import com.ibm.openpages.api.metadata.IFieldDefinition;
import com.openpages.sdk.OpenpagesSession;

import openpages.standin.Repository;

public class MetaDataServiceImpl {
    public MetaDataServiceImpl(OpenpagesSession session) {
    }

    /** The field of that name in any object type, or null. */
    public IFieldDefinition getField(String name) {
        return Repository.get().findField(name);
    }
}
