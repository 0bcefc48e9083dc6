/*
 * Stand-in for OpenPages: the in-memory GRC repository, filled from one JSON data file (setting openpages.data,
 * default stubs/sample-data.json): object types and fields, users and groups, registry values, host settings,
 * the signed-in user and the objects. The README documents the format.
 */
package openpages.standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.openpages.api.ObjectNotFoundException;
import com.ibm.openpages.api.metadata.DataType;
import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.resource.IAssociationNode;
import com.ibm.openpages.api.resource.IncludeAssociations;
import com.ibm.openpages.api.security.IGroup;
import com.ibm.openpages.api.security.IUser;
import com.openpages.sdk.metadata.ContentTypeId;
import com.openpages.sdk.metadata.MetaDataService;
import com.openpages.sdk.metadata.dependency.Dependency;
import com.openpages.sdk.repository.RepositoryService;
import com.openpages.sdk.repository.Resource;
import com.openpages.sdk.repository.ResourceId;
import com.openpages.sdk.repository.ResourceNotFoundException;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Repository implements RepositoryService, MetaDataService {
    public static class User implements IUser {
        private final String displayName;
        private final String email;
        private final Locale locale;
        private final boolean admin;

        User(String displayName, String email, Locale locale, boolean admin) {
            this.displayName = displayName;
            this.email = email;
            this.locale = locale;
            this.admin = admin;
        }

        @Override public String getDisplayName() { return displayName; }
        @Override public String getEmailAddress() { return email; }
        @Override public Locale getLocale() { return locale; }
        public boolean isAdmin() { return admin; }
    }

    private static Repository instance;

    private final Map<String, TypeDef> types = new LinkedHashMap<String, TypeDef>();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, IGroup> groups = new LinkedHashMap<String, IGroup>();
    private final Map<String, Object> registry;
    private final Map<String, Object> settings;
    private final String signedInUser;
    private final Map<Long, StoredObject> objects = new LinkedHashMap<Long, StoredObject>();
    private long nextId;

    /** The repository, loaded from the data file on first use. */
    public static synchronized Repository get() {
        if (instance == null) {
            load(System.getProperty("openpages.data", "stubs/sample-data.json"));
        }
        return instance;
    }

    /** Replaces the repository with the contents of a data file. */
    public static synchronized void load(String path) {
        try {
            instance = new Repository(new ObjectMapper().readValue(new File(path), Map.class));
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read the data file " + path, e);
        }
    }

    @SuppressWarnings("unchecked")
    private Repository(Map<String, Object> data) {
        long fieldId = 1;
        long typeId = 1;
        for (Map<String, Object> t : (List<Map<String, Object>>) data.get("types")) {
            String name = (String) t.get("name");
            TypeDef type = new TypeDef(typeId++, name, (String) t.get("label"), (String) t.get("pluralLabel"), (String) t.get("rootFolder"));
            type.addField(new FieldDef(fieldId++, "Resource ID", "Resource ID", DataType.ID, true, false));
            type.addField(new FieldDef(fieldId++, "Name", "Name", DataType.STRING, false, false));
            type.addField(new FieldDef(fieldId++, "Description", "Description", DataType.STRING, false, false));
            type.addField(new FieldDef(fieldId++, "Location", "Location", DataType.STRING, true, false));
            for (Map<String, Object> f : (List<Map<String, Object>>) t.get("fields")) {
                FieldDef field = new FieldDef(fieldId++, (String) f.get("name"), (String) f.get("label"), DataType.valueOf((String) f.get("dataType")),
                        Boolean.TRUE.equals(f.get("readOnly")), Boolean.TRUE.equals(f.get("actorSelector")));
                for (String value : (List<String>) f.getOrDefault("values", Collections.emptyList())) {
                    field.addEnumValue(value);
                }
                Map<String, Object> dependsOn = (Map<String, Object>) f.get("dependsOn");
                if (dependsOn != null) {
                    field.setDependency((String) dependsOn.get("field"), (List<String>) dependsOn.get("values"));
                }
                type.addField(field);
            }
            types.put(name, type);
        }
        for (Map<String, Object> u : (List<Map<String, Object>>) data.get("users")) {
            String locale = (String) u.getOrDefault("locale", "en_US");
            users.put((String) u.get("name"), new User((String) u.get("displayName"), (String) u.get("email"),
                    new Locale(locale.split("_")[0], locale.contains("_") ? locale.split("_")[1] : ""), Boolean.TRUE.equals(u.get("admin"))));
        }
        for (Map<String, Object> g : (List<Map<String, Object>>) data.getOrDefault("groups", Collections.emptyList())) {
            final String name = (String) g.get("name");
            groups.put(name, () -> name);
        }
        registry = (Map<String, Object>) data.getOrDefault("registry", Collections.emptyMap());
        settings = (Map<String, Object>) data.getOrDefault("settings", Collections.emptyMap());
        signedInUser = (String) data.get("signedInUser");
        for (Map<String, Object> o : (List<Map<String, Object>>) data.get("objects")) {
            TypeDef type = types.get((String) o.get("type"));
            if (type == null) {
                throw new IllegalArgumentException("Unknown object type " + o.get("type"));
            }
            StoredObject object = new StoredObject(((Number) o.get("id")).longValue(), type);
            object.name = (String) o.get("name");
            object.description = (String) o.get("description");
            object.location = (String) o.get("location");
            for (Map.Entry<String, Object> value : ((Map<String, Object>) o.getOrDefault("fields", Collections.emptyMap())).entrySet()) {
                object.setValue(value.getKey(), FieldValue.convert(type.getField(value.getKey()), value.getValue()));
            }
            for (Number parent : (List<Number>) o.getOrDefault("parents", Collections.emptyList())) {
                object.parents.add(parent.longValue());
            }
            objects.put(object.id, object);
            nextId = Math.max(nextId, object.id + 1);
        }
    }

    public TypeDef getType(String name) {
        return types.get(name);
    }

    public TypeDef getTypeById(long id) {
        for (TypeDef type : types.values()) {
            if (type.getTypeId() == id) {
                return type;
            }
        }
        return null;
    }

    /** The field of that name in any object type, or null. */
    public FieldDef findField(String name) {
        for (TypeDef type : types.values()) {
            FieldDef field = type.findField(name);
            if (field != null) {
                return field;
            }
        }
        return null;
    }

    public String getSetting(String key) {
        Object value = settings.get(key);
        return value == null ? null : value.toString();
    }

    public Object getRegistryValue(String path) {
        return registry.get(path);
    }

    public String getSignedInUser() {
        return signedInUser;
    }

    public User getUser(String name) {
        return users.get(name);
    }

    public IGroup getGroup(String name) {
        return groups.get(name);
    }

    /** The object of that id. */
    public synchronized StoredObject find(long id) {
        StoredObject object = objects.get(id);
        if (object == null) {
            throw new ObjectNotFoundException("No object with id " + id);
        }
        return object;
    }

    /** The objects of a type, in the order of their ids. */
    public synchronized List<StoredObject> getObjects(String typeName) {
        List<StoredObject> list = new ArrayList<StoredObject>();
        for (StoredObject object : objects.values()) {
            if (object.type.getName().equals(typeName)) {
                list.add(object);
            }
        }
        return list;
    }

    /** The objects that have the object as a parent. */
    public synchronized List<StoredObject> getChildren(long id) {
        List<StoredObject> list = new ArrayList<StoredObject>();
        for (StoredObject object : objects.values()) {
            if (object.parents.contains(id)) {
                list.add(object);
            }
        }
        return list;
    }

    /** A copy of the object with its fields and, as asked, its children and parents. */
    public synchronized GRCObject getGRCObject(Id id, IncludeAssociations associations) {
        StoredObject stored = find(id.longValue());
        GRCObject object = new GRCObject(id, stored.type, stored, false);
        // Only CHILD and PARENT are handled here. Any other value gives a copy with no
        // associations in this stub, including OpenPages' BOTH, which there brings both children
        // and parents.
        if (associations == IncludeAssociations.CHILD) {
            for (StoredObject child : getChildren(stored.id)) {
                object.children.add(node(child.id));
            }
        }
        if (associations == IncludeAssociations.PARENT) {
            for (Long parent : stored.parents) {
                object.parents.add(node(parent));
            }
        }
        return object;
    }

    private static IAssociationNode node(final long id) {
        return () -> new Id(id);
    }

    /**
     * Stores an object: a new one gets an id, a generated name when it is auto-named, its primary parent link and
     * its folder (its primary parent's, or one level below it when the parent is an entity); an object that is
     * there takes its changed fields. Read-only fields stay.
     */
    public synchronized GRCObject save(GRCObject object) {
        StoredObject stored;
        if (object.id == null) {
            stored = new StoredObject(nextId++, object.type);
            if (object.autoNamed) {
                object.setName(object.type.getName() + "-" + stored.id);
            }
            if (object.primaryParent != null) {
                StoredObject parent = find(object.primaryParent.longValue());
                stored.parents.add(parent.id);
                stored.location = parent.type.isEntity() ? parent.location + "/" + object.getName() : parent.location;
            }
            objects.put(stored.id, stored);
        } else {
            stored = find(object.id.longValue());
        }
        for (FieldValue field : object.fields.values()) {
            if (!field.getDefinition().isReadOnly() && (object.id == null || field.hasChanged())) {
                stored.setValue(field.getName(), field.getStoredValue());
            }
        }
        return getGRCObject(new Id(stored.id), IncludeAssociations.NONE);
    }

    /** Links the object to more parents and children. */
    public synchronized void associate(Id id, List<Id> parentIds, List<Id> childIds) {
        StoredObject object = find(id.longValue());
        for (Id parent : parentIds) {
            if (!object.parents.contains(find(parent.longValue()).id)) {
                object.parents.add(parent.longValue());
            }
        }
        for (Id childId : childIds) {
            StoredObject child = find(childId.longValue());
            if (!child.parents.contains(object.id)) {
                child.parents.add(object.id);
            }
        }
    }

    /** Removes links of the object to parents and children. */
    public synchronized void dissociate(Id id, List<Id> parentIds, List<Id> childIds) {
        StoredObject object = find(id.longValue());
        for (Id parent : parentIds) {
            object.parents.remove(Long.valueOf(parent.longValue()));
        }
        for (Id child : childIds) {
            find(child.longValue()).parents.remove(Long.valueOf(object.id));
        }
    }

    @Override
    public synchronized Resource getResource(ResourceId id) throws ResourceNotFoundException {
        StoredObject object = objects.get(id.getId());
        if (object == null) {
            throw new ResourceNotFoundException("No object with id " + id.getId());
        }
        return object;
    }

    /** A folder exists when an object of the type whose root folder the path starts with lies in or below it. */
    @Override
    public synchronized Resource getResource(String path) throws ResourceNotFoundException {
        for (TypeDef type : types.values()) {
            String root = type.getRootFolderPath();
            if (path.startsWith(root)) {
                String folder = path.substring(root.length());
                for (StoredObject object : getObjects(type.getName())) {
                    if (object.location.equals(folder) || object.location.startsWith(folder + "/")) {
                        // This stub returns the type's root folder for any matching path.
                        // OpenPages returns the folder resource at the path that was asked for.
                        return type.getRootFolder();
                    }
                }
            }
        }
        throw new ResourceNotFoundException("No folder " + path);
    }

    @Override
    public List<Dependency> getDependencies(ContentTypeId id, int kind) {
        List<Dependency> list = new ArrayList<Dependency>();
        for (FieldDef field : getTypeById(id.getId()).getFields()) {
            if (field.hasDependency()) {
                list.add(field);
            }
        }
        return list;
    }
}
