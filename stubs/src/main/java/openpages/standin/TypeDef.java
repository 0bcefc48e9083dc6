/* Stand-in for OpenPages: an object type of the in-memory GRC repository, from the data file. */
package openpages.standin;

import com.ibm.openpages.api.ObjectNotFoundException;
import com.ibm.openpages.api.metadata.ITypeDefinition;
import com.openpages.sdk.metadata.ContentTypeId;
import com.openpages.sdk.repository.Resource;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class TypeDef implements ITypeDefinition {
    private final long typeId;
    private final String name;
    private final String label;
    private final String pluralLabel;
    private final String rootFolder;
    private final Map<String, FieldDef> fields = new LinkedHashMap<String, FieldDef>();

    TypeDef(long typeId, String name, String label, String pluralLabel, String rootFolder) {
        this.typeId = typeId;
        this.name = name;
        this.label = label;
        this.pluralLabel = pluralLabel;
        this.rootFolder = rootFolder;
    }

    void addField(FieldDef field) {
        fields.put(field.getName(), field);
    }

    public long getTypeId() {
        return typeId;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getPluralLabel() {
        return pluralLabel;
    }

    @Override
    public FieldDef getField(String fieldName) {
        FieldDef field = fields.get(fieldName);
        if (field == null) {
            throw new ObjectNotFoundException("Field " + fieldName + " not found in type " + name);
        }
        return field;
    }

    /** The field of that name, or null. */
    public FieldDef findField(String fieldName) {
        return fields.get(fieldName);
    }

    public FieldDef getFieldById(long id) {
        for (FieldDef field : fields.values()) {
            if (field.getId().longValue() == id) {
                return field;
            }
        }
        return null;
    }

    public Collection<FieldDef> getFields() {
        return fields.values();
    }

    public String getRootFolderPath() {
        return rootFolder;
    }

    /** The type's root folder as a repository resource. */
    public Resource getRootFolder() {
        return new Resource() {
            @Override
            public ContentTypeId getContentTypeId() {
                return new ContentTypeId(typeId);
            }

            @Override
            public String getFullPath() {
                return rootFolder;
            }
        };
    }

    boolean isEntity() {
        return "SOXBusEntity".equals(name);
    }
}
