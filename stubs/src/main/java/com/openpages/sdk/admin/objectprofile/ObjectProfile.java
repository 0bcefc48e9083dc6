/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.sdk.admin.objectprofile;

import com.openpages.sdk.metadata.ContentTypeId;

import openpages.standin.Repository;

/** The one profile of the stand-in: every field shown as the data file describes it. */
public class ObjectProfile {
    public ProfileObjectType getObjectType(ContentTypeId id) {
        return new ProfileObjectType(Repository.get().getTypeById(id.getId()));
    }
}
