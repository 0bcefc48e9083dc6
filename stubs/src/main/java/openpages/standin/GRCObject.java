/* Stand-in for OpenPages: a detached copy of a repository object with a field for every field of its type. */
package openpages.standin;

import com.ibm.openpages.api.metadata.ITypeDefinition;
import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.resource.IAssociationNode;
import com.ibm.openpages.api.resource.IField;
import com.ibm.openpages.api.resource.IGRCObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GRCObject implements IGRCObject {
    final Id id;
    final TypeDef type;
    final Map<String, FieldValue> fields = new LinkedHashMap<String, FieldValue>();
    final List<IAssociationNode> children = new ArrayList<IAssociationNode>();
    final List<IAssociationNode> parents = new ArrayList<IAssociationNode>();
    final boolean autoNamed;
    Id primaryParent;

    GRCObject(Id id, TypeDef type, StoredObject stored, boolean autoNamed) {
        this.id = id;
        this.type = type;
        this.autoNamed = autoNamed;
        for (FieldDef field : type.getFields()) {
            fields.put(field.getName(), FieldValue.of(field, stored == null ? null : stored.getValue(field.getName())));
        }
    }

    @Override
    public Id getId() {
        return id;
    }

    @Override
    public String getName() {
        return (String) fields.get("Name").getStoredValue();
    }

    @Override
    public void setName(String name) {
        fields.get("Name").set(name);
    }

    @Override
    public void setDescription(String description) {
        fields.get("Description").set(description);
    }

    @Override
    public String getPath() {
        return (String) fields.get("Location").getStoredValue();
    }

    @Override
    public ITypeDefinition getType() {
        return type;
    }

    @Override
    public IField getField(String name) {
        return fields.get(name);
    }

    @Override
    public List<IField> getFields() {
        return new ArrayList<IField>(fields.values());
    }

    @Override
    public void setPrimaryParent(Id parentId) {
        this.primaryParent = parentId;
    }

    @Override
    public List<IAssociationNode> getChildren() {
        return children;
    }

    @Override
    public List<IAssociationNode> getParents() {
        return parents;
    }

    @Override
    public String toString() {
        return type.getName() + " " + id + " " + getName();
    }
}
