/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.api.metadata;

public interface ITypeDefinition {
    String getName();

    /** @throws com.ibm.openpages.api.ObjectNotFoundException when the type has no such field */
    IFieldDefinition getField(String name);
}
