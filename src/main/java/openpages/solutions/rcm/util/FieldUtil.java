/*
 * Converts OpenPages field objects into values. getDisplayValueFromField gives readable text or
 * numbers for display, while getObjectValueFromField gives the stored form, such as enum names and
 * raw dates. getFieldDisplayType finds the display type that the display method uses to recognise
 * actor fields. evaluateEntityFieldDependency loads an entity's repository resource, checks its
 * field dependencies and sets to null each field whose dependency evaluates false.
 */
package openpages.solutions.rcm.util;

import com.ibm.openpages.api.configuration.IProfile;
import com.ibm.openpages.api.metadata.IEnumValue;
import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.resource.IBooleanField;
import com.ibm.openpages.api.resource.ICurrencyField;
import com.ibm.openpages.api.resource.IDateField;
import com.ibm.openpages.api.resource.IEnumField;
import com.ibm.openpages.api.resource.IField;
import com.ibm.openpages.api.resource.IFloatField;
import com.ibm.openpages.api.resource.IIdField;
import com.ibm.openpages.api.resource.IIntegerField;
import com.ibm.openpages.api.resource.IMultiEnumField;
import com.ibm.openpages.api.resource.IReferenceField;
import com.ibm.openpages.api.resource.IStringField;
import com.ibm.openpages.api.resource.util.ResourceUtil;
import com.ibm.openpages.api.security.IGroup;
import com.ibm.openpages.api.security.IUser;
import com.ibm.openpages.api.service.IConfigurationService;
import com.ibm.openpages.api.service.ISecurityService;
import com.openpages.apps.common.fielddependency.FieldDependencyUtil;
import com.openpages.apps.common.util.HttpContext;
import com.openpages.sdk.OpenpagesServiceException;
import com.openpages.sdk.OpenpagesSessionException;
import com.openpages.sdk.admin.displaytype.ActorSelector;
import com.openpages.sdk.admin.displaytype.IDisplayType;
import com.openpages.sdk.admin.objectprofile.IProfileObjectField;
import com.openpages.sdk.admin.objectprofile.ObjectProfile;
import com.openpages.sdk.admin.objectprofile.ObjectProfileCache;
import com.openpages.sdk.admin.objectprofile.ProfileObjectType;
import com.openpages.sdk.application.util.ObjectTypeUtil;
import com.openpages.sdk.metadata.ContentTypeId;
import com.openpages.sdk.metadata.MetaDataService;
import com.openpages.sdk.metadata.PropertyTypeId;
import com.openpages.sdk.metadata.dependency.Dependency;
import com.openpages.sdk.repository.AccessDeniedException;
import com.openpages.sdk.repository.RepositoryService;
import com.openpages.sdk.repository.Resource;
import com.openpages.sdk.repository.ResourceId;
import com.openpages.sdk.repository.ResourceNotFoundException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import openpages.solutions.rcm.business.api.IBusinessEntity;

public class FieldUtil {
	
	/**
	 * @param secService Security service used to resolve actor names
	 * @param field Field to read
	 * @param dpType Display type of the field
	 * @return Gets the field value for display
	 */
	public static Object getDisplayValueFromField(ISecurityService secService, IField field, IDisplayType dpType) {
    	// Branches are tested in order, and the first matching field interface decides the result.
    	// Types not listed here, such as reference fields, fall through to null.
    	if (field instanceof IIdField) {
    		IIdField idField = (IIdField)field;
    		return idField.getValue().toString();
    	} else if (field instanceof ICurrencyField) {
			ICurrencyField currencyField = (ICurrencyField)field;
			// Only the local amount is shown; the currency code and exchange rate are dropped.
			return currencyField.getLocalAmount();
		} else if (field instanceof IEnumField) {
			IEnumField enumField = (IEnumField)field;
			IEnumValue enumVal = enumField.getEnumValue();
			if (enumVal != null) {
				// Uses the localized label; an enum field with no selected value returns null.
				return enumVal.getLocalizedLabel();
			}
		} else if (field instanceof IStringField) {
			IStringField stringField = (IStringField)field;
			String value = stringField.getValue();
			if (value != null) {
				// Actor names are resolved only when both a security service and a display type
				// are present; otherwise the raw string is returned.
				if (secService != null && dpType != null) {
					if (dpType instanceof ActorSelector) {
						// actor selector values hold user/group names separated by "$;"
						String[] names = value.split(Pattern.quote("$;"));
						StringBuilder bd = new StringBuilder();
						for (String name : names) {
							if (name != null) {
								try {
				    				// Each name is tried first as a user and then as a group, and
				    				// both are appended if both resolve. Lookup errors are
				    				// swallowed, so one unknown name does not stop the rest. For
				    				// "u1$;g1", the result is u1's display name, a comma, then
				    				// "g1".
				    				IUser user = secService.getUser(name);
				    				if (user != null) {
				    					if (bd.length() != 0) {
				    						bd.append(",");
				    					}
				    					bd.append(user.getDisplayName());
				    				}
							    } catch (Throwable t) { }
				    			try {
					    			IGroup group = secService.getGroup(name);
					    			if (group != null) {
					    				if (bd.length() != 0) {
					    					bd.append(",");
					    				}
					    				bd.append(group.getName());
					    			}
								} catch (Throwable t) { }
							}
						}
						// If no name resolved, the raw stored string is returned unchanged.
						if (bd.length() != 0) {
			    			return bd.toString();
			    		}
					}
				}
    			
				return value;
			}
		} else if (field instanceof IFloatField) {
    		IFloatField floatField = (IFloatField)field;
    		return floatField.getValue();
    	} else if (field instanceof IIntegerField) {
    		IIntegerField integerField = (IIntegerField)field;
    		return integerField.getValue();
    	} else if (field instanceof IBooleanField) {
    		IBooleanField booleanField = (IBooleanField)field;
    		return booleanField.getValue();
    	} else if (field instanceof IMultiEnumField) {
    		IMultiEnumField multiEnumField = (IMultiEnumField)field;
    		List<IEnumValue> enumValues = multiEnumField.getEnumValues();
    		if (enumValues != null) {
    			StringBuffer sb = new StringBuffer();
    			for (IEnumValue enumVal : enumValues) {
    				if (sb.length() != 0) {
    					sb.append(",");
    				}
    				// Labels are joined with commas and no spaces. An empty value list gives "",
    				// while a null list gives null.
    				sb.append(enumVal.getLocalizedLabel());
    			}
    			return sb.toString();
    		}
    	} else if (field instanceof IDateField) {
    		IDateField dateField = (IDateField)field;
    		Date dateValue = dateField.getValue();
    		if (dateValue != null) {
    			// Formatted as year-month-day in the JVM default time zone. A new formatter is
    			// created per call, so no SimpleDateFormat instance, which is not thread-safe, is
    			// shared.
    			return new SimpleDateFormat("yyyy-MM-dd").format(dateValue);
    		}
    	}
		
		return null;
	}
	
	/**
	 * @param confService Configuration Service
	 * @param objecttype Object type name
	 * @param field Field used to retrieve the profile object field and afterwards the display type
	 * @return Display type of the current profile (IProfile has to be set)
	 */
	public static IDisplayType getFieldDisplayType(IConfigurationService confService, String objecttype, IField field) {
		// Lookup goes from the preferred profile to the cached ObjectProfile by profile name, then
		// to the object type by name, then to the field by its numeric property id. A null at any
		// step returns null.
		IProfile curr_profile = confService.getPreferredProfile();
		if (curr_profile != null && field != null) {
			ObjectProfile profile = ObjectProfileCache.getProfile(curr_profile.getName());
	        if (profile == null) {
	        	return null;
	        }
	        
	        ProfileObjectType pot = profile.getObjectType(ObjectTypeUtil.getId(objecttype));
	        if (pot == null) {
	        	return null;
	        }

			Id fieldId = field.getId();
			if (fieldId == null) {
				return null;
			}
			// The field id's string form must be numeric; otherwise Long.valueOf throws
			// NumberFormatException.
			Long longId = Long.valueOf(fieldId.toString());
			if (longId == null) {
				return null;
			}
			IProfileObjectField pofield = pot.getField(new PropertyTypeId(longId));
			if (pofield == null) {
				return null;
			}
			return pofield.getDisplayType();
		} else {
			return null;
		}
	}
	
	/**
	 * @param field Field used to retrieve the value of it
	 * @return Gets the stored (non display) value
	 */
	public static java.lang.Object getObjectValueFromField(IField field) {
		// Unlike the display method, this returns stored values: the Id object itself, enum names
		// rather than labels, and raw Date values. Reference fields are also handled here.
		if (field instanceof IIdField) {
			IIdField idField = (IIdField)field;
			return idField.getValue();
		} else if (field instanceof ICurrencyField) {
			ICurrencyField currencyField = (ICurrencyField)field;
			// Returns a three-element array in the order local currency, local amount, exchange
			// rate.
			return new Object[] {currencyField.getLocalCurrency(), currencyField.getLocalAmount(), currencyField.getExchangeRate()};
		} else if (field instanceof IEnumField) {
			IEnumField enumField = (IEnumField)field;
			IEnumValue enumValue = enumField.getEnumValue();
			if (enumValue != null) {
				return enumValue.getName();
			}
		} else if (field instanceof IStringField) {
			IStringField stringField = (IStringField)field;
			return stringField.getValue();
    	} else if (field instanceof IFloatField) {
    		IFloatField floatField = (IFloatField)field;
    		return floatField.getValue();
    	} else if (field instanceof IIntegerField) {
    		IIntegerField integerField = (IIntegerField)field;
    		return integerField.getValue();
    	} else if (field instanceof IBooleanField) {
    		IBooleanField booleanField = (IBooleanField)field;
    		return booleanField.getValue();
    	} else if (field instanceof IMultiEnumField) {
    		IMultiEnumField multiEnumField = (IMultiEnumField)field;
    		List<String> enumVals = new ArrayList<String>();
    		List<IEnumValue> enumValues = multiEnumField.getEnumValues();
    		if (enumValues != null) {
    			for (IEnumValue enumVal : enumValues) {
    				enumVals.add(enumVal.getName());
    			}
    			// An empty value list gives an empty array, while a null list falls through to
    			// null.
    			return enumVals.toArray(new String[0]);
    		}
    	} else if (field instanceof IDateField) {
    		IDateField dateField = (IDateField)field;
    		return dateField.getValue();
    	} else if (field instanceof IReferenceField) {
    		IReferenceField referenceField = (IReferenceField)field;
    		return referenceField.getValue();
    	}
		
		return null;
	}
	
	/**
	 * Evaluates the field dependencies for a certain entity and removes the field values in question
	 * @param entity Business entity whose fields are evaluated
	 * @param request HttpServletRequest
	 * @throws OpenpagesSessionException
	 * @throws OpenpagesServiceException
	 * @throws AccessDeniedException
	 * @throws ResourceNotFoundException
	 */
	public static void evaluateEntityFieldDependency(IBusinessEntity entity, HttpServletRequest request) throws OpenpagesSessionException, OpenpagesServiceException, AccessDeniedException, ResourceNotFoundException {
		// Both services are taken from the request context, so this must run within a request that
		// provides them.
		RepositoryService repoService = HttpContext.getRepositoryService(request);
        MetaDataService metaDataService = HttpContext.getMetadataService(request);
        
		// The entity id's string form must be numeric, or parseLong throws NumberFormatException.
		Long entityId = Long.parseLong(entity.getId().toString());
		ResourceId id = new ResourceId(entityId);
		Resource resource = repoService.getResource(id);
		ContentTypeId contentTypeId = resource.getContentTypeId();
		// Dependencies are read for the resource's content type. The checks run against the
		// resource loaded from the repository, not against the entity's in-memory values.
		List<Dependency> dependencies = metaDataService.getDependencies(contentTypeId, 8);
		for (Dependency dependency : dependencies) {        	
            // Disabled dependencies are skipped, and a dependency that evaluates to true leaves
            // the fields untouched.
            if (!dependency.getIsDisabled()) {
	            boolean evaluationResult = FieldDependencyUtil.evaluate(dependency, resource, null, request);
	            if (!evaluationResult) {
	            	PropertyTypeId propertyTypeId = dependency.getPropertyTypeId();
	            	Map<String, IField> map = entity.getFields();
	            	for (String key : map.keySet()) {
	            		IField field = map.get(key);
	            		// Fields are matched by comparing the string forms of the dependency's
	            		// property type id and the field definition id. Every match is cleared,
	            		// and only the in-memory IField objects are changed here.
	            		if (propertyTypeId.toString().equals(field.getFieldDefinition().getId().toString())) {
		            		ResourceUtil.setFieldValue(field, null);
		            	}
	            	}
	            }
            }
        }   
	}
}
