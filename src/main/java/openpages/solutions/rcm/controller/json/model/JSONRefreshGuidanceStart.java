/*
 * Bean with a no-argument constructor and a single string property, oid.
 */
package openpages.solutions.rcm.controller.json.model;

public class JSONRefreshGuidanceStart {

	public JSONRefreshGuidanceStart() {
	}
	
	private String oid;

	public String getOid() {
		return oid;
	}
	
	public void setOid(String oid) {
		this.oid = oid;
	}
}
