/*
 * Wraps a theme in AbstractFieldsResource, built either from a loaded GRC object or from separate
 * id, name and folder fields.
 */
package openpages.solutions.rcm.business.api;

import com.ibm.openpages.api.resource.IGRCObject;
import com.ibm.openpages.api.resource.IIdField;
import com.ibm.openpages.api.resource.IStringField;

public class Theme extends AbstractFieldsResource implements ITheme
{
	public Theme(IGRCObject obj)
	{
		super(obj);
	}
	
	public Theme(IIdField id, IStringField name, IStringField folder)
	{
		super(id, name, folder);
	}
}
