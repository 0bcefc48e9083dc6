/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.sdk.metadata.dependency;

import com.openpages.sdk.metadata.PropertyTypeId;

/** A field shown only while another field holds one of some values. */
public interface Dependency {
    PropertyTypeId getPropertyTypeId();

    boolean getIsDisabled();
}
