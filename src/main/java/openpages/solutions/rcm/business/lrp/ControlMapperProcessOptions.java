/*
 * Carries the settings a ControlMapperProcess reads. The session, control service and control
 * label are fixed at construction, and so is the name; the description and the associate and
 * disassociate messages can be changed through setters. The two messages stay null until set and
 * are read when the process runs, while the description is read only when the process is
 * constructed.
 */
package openpages.solutions.rcm.business.lrp;

import com.openpages.sdk.OpenpagesSession;

import openpages.solutions.rcm.business.api.IControlService;

public class ControlMapperProcessOptions {
	private final IControlService serviceControl;
	private final OpenpagesSession session;
	private final String controlObjectLabel;
	private String associateMessage;
	private String description;
	private String disassociateMessage;
	private final String name;

	public ControlMapperProcessOptions(final OpenpagesSession session,String controlObjectLabel,IControlService serviceControl) {
		// Name and description start with the same text; only the description can be replaced
		// later.
		this.name = "Control Mapper Process";
		this.description = "Control Mapper Process";
		this.session = session;
		this.controlObjectLabel = controlObjectLabel;
		this.serviceControl = serviceControl;
	}

	public String getAssociateMessage() {
		return this.associateMessage;
	}

	public String getControlObjectLabel() {
		return this.controlObjectLabel;
	}

	public String getDescription() {
		return this.description;
	}

	public String getDisassociateMessage() {
		return this.disassociateMessage ;
	}

	public String getName() {
		return this.name;
	}

	public IControlService getServiceControl() {
		return this.serviceControl;
	}

	public OpenpagesSession getSession() {
		return this.session ;
	}

	public void setAssociateMessage(final String msg) {
		this.associateMessage = msg;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public void setDisassociateMessage(final String msg) {
		this.disassociateMessage = msg;
	}

}
