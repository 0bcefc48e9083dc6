/*
 * Shared base for the mapper configurations. It resolves configured field names into field
 * definitions through the metadata service, and builds a fixed list of four filter comparators
 * with labels in the session user's locale. Subclasses pass their grid field lists to
 * getFieldDefinitions and call super so that BaseConfig loads the common settings first.
 */
package openpages.solutions.rcm.business.config;

import com.ibm.openpages.api.metadata.IFieldDefinition;
import com.ibm.openpages.api.service.local.metadata.MetaDataServiceImpl;
import com.openpages.apps.common.i18n.I18NClient;
import com.openpages.sdk.OpenpagesServiceException;
import com.openpages.sdk.OpenpagesSession;
import com.openpages.sdk.OpenpagesSessionException;
import com.openpages.sdk.i18n.LocaleNotFoundException;

import java.util.LinkedList;
import java.util.List;

import openpages.solutions.rcm.business.api.FilterComparator;

public abstract class AbstractObjectMapperConfig extends BaseConfig
{
	/**
	 * Null in, null out, so a missing or malformed grid-field property propagates as null.
	 * Otherwise the result holds one definition per name in list order, duplicates included, from
	 * a metadata service created for this call.
	 */
	protected static List<IFieldDefinition> getFieldDefinitions(OpenpagesSession session, List<String> fieldnames)
	{
		if (fieldnames == null) return null;
		
		List<IFieldDefinition> li = new LinkedList<IFieldDefinition>();
		
		MetaDataServiceImpl md = new MetaDataServiceImpl(session);
		for (String field : fieldnames)
		{
			li.add(md.getField(field));
		}
		
		return li;
	}

	
	protected AbstractObjectMapperConfig(SolutionConfig config)
	{
		super(config);
	}
	
	/**
	 * The order is fixed: EQUALS, CONTAINS, STARTS_WITH, ENDS_WITH. The locale is looked up again
	 * for each label, and any lookup failure aborts with the declared exceptions instead of
	 * returning a partial list.
	 */
	public List<FilterComparator> getFilterComparators(OpenpagesSession session) throws OpenpagesServiceException, OpenpagesSessionException, LocaleNotFoundException
	{
		List<FilterComparator> list = new LinkedList<FilterComparator>();
		String label = I18NClient.getApplicationText("rcm.global.helper.label.filter.comparator.equals", I18NClient.getCurrentUserLocale(session));
		FilterComparator comparator = new FilterComparator("EQUALS", label);
		list.add(comparator);

		label = I18NClient.getApplicationText("rcm.global.helper.label.filter.comparator.contains", I18NClient.getCurrentUserLocale(session));
		comparator = new FilterComparator("CONTAINS", label);
		list.add(comparator);

		label = I18NClient.getApplicationText("rcm.global.helper.label.filter.comparator.starts_with", I18NClient.getCurrentUserLocale(session));
		comparator = new FilterComparator("STARTS_WITH", label);
		list.add(comparator);

		label = I18NClient.getApplicationText("rcm.global.helper.label.filter.comparator.ends_with", I18NClient.getCurrentUserLocale(session));
		comparator = new FilterComparator("ENDS_WITH", label);
		list.add(comparator);

		return list;

	}
}
