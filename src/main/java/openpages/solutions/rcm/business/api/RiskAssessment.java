/*
 * Risk assessment resource with no members of its own. Both constructors pass straight to
 * AbstractFieldsResource for field handling.
 */
package openpages.solutions.rcm.business.api;

import com.ibm.openpages.api.resource.IGRCObject;
import com.ibm.openpages.api.resource.IIdField;
import com.ibm.openpages.api.resource.IStringField;

public class RiskAssessment extends AbstractFieldsResource implements IRiskAssessment {
	public RiskAssessment(IGRCObject obj) {
		super(obj);
	}
	
	public RiskAssessment(IIdField id, IStringField name, IStringField folder) {
		super(id, name, folder);
	}
	
	
}
