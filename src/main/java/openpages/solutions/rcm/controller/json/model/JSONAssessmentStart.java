/*
 * Bean with a no-argument constructor and one string property, oid.
 */
package openpages.solutions.rcm.controller.json.model;

public class JSONAssessmentStart {

	public JSONAssessmentStart() {
	}
	
	private String oid;

	public String getOid() {
		return oid;
	}
	
	public void setOid(String oid) {
		this.oid = oid;
	}
}
