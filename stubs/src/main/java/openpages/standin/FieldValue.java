/* Stand-in for OpenPages: the typed fields of objects and query rows, over a field definition and a value. */
package openpages.standin;

import com.ibm.openpages.api.metadata.DataType;
import com.ibm.openpages.api.metadata.IEnumValue;
import com.ibm.openpages.api.metadata.IFieldDefinition;
import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.resource.IBooleanField;
import com.ibm.openpages.api.resource.IDateField;
import com.ibm.openpages.api.resource.IEnumField;
import com.ibm.openpages.api.resource.IField;
import com.ibm.openpages.api.resource.IFloatField;
import com.ibm.openpages.api.resource.IIdField;
import com.ibm.openpages.api.resource.IIntegerField;
import com.ibm.openpages.api.resource.IMultiEnumField;
import com.ibm.openpages.api.resource.IStringField;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public abstract class FieldValue implements IField {
    /** The form of a date in the data file, also the form in which a query compares it. */
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    private final FieldDef definition;
    protected Object value;
    private boolean changed;

    FieldValue(FieldDef definition, Object value) {
        this.definition = definition;
        this.value = value;
    }

    /** A field of the kind its definition's data type asks for, holding a stored value. */
    public static FieldValue of(FieldDef definition, Object value) {
        switch (definition.getDataType()) {
            case ID: return new IdValue(definition, value);
            case ENUM: return new EnumValue(definition, value);
            case MULTI_ENUM: return new MultiEnumValue(definition, value);
            case INTEGER: return new IntegerValue(definition, value);
            case FLOAT: return new FloatValue(definition, value);
            case BOOLEAN: return new BooleanValue(definition, value);
            case DATE: return new DateValue(definition, value);
            case STRING: return new StringValue(definition, value);
            default: throw new IllegalArgumentException("The stand-in does not hold fields of type " + definition.getDataType());
        }
    }

    /** Converts a value as ResourceUtil.setFieldValue gets it, or as the data file holds it, to the stored form. */
    static Object convert(FieldDef definition, Object v) {
        if (v == null || "".equals(v)) {
            return null;
        }
        switch (definition.getDataType()) {
            case ID: return v instanceof Id ? v : new Id(v.toString());
            case ENUM: return enumName(definition, v);
            case MULTI_ENUM: {
                List<String> names = new ArrayList<String>();
                for (Object name : v instanceof Object[] ? Arrays.asList((Object[]) v) : (Collection<?>) v) {
                    names.add(enumName(definition, name));
                }
                return names;
            }
            case INTEGER: return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString().trim());
            case FLOAT: return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString().trim());
            case BOOLEAN: return v instanceof Boolean ? v : Boolean.parseBoolean(v.toString());
            case DATE: {
                if (v instanceof Date) {
                    return v;
                }
                try {
                    return new SimpleDateFormat(DATE_FORMAT).parse(v.toString());
                } catch (ParseException e) {
                    throw new IllegalArgumentException("Not a date (yyyy-MM-dd): " + v);
                }
            }
            default: return v.toString();
        }
    }

    private static String enumName(FieldDef definition, Object v) {
        String name = v instanceof IEnumValue ? ((IEnumValue) v).getName() : v.toString();
        if (definition.getEnumValue(name) == null) {
            throw new IllegalArgumentException("No value " + name + " in field " + definition.getName());
        }
        return name;
    }

    /** Sets the value; the field is marked changed when the value differs. */
    public void set(Object newValue) {
        Object v = convert(definition, newValue);
        if (v == null ? value != null : !v.equals(value)) {
            value = v;
            changed = true;
        }
    }

    Object getStoredValue() {
        return value;
    }

    @Override
    public Id getId() {
        return definition.getId();
    }

    @Override
    public String getName() {
        return definition.getName();
    }

    @Override
    public DataType getDataType() {
        return definition.getDataType();
    }

    @Override
    public IFieldDefinition getFieldDefinition() {
        return definition;
    }

    FieldDef getDefinition() {
        return definition;
    }

    @Override
    public boolean isNull() {
        return value == null;
    }

    @Override
    public boolean hasChanged() {
        return changed;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    static class IdValue extends FieldValue implements IIdField {
        IdValue(FieldDef d, Object v) { super(d, v); }
        @Override public Id getValue() { return (Id) value; }
    }

    static class StringValue extends FieldValue implements IStringField {
        StringValue(FieldDef d, Object v) { super(d, v); }
        @Override public String getValue() { return (String) value; }
    }

    static class IntegerValue extends FieldValue implements IIntegerField {
        IntegerValue(FieldDef d, Object v) { super(d, v); }
        @Override public Integer getValue() { return (Integer) value; }
    }

    static class FloatValue extends FieldValue implements IFloatField {
        FloatValue(FieldDef d, Object v) { super(d, v); }
        @Override public Double getValue() { return (Double) value; }
    }

    static class BooleanValue extends FieldValue implements IBooleanField {
        BooleanValue(FieldDef d, Object v) { super(d, v); }
        @Override public Boolean getValue() { return (Boolean) value; }
    }

    static class DateValue extends FieldValue implements IDateField {
        DateValue(FieldDef d, Object v) { super(d, v); }
        @Override public Date getValue() { return (Date) value; }
    }

    static class EnumValue extends FieldValue implements IEnumField {
        EnumValue(FieldDef d, Object v) { super(d, v); }
        @Override public IEnumValue getEnumValue() { return value == null ? null : getDefinition().getEnumValue((String) value); }
    }

    static class MultiEnumValue extends FieldValue implements IMultiEnumField {
        MultiEnumValue(FieldDef d, Object v) { super(d, v); }

        @Override
        @SuppressWarnings("unchecked")
        public List<IEnumValue> getEnumValues() {
            if (value == null) {
                return null;
            }
            List<IEnumValue> list = new ArrayList<IEnumValue>();
            for (String name : (List<String>) value) {
                list.add(getDefinition().getEnumValue(name));
            }
            return list;
        }
    }
}
