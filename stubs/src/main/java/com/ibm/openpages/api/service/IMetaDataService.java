/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.api.service;

import com.ibm.openpages.api.metadata.ITypeDefinition;

public interface IMetaDataService {
    ITypeDefinition getType(String name);
}
