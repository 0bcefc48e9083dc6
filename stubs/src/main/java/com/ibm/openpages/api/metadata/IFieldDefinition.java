/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.api.metadata;

public interface IFieldDefinition {
    Id getId();

    String getName();

    String getLocalizedLabel();

    DataType getDataType();

    boolean isReadOnly();
}
