/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.sdk.repository;

import com.openpages.sdk.OpenpagesServiceException;
import com.openpages.sdk.OpenpagesSessionException;

public interface RepositoryService {
    Resource getResource(ResourceId id)
            throws OpenpagesSessionException, OpenpagesServiceException, AccessDeniedException, ResourceNotFoundException;

    /** A folder, by its full path: a type's root folder followed by a Location. */
    Resource getResource(String path) throws ResourceNotFoundException;
}
