/*
 * Bundles the settings for an obligation mapper run. The session, the requirement and control
 * object labels, and the requirement and control services are fixed when the object is built. The
 * associate and disassociate messages and the description can be changed afterwards. The name is
 * constant, and the description starts as the same text until setDescription replaces it.
 */
package openpages.solutions.rcm.business.lrp;

import com.openpages.sdk.OpenpagesSession;

import openpages.solutions.rcm.business.api.IControlService;
import openpages.solutions.rcm.business.api.IRequirementService;

public class ObligationMapperProcessOptions {

	private String associateMessage;
	private final String controlObjectLabel;
	/**
	 * Starts equal to name; only setDescription changes it.
	 */
	private String description = "Obligation Mapper Process";
	private String disassociateMessage;
	private final String name = "Obligation Mapper Process";
	private final String requirementObjectLabel;
	private final IControlService serviceControl;
	private final IRequirementService serviceRequirement;
	private final OpenpagesSession session;
	
	
	
	/**
	 * Assigns every final field, so labels and services cannot be swapped later; both messages
	 * stay null here.
	 */
	public ObligationMapperProcessOptions(OpenpagesSession session,
			String requirementObjectLabel, String controlObjectLabel, IRequirementService serviceRequirement,
			IControlService serviceControl) {
		super();
		this.session = session;
		this.requirementObjectLabel = requirementObjectLabel;
		this.controlObjectLabel = controlObjectLabel;
		this.serviceRequirement = serviceRequirement;
		this.serviceControl = serviceControl;
	}


	/**
	 * Returns null until setAssociateMessage has been called.
	 */
	public String getAssociateMessage() {
		return associateMessage;
	}


	public String getControlObjectLabel() {
		return controlObjectLabel;
	}


	public String getDescription() {
		return description;
	}


	/**
	 * Returns null until setDisassociateMessage has been called.
	 */
	public String getDisassociateMessage() {
		return disassociateMessage;
	}


	public String getName() {
		return name;
	}


	public String getRequirementObjectLabel() {
		return requirementObjectLabel;
	}


	public IControlService getServiceControl() {
		return serviceControl;
	}


	public IRequirementService getServiceRequirement() {
		return serviceRequirement;
	}


	public OpenpagesSession getSession() {
		return session;
	}


	public void setAssociateMessage(String msg) {
		this.associateMessage = msg;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public void setDisassociateMessage(String msg) {
		this.disassociateMessage = msg;
	}

	
}
