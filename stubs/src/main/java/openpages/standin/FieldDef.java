/* Stand-in for OpenPages: a field of an object type, with its display type and its dependency, from the data file. */
package openpages.standin;

import com.ibm.openpages.api.metadata.DataType;
import com.ibm.openpages.api.metadata.IEnumValue;
import com.ibm.openpages.api.metadata.IFieldDefinition;
import com.ibm.openpages.api.metadata.Id;
import com.openpages.sdk.admin.displaytype.ActorSelector;
import com.openpages.sdk.admin.displaytype.IDisplayType;
import com.openpages.sdk.admin.objectprofile.IProfileObjectField;
import com.openpages.sdk.metadata.PropertyTypeId;
import com.openpages.sdk.metadata.dependency.Dependency;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one field of an object type as the data file gives it, and serves as that field's
 * definition, its profile field and its dependency all at once. isShownFor shows the field only
 * when the object's value for the controlling field, read as text, is among the listed values, so
 * a null value hides the field.
 */
public class FieldDef implements IFieldDefinition, IProfileObjectField, Dependency {
    private static final IDisplayType PLAIN = new IDisplayType() {
    };

    private final Id id;
    private final String name;
    private final String label;
    private final DataType dataType;
    private final boolean readOnly;
    private final boolean actorSelector;
    private final List<IEnumValue> enumValues = new ArrayList<IEnumValue>();
    private String dependsOnField;
    private List<String> dependsOnValues;

    FieldDef(long id, String name, String label, DataType dataType, boolean readOnly, boolean actorSelector) {
        this.id = new Id(id);
        this.name = name;
        this.label = label;
        this.dataType = dataType;
        this.readOnly = readOnly;
        this.actorSelector = actorSelector;
    }

    void addEnumValue(final String value) {
        enumValues.add(new IEnumValue() {
            @Override
            public String getName() {
                return value;
            }

            @Override
            public String getLocalizedLabel() {
                return value;
            }
        });
    }

    void setDependency(String field, List<String> values) {
        this.dependsOnField = field;
        this.dependsOnValues = values;
    }

    boolean hasDependency() {
        return dependsOnField != null;
    }

    /** True when the object's value of the controlling field is one that shows this field. */
    public boolean isShownFor(StoredObject object) {
        Object value = object.getValue(dependsOnField);
        return value != null && dependsOnValues.contains(value.toString());
    }

    /** The enum value of that name, or null. */
    public IEnumValue getEnumValue(String valueName) {
        for (IEnumValue value : enumValues) {
            if (value.getName().equals(valueName)) {
                return value;
            }
        }
        return null;
    }

    @Override
    public Id getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLocalizedLabel() {
        return label;
    }

    @Override
    public DataType getDataType() {
        return dataType;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public IDisplayType getDisplayType() {
        return actorSelector ? new ActorSelector() : PLAIN;
    }

    @Override
    public PropertyTypeId getPropertyTypeId() {
        return new PropertyTypeId(id.longValue());
    }

    @Override
    public boolean getIsDisabled() {
        return false;
    }
}
