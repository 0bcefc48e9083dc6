/*
 * Plain holder for an oid, a control option string and a list of entries. Each stays null until
 * its setter is called.
 */
package openpages.solutions.rcm.controller.json.model;

import java.util.List;

public class JSONThemeDeployerStart {

	public JSONThemeDeployerStart() {
	}
	
	private String oid;
	private String controlOption;
	private List<String> entries;

	public String getControlOption() {
		return controlOption;
	}

	public List<String> getEntries() {
		return entries;
	}

	public String getOid() {
		return oid;
	}
	
	public void setControlOption(String controlOption) {
		this.controlOption = controlOption;
	}
	
	public void setEntries(List<String> entries) {
		this.entries = entries;
	}
	
	public void setOid(String oid) {
		this.oid = oid;
	}
}
