/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.api.service;

import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.resource.GRCObjectFilter;
import com.ibm.openpages.api.resource.IGRCObject;

import java.util.List;

public interface IResourceService {
    IGRCObject getGRCObject(Id id);

    IGRCObject getGRCObject(Id id, GRCObjectFilter filter);

    IResourceFactory getResourceFactory();

    IGRCObject saveResource(IGRCObject object);

    void associate(Id id, List<Id> parentIds, List<Id> childIds);

    void dissociate(Id id, List<Id> parentIds, List<Id> childIds);
}
