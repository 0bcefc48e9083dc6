/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.sdk.metadata;

import com.openpages.sdk.OpenpagesServiceException;
import com.openpages.sdk.OpenpagesSessionException;
import com.openpages.sdk.metadata.dependency.Dependency;
import com.openpages.sdk.repository.AccessDeniedException;
import com.openpages.sdk.repository.ResourceNotFoundException;

import java.util.List;

public interface MetaDataService {
    /** The field dependencies of an object type; kind 8 is the one the plug-in asks for. */
    List<Dependency> getDependencies(ContentTypeId id, int kind)
            throws OpenpagesSessionException, OpenpagesServiceException, AccessDeniedException, ResourceNotFoundException;
}
