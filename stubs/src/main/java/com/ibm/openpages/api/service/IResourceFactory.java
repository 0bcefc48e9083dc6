/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.api.service;

import com.ibm.openpages.api.metadata.ITypeDefinition;
import com.ibm.openpages.api.resource.IGRCObject;

public interface IResourceFactory {
    IGRCObject createGRCObject(String name, ITypeDefinition type);

    IGRCObject createAutoNamedGRCObject(ITypeDefinition type);
}
