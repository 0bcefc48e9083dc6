/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.sdk.admin.objectprofile;

import com.openpages.sdk.metadata.PropertyTypeId;

import openpages.standin.TypeDef;

/** An object type as a profile shows it: the display type of each field. */
public class ProfileObjectType {
    private final TypeDef type;

    public ProfileObjectType(TypeDef type) {
        this.type = type;
    }

    public IProfileObjectField getField(PropertyTypeId id) {
        return type.getFieldById(id.getId());
    }
}
