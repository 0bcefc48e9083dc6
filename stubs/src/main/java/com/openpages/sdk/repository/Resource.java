/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.sdk.repository;

import com.openpages.sdk.metadata.ContentTypeId;

/** A folder or an object of the repository. */
public interface Resource {
    ContentTypeId getContentTypeId();

    String getFullPath();
}
