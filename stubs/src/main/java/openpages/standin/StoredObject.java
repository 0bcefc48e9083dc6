/* Stand-in for OpenPages: an object as the in-memory GRC repository stores it. */
package openpages.standin;

import com.openpages.sdk.metadata.ContentTypeId;
import com.openpages.sdk.repository.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoredObject implements Resource {
    final long id;
    final TypeDef type;
    String name;
    String description;
    String location;
    /** Field values by field name: String, enum value name, List of names, Integer, Double, Boolean, Date. */
    final Map<String, Object> values = new HashMap<String, Object>();
    /** Parent ids, the primary parent first. */
    final List<Long> parents = new ArrayList<Long>();

    StoredObject(long id, TypeDef type) {
        this.id = id;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public TypeDef getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public List<Long> getParents() {
        return parents;
    }

    /** The value of a field, the common fields included; an id for Resource ID. */
    public Object getValue(String field) {
        if ("Resource ID".equals(field)) {
            return new com.ibm.openpages.api.metadata.Id(id);
        } else if ("Name".equals(field)) {
            return name;
        } else if ("Description".equals(field)) {
            return description;
        } else if ("Location".equals(field)) {
            return location;
        }
        return values.get(field);
    }

    void setValue(String field, Object value) {
        if ("Name".equals(field)) {
            name = (String) value;
        } else if ("Description".equals(field)) {
            description = (String) value;
        } else if ("Location".equals(field)) {
            location = (String) value;
        } else if (!"Resource ID".equals(field)) {
            if (value == null) {
                values.remove(field);
            } else {
                values.put(field, value);
            }
        }
    }

    @Override
    public ContentTypeId getContentTypeId() {
        return new ContentTypeId(type.getTypeId());
    }

    @Override
    public String getFullPath() {
        return type.getRootFolderPath() + location + "/" + name;
    }
}
