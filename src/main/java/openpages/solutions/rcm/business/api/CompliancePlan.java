/*
 * Compliance plan resource that adds nothing to the shared field handling. It can be built from a
 * GRC object or from id, name and folder fields.
 */
package openpages.solutions.rcm.business.api;

import com.ibm.openpages.api.resource.IGRCObject;
import com.ibm.openpages.api.resource.IIdField;
import com.ibm.openpages.api.resource.IStringField;

public class CompliancePlan extends AbstractFieldsResource implements ICompliancePlan {
	
	public CompliancePlan(IGRCObject obj) {
		super(obj);
	}
	public CompliancePlan(IIdField id, IStringField name, IStringField folder) {
		super(id, name, folder);
	}
	
	
}
