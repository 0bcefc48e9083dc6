/*
 * Carries two maps, one for controls and one for library controls, whose "associate" and
 * "disassociate" entries list ids. Each getter reads one entry of one map.
 */
package openpages.solutions.rcm.controller.json.model;

import java.util.List;
import java.util.Map;

public class JSONControlMapperStart {

	public JSONControlMapperStart() {
	}
	
	private static final String ASSOCIATE = "associate";
	private static final String DISASSOCIATE = "disassociate";
	private Map<String,List<String>> control;
	private Map<String,List<String>> librarycontrol;

	/**
	 * setControl must have been called first, or the null map throws NullPointerException. An
	 * absent key gives null.
	 */
	public List<String> getControlAssociate() {
		return this.control.get(ASSOCIATE);
	}
	public List<String> getControlDisassociate() {
		return this.control.get(DISASSOCIATE);
	}

	/**
	 * setLibrarycontrol must have been called first, or the null map throws NullPointerException.
	 * An absent key gives null.
	 */
	public List<String> getLibraryControlAssociate() {
		return this.librarycontrol.get(ASSOCIATE);
	}
	
	public List<String> getLibraryControlDisassociate() {
		return this.librarycontrol.get(DISASSOCIATE);
	}
	
	public void setControl(Map<String,List<String>> control) {
		this.control = control;
	}
	
	public void setLibrarycontrol(Map<String,List<String>> librarycontrol) {
		this.librarycontrol = librarycontrol;
	}
}
