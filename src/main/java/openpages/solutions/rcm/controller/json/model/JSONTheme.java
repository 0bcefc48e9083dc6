/*
 * Map form of a theme: its id, name, location and all its fields, with display types resolved for
 * the "ComplianceTheme" object type, plus an optional "icon" key set through setIcon.
 */
package openpages.solutions.rcm.controller.json.model;

import com.ibm.openpages.api.metadata.Id;
import com.ibm.openpages.api.service.IConfigurationService;
import com.ibm.openpages.api.service.ISecurityService;
import com.openpages.sdk.admin.displaytype.IDisplayType;

import java.util.Map;

import openpages.solutions.rcm.business.api.ITheme;

public class JSONTheme extends JSONAbstractResource<ITheme> {

	private static final long serialVersionUID = -1350102392075840837L;
	

	public JSONTheme(IConfigurationService confService, ISecurityService secService, Map<Id, IDisplayType> displayTypesCache, ITheme delegate) {
		super(delegate);
		this.fillFields(confService, secService, displayTypesCache, "ComplianceTheme", delegate.getFields());
	}

	public void setIcon(String string) {
		this.put("icon", string);
	}

}
