/*
 * Holds the obligation mapper settings. The constructor reads separate grid field name lists for
 * controls and for requirements, plus a result limit, after BaseConfig loads the shared settings.
 * Each list is resolved to field definitions on demand through the inherited getFieldDefinitions,
 * and getSourceOptions offers control and requirement sources with labels in the session user's
 * locale.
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

public class ObligationMapperConfig extends AbstractObjectMapperConfig
{
	private static final String GRID_FIELDS_CONTROL = "obligationmapper_gridFields_control";
	
	private static final String GRID_FIELDS_REQUIREMENT = "obligationmapper_gridFields_requirement";
	
	private static final String RESULT_LIMIT = "obligationmapper_result_limit";
	
	private List<String> controlFields;
	
	private List<String> requirementFields;
	
	private Integer resultLimit;
	
	public ObligationMapperConfig(SolutionConfig config)
	{
		super(config);
		
		// Either list becomes null if its property is missing or holds a non-map entry. The two
		// lists are read independently, so one can be null while the other is set.
		setControlFields(toSimpleList(config.getProperty(GRID_FIELDS_CONTROL)));
		setRequirementFields(toSimpleList(config.getProperty(GRID_FIELDS_REQUIREMENT)));
		// An unparseable value such as "ten" leaves resultLimit null rather than failing
		// construction.
		setResultLimit(getInt(config.getProperty(RESULT_LIMIT)));
	}

	public List<IFieldDefinition> getControlFieldDefinitions(OpenpagesSession session)
	{
		return getFieldDefinitions(session, controlFields);
	}

	public List<String> getControlFields()
	{
		return controlFields;
	}

	/**
	 * Calls the metadata service on each invocation without storing the result, and returns null
	 * when requirementFields is null.
	 */
	public List<IFieldDefinition> getRequirementFieldDefinitions(OpenpagesSession session)
	{
		return getFieldDefinitions(session, requirementFields);
	}

	public List<String> getRequirementFields()
	{
		return requirementFields;
	}

	public Integer getResultLimit()
	{
		return resultLimit;
	}

	/**
	 * Neither option calls setSingle, so both report false from getSingle, unlike the library
	 * control option in ControlMapperConfig.
	 */
	public List<SourceOption> getSourceOptions(OpenpagesSession session) throws OpenpagesServiceException, OpenpagesSessionException, LocaleNotFoundException
	{
		List<SourceOption> list = new LinkedList<SourceOption>();
		String label = I18NClient.getApplicationText("rcm.obligationmapper.label.source_option.control", I18NClient.getCurrentUserLocale(session));
		SourceOption so = new SourceOption("control", label);
		list.add(so);

		label = I18NClient.getApplicationText("rcm.obligationmapper.label.source_option.requirement", I18NClient.getCurrentUserLocale(session));
		so = new SourceOption("requirement", label);
		list.add(so);

		return list;
	}

	public void setControlFields(List<String> controlFields)
	{
		this.controlFields = controlFields;
	}

	public void setRequirementFields(List<String> requirementFields)
	{
		this.requirementFields = requirementFields;
	}

	public void setResultLimit(Integer resultLimit)
	{
		this.resultLimit = resultLimit;
	}
}
