/*
 * Requirement evaluation resource with no members of its own. Both constructors pass straight to
 * AbstractFieldsResource, which reads the fields either from a GRC object or from the three given
 * fields.
 */
package openpages.solutions.rcm.business.api;

import com.ibm.openpages.api.resource.IGRCObject;
import com.ibm.openpages.api.resource.IIdField;
import com.ibm.openpages.api.resource.IStringField;

public class RequirementEvaluation extends AbstractFieldsResource implements IRequirementEvaluation {
	public RequirementEvaluation(IGRCObject obj) {
		super(obj);
	}
	
	public RequirementEvaluation(IIdField id, IStringField name, IStringField folder) {
		super(id, name, folder);
	}
}
