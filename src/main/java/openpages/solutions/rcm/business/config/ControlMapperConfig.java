/*
 * Holds the control mapper settings. The constructor reads the grid field names through
 * toSimpleList and the result limit through getInt, after BaseConfig loads the shared settings.
 * getControlFieldDefinitions resolves those names into field definitions, and getSourceOptions
 * builds the localized source choices.
 */
package openpages.solutions.rcm.business.config;

import com.ibm.openpages.api.metadata.IFieldDefinition;
import com.openpages.apps.common.i18n.I18NClient;
import com.openpages.sdk.OpenpagesServiceException;
import com.openpages.sdk.OpenpagesSession;
import com.openpages.sdk.OpenpagesSessionException;
import com.openpages.sdk.i18n.LocaleNotFoundException;

import java.util.LinkedList;
import java.util.List;

import openpages.solutions.rcm.business.api.SourceOption;

public class ControlMapperConfig extends AbstractObjectMapperConfig
{
	private static final String GRID_FIELDS_CONTROL = "controlmapper_gridFields_control";
	
	private static final String RESULT_LIMIT = "controlmapper_result_limit";
	
	private List<String> controlFields;
	
	private Integer resultLimit;
	
	public ControlMapperConfig(SolutionConfig config)
	{
		super(config);
		
		setControlFields(toSimpleList(config.getProperty(GRID_FIELDS_CONTROL)));
		// The result limit is null when the property is absent or not an integer, such as "abc",
		// so callers of getResultLimit must handle null.
		setResultLimit(getInt(config.getProperty(RESULT_LIMIT)));
	}

	/**
	 * Returns null instead of an empty list when the grid field property was missing or malformed.
	 */
	public List<IFieldDefinition> getControlFieldDefinitions(OpenpagesSession session)
	{
		return getFieldDefinitions(session, controlFields);
	}

	public List<String> getControlFields()
	{
		return controlFields;
	}

	public Integer getResultLimit()
	{
		return resultLimit;
	}
	
	/**
	 * Builds two options in fixed order, "control" then "librarycontrol". Only the second is
	 * marked single, and each label is fetched in the current user's locale.
	 */
	public List<SourceOption> getSourceOptions(OpenpagesSession session) throws OpenpagesServiceException, OpenpagesSessionException, LocaleNotFoundException
	{
		List<SourceOption> list = new LinkedList<SourceOption>();
		String label = I18NClient.getApplicationText("rcm.controlmapper.label.source_option.control", I18NClient.getCurrentUserLocale(session));
		SourceOption so = new SourceOption("control", label);
		list.add(so);

		label = I18NClient.getApplicationText("rcm.controlmapper.label.source_option.library_control", I18NClient.getCurrentUserLocale(session));
		so = new SourceOption("librarycontrol", label);
		so.setSingle(true);
		list.add(so);

		return list;
	}

	private void setControlFields(List<String> controlFields)
	{
		this.controlFields = controlFields;
	}

	public void setResultLimit(Integer resultLimit)
	{
		this.resultLimit = resultLimit;
	}
}
