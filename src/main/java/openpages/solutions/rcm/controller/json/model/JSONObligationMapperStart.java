/*
 * Carries a control map and a requirement map whose "associate" and "disassociate" entries list
 * ids. Each getter reads one entry of one map.
 */
package openpages.solutions.rcm.controller.json.model;

import java.util.List;
import java.util.Map;

public class JSONObligationMapperStart {

	private static final String ASSOCIATE = "associate";
	private static final String DISASSOCIATE = "disassociate";
	private Map<String,List<String>> control;
	private Map<String,List<String>> requirement;
	
	public JSONObligationMapperStart() {
	}
	
	/**
	 * setControl must have been called first, since a null map throws NullPointerException. An
	 * absent key returns null.
	 */
	public List<String> getControlAssociate() {
		return this.control.get(ASSOCIATE);
	}
	public List<String> getControlDisassociate() {
		return this.control.get(DISASSOCIATE);
	}

	/**
	 * setRequirement must have been called first, with the same null handling as the control
	 * getters.
	 */
	public List<String> getRequirementAssociate() {
		return this.requirement.get(ASSOCIATE);
	}
	
	public List<String> getRequirementDisassociate() {
		return this.requirement.get(DISASSOCIATE);
	}
	
	public void setControl(Map<String,List<String>> control) {
		this.control = control;
	}
	
	public void setRequirement(Map<String,List<String>> requirement) {
		this.requirement = requirement;
	}
}
