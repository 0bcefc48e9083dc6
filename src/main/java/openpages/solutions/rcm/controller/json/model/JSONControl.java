/*
 * Map form of a control, built from its id, name, location and all its fields, with display types
 * looked up for the "SOXControl" object type. setIcon and setSelected add optional keys.
 */
package openpages.solutions.rcm.controller.json.model;

import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.service.IConfigurationService;
import com.ibm.openpages.api.service.ISecurityService;
import com.openpages.sdk.admin.displaytype.IDisplayType;

import java.util.Map;

import openpages.solutions.rcm.business.api.IControl;

public class JSONControl extends JSONAbstractResource<IControl> {

	private static final long serialVersionUID = 962171104577657485L;

	public JSONControl() {
		super();
	}
	
	public JSONControl(IConfigurationService confService, ISecurityService secService, Map<Id, IDisplayType> displayTypesCache, IControl delegate) {
		super(delegate);
		this.fillFields(confService, secService, displayTypesCache, "SOXControl", delegate.getFields());
	}

	public void setIcon(String string) {
		this.put("icon", string);
	}
	
	/**
	 * Only true is stored, so passing false never removes an earlier "selected" entry.
	 */
	public void setSelected(boolean b) {
		if (b) {
			this.put("selected", b);
		}
	}
}
