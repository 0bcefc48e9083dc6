/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.api.resource;

import com.ibm.openpages.api.metadata.DataType;
import com.ibm.openpages.api.metadata.IFieldDefinition;
import com.ibm.openpages.api.metadata.Id;

public interface IField {
    /** The id of the field definition. */
    Id getId();

    String getName();

    DataType getDataType();

    IFieldDefinition getFieldDefinition();

    boolean isNull();

    boolean hasChanged();
}
