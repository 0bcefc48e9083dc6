package openpages.solutions.rcm.business.api;

import com.ibm.openpages.api.resource.IField;
import com.ibm.openpages.api.resource.IIdField;
import com.ibm.openpages.api.resource.IStringField;

import java.util.Map;

/**
 * Resource whose fields are looked up by internal name. Id, name and folder are also exposed as
 * typed fields.
 */
public interface IAbstractFieldsResource extends ISimpleResource {
	/**
	 * Returns the field with specified name.
	 * @param key
	 * 			The internal name of the field
	 * @return {@link IField}
	 */
	IField getField(String key);
	/**
	 * Returns map of all fields. The map key is field in internal name and the values is IField
	 * @return Map of IFields
	 */
	Map<String, IField> getFields();
	/**
	 * Returns the Folder field of the resource
	 * @return
	 */
	IStringField getFolderField();
	/**
	 * Returns the ID field of the resource
	 * @return
	 */
	IIdField getIdField();
	/**
	 * Returns the Name field of the resource.
	 * @return
	 */
	IStringField getNameField();
}
