/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.api.resource;

import com.ibm.openpages.api.metadata.ITypeDefinition;
import com.ibm.openpages.api.metadata.Id;

import java.util.List;

public interface IGRCObject {
    Id getId();

    String getName();

    void setName(String name);

    void setDescription(String description);

    /** The folder of the object (its Location). */
    String getPath();

    ITypeDefinition getType();

    IField getField(String name);

    List<IField> getFields();

    void setPrimaryParent(Id parentId);

    List<IAssociationNode> getChildren();

    List<IAssociationNode> getParents();
}
