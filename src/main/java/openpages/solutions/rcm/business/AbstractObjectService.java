package openpages.solutions.rcm.business;

import com.ibm.openpages.api.Check;
import com.ibm.openpages.api.OpenPagesException;
import com.ibm.openpages.api.metadata.ITypeDefinition;
import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.resource.GRCObjectFilter;
import com.ibm.openpages.api.resource.IAssociationNode;
import com.ibm.openpages.api.resource.IField;
import com.ibm.openpages.api.resource.IGRCObject;
import com.ibm.openpages.api.resource.IStringField;
import com.ibm.openpages.api.resource.IncludeAssociations;
import com.ibm.openpages.api.resource.util.ResourceUtil;
import com.ibm.openpages.api.service.IResourceService;
import com.ibm.openpages.api.service.IServiceFactory;
import com.openpages.sdk.OpenpagesSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import openpages.solutions.rcm.util.FieldUtil;
import openpages.solutions.rcm.util.RCMLogger;

public abstract class AbstractObjectService extends AbstractService {

    /**
     * Returns the ids from the list that pass the filter. When nodeContains is false, it keeps ids
     * not already among the nodes. When it is true, it keeps ids found among the nodes. A null
     * array or null entries give nothing, and duplicate ids are kept. Example: nodes {A,B} and ids
     * (B,C) give [C] for false and [B] for true.
     */
    private static List<Id> filterAssocIds(List<IAssociationNode> nodes, boolean nodeContains, Id... ids) {

        List<Id> filteredIds = new ArrayList<Id>();
        if (ids != null) {
            for (Id cId : ids) {
                if (cId != null) {
                    // The flag starts at nodeContains and flips on a match, and the id is kept
                    // only if the final value is false.
                    boolean contains = nodeContains;
                    for (IAssociationNode c : nodes) {
                        if (cId.equals(c.getId())) {
                            contains = !nodeContains;
                        }
                    }
                    if (!contains) {
                        filteredIds.add(cId);
                    }
                }
            }
        }
        return filteredIds;
    }

    /**
     * Writes the map onto the object and reports whether any written field now shows a change. A
     * null map writes nothing and returns false.
     */
    @SuppressWarnings("unchecked")
    private static boolean writeFieldsToGRCObject(IGRCObject obj, Map<String, ?> fields, boolean autonamed) {
        boolean changed = false;
        if (fields == null) {
            return false;
        }
        // Auto-named objects keep their generated name, so Name is only set when autonamed is
        // false. Name and Description values must be an IStringField or a String, or the cast
        // fails.
        if (!autonamed) {
            Object name = fields.get("Name");
            if (name instanceof IStringField) {
                obj.setName(((IStringField) name).getValue());
            } else
                if (name != null) {
                    obj.setName((String) name);
                }
            if (!changed) {
                changed = obj.getField("Name").hasChanged();
            }
        }
        Object desc = fields.get("Description");
        if (desc instanceof IStringField) {
            obj.setDescription(((IStringField) desc).getValue());
        } else if (desc != null) {
            obj.setDescription((String) desc);
        }
        if (!changed) {
            changed = obj.getField("Description").hasChanged();
        }

        // Name and Description also pass through this loop, so they are written again here when
        // the field exists and is writable. Keys with no matching field or with a read-only
        // definition are skipped.
        for (String fieldname : fields.keySet()) {
            IField resourceField = obj.getField(fieldname);
            if ((resourceField != null) && (!resourceField.getFieldDefinition().isReadOnly())) {
                Object o = fields.get(fieldname);
                // IField values are unwrapped to their plain value before being set on the target
                // field.
                if (o instanceof IField) {
                    ResourceUtil.setFieldValue(resourceField, FieldUtil.getObjectValueFromField((IField) o));
                } else {
                    ResourceUtil.setFieldValue(resourceField, o);
                }
                // After the first change is seen, later fields are still written but no longer
                // checked.
                if (!changed) {
                    changed = resourceField.hasChanged();
                }

            }
        }
        return changed;
    }

    protected RCMLogger logger = RCMLogger.getLogger(getClass());

    /**
     * Associates only the given children that are not yet children of id, as read for the current
     * reporting period. Returns the ids actually associated, which is empty when nothing is new.
     * OpenPagesException is rethrown as RCMException.
     */
    protected Id[] associateToChildrenInternal(OpenpagesSession session, Id id, Id... children) throws RCMException {

        try {
            IServiceFactory serviceFactory = getServiceFactory(session);
            IResourceService resourceService = serviceFactory.createResourceService();

            GRCObjectFilter filter =
                    new GRCObjectFilter(serviceFactory.createConfigurationService().getCurrentReportingPeriod());
            filter.getAssociationFilter().setIncludeAssociations(IncludeAssociations.CHILD);

            IGRCObject obj = resourceService.getGRCObject(id, filter);
            List<Id> filteredChildren = filterAssocIds(obj.getChildren(), false, children);
            if (filteredChildren.size() != 0) {

                logger.debug(filteredChildren.size() + " new children found to associate!");
                // The parent list is empty because only child links are added.
                resourceService.associate(id, new ArrayList<Id>(), filteredChildren);
            } else {
                logger.debug("No additional children to assiociate!");
            }
            return filteredChildren.toArray(new Id[0]);
        } catch (OpenPagesException e) {
            throw new RCMException(e.getMessage(), e);
        }
    }

    /**
     * Associates only the given parents that are not yet parents of id, as read for the current
     * reporting period. Returns the ids actually associated, which may be empty.
     */
    protected Id[] associateToParentInternal(OpenpagesSession session, Id id, Id... parents) throws RCMException {

        try {
            IServiceFactory serviceFactory = getServiceFactory(session);
            IResourceService resourceService = serviceFactory.createResourceService();

            GRCObjectFilter filter =
                    new GRCObjectFilter(serviceFactory.createConfigurationService().getCurrentReportingPeriod());
            filter.getAssociationFilter().setIncludeAssociations(IncludeAssociations.PARENT);

            IGRCObject obj = resourceService.getGRCObject(id, filter);
            List<Id> filteredParents = filterAssocIds(obj.getParents(), false, parents);
            if (filteredParents.size() != 0) {

                logger.debug(filteredParents.size() + " new parents found to associate!");
                // The child list is empty because only parent links are added.
                resourceService.associate(id, filteredParents, new ArrayList<Id>());
            } else {
                logger.debug("No additional parents to assiociate!");
            }
            return filteredParents.toArray(new Id[0]);
        } catch (OpenPagesException e) {
            throw new RCMException(e.getMessage(), e);
        }
    }

    /**
     *
     * @param session The OpenPagesSession to use for modifying the object
     * @param parentId The Id of the primary parent of the new object
     * @param ot The Object Type of the new object to be created
     * @param objectName The name of the object to be created
     * @param fields The fields values to assign to the new object
     * @param autonamed If the object is auto-naming set to true
     * @return The new GRCObject
     * @throws RCMException RCMException represents a wrapping of all underlying checked exceptions
     */
    protected IGRCObject createInternal(OpenpagesSession session, Id parentId, String ot, String objectName,
            Map<String, ?> fields,
            boolean autonamed) throws RCMException {
        try {
            IServiceFactory serviceFactory = getServiceFactory(session);

            IResourceService resourceService = serviceFactory.createResourceService();

            // Check.checkNotNull stops here when the object type name is unknown.
            ITypeDefinition type = serviceFactory.createMetaDataService().getType(ot);

            Check.checkNotNull(type, "Typedefinition not found for Objecttype: " + ot);

            IGRCObject obj = null;
            // When auto-named, objectName is not used.
            if (autonamed) {
                obj = resourceService.getResourceFactory().createAutoNamedGRCObject(type);
            } else {
                obj = resourceService.getResourceFactory().createGRCObject(objectName, type);
            }
            // The primary parent must be set before the first save.
            obj.setPrimaryParent(parentId);
            writeFieldsToGRCObject(obj, fields, autonamed);
            // A new object is always saved, whether or not any field reported a change.
            return (IGRCObject) resourceService.saveResource(obj);

        } catch (OpenPagesException e) {
            throw new RCMException(e.getMessage(), e);
        }
    }

    /**
     * Removes only those given ids that are currently children of id, and returns the ids removed.
     */
    protected Id[] disassociateChildrenInternal(OpenpagesSession session, Id id, Id... children) throws RCMException {

        try {
            IServiceFactory serviceFactory = getServiceFactory(session);
            IResourceService resourceService = serviceFactory.createResourceService();

            GRCObjectFilter filter =
                    new GRCObjectFilter(serviceFactory.createConfigurationService().getCurrentReportingPeriod());
            filter.getAssociationFilter().setIncludeAssociations(IncludeAssociations.CHILD);

            IGRCObject obj = resourceService.getGRCObject(id, filter);
            List<Id> filteredChildren = filterAssocIds(obj.getChildren(), true, children);

            if (filteredChildren.size() != 0) {

                logger.debug(filteredChildren.size() + " children found to disassociate!");
                resourceService.dissociate(id, new ArrayList<Id>(), filteredChildren);
            } else {
                logger.debug("No children to disassociate!");
            }
            return filteredChildren.toArray(new Id[0]);
        } catch (OpenPagesException e) {
            throw new RCMException(e.getMessage(), e);
        }
    }

    /**
     * Removes only those given ids that are currently parents of id, and returns the ids removed.
     */
    protected Id[] disassociateParentsInternal(OpenpagesSession session, Id id, Id... parents) throws RCMException {

        try {
            IServiceFactory serviceFactory = getServiceFactory(session);
            IResourceService resourceService = serviceFactory.createResourceService();

            GRCObjectFilter filter =
                    new GRCObjectFilter(serviceFactory.createConfigurationService().getCurrentReportingPeriod());
            filter.getAssociationFilter().setIncludeAssociations(IncludeAssociations.PARENT);

            IGRCObject obj = resourceService.getGRCObject(id, filter);
            List<Id> filteredParents = filterAssocIds(obj.getParents(), true, parents);

            if (filteredParents.size() != 0) {
                logger.debug(filteredParents.size() + " parents found to disassociate!");
                resourceService.dissociate(id, filteredParents, new ArrayList<Id>());
            } else {
                logger.debug("No parents to disassociate!");
            }
            return filteredParents.toArray(new Id[0]);

        } catch (OpenPagesException e) {
            throw new RCMException(e.getMessage(), e);
        }
    }

    /**
     * Update the specified resource with the given fields values. The updated resource is returned.
     *
     * @param session The OpenPagesSession to use for modifying the object
     * @param objId The resource Id to be updated
     * @param fields The fields values to modify
     * @param autonamed If the object is auto-named set to true
     * @return A IGRCObject that has been fully resolved from the underlying OpenPages objectType
     * @throws RCMException RCMException represents a wrapping of all underlying checked exceptions
     */
    protected IGRCObject updateInternal(OpenpagesSession session, Id objId, Map<String, ?> fields, boolean autonamed)
            throws RCMException {
        try {
            IResourceService resourceService = getServiceFactory(session).createResourceService();
            // The object is loaded without a reporting-period filter and then handled by the
            // overload that takes an object.
            IGRCObject obj = resourceService.getGRCObject(objId);
            return updateInternal(session, obj, fields, autonamed);
        } catch (OpenPagesException e) {
            throw new RCMException(e.getMessage(), e);
        }

    }

    /**
     * Update the specified resource with the given fields values. The updated resource is returned.
     *
     * @param session The OpenPagesSession to use for modifying the object
     * @param obj The IGCObject to be updated
     * @param fields The fields values to modify
     * @param autonamed If the object is auto-named set to true
     * @return A IGRCObject that has been fully resolved from the underlying OpenPages objectType
     * @throws RCMException RCMException represents a wrapping of all underlying checked exceptions
     */
    protected IGRCObject updateInternal(OpenpagesSession session, IGRCObject obj, Map<String, ?> fields,
            boolean autonamed) throws RCMException {
        try {
            IResourceService resourceService = getServiceFactory(session).createResourceService();
            // When nothing changed, the object is returned as passed and no save is made.
            if (!writeFieldsToGRCObject(obj, fields, autonamed)) {
                return obj;
            }
            return (IGRCObject) resourceService.saveResource(obj);
        } catch (OpenPagesException e) {
            throw new RCMException(e.getMessage(), e);
        }

    }

}
