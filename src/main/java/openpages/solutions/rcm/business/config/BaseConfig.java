/*
 * Base for the solution configuration classes. Its constructor copies the root entity folder, the
 * library folders and the library ID field names from SolutionConfig into plain fields, grouping
 * the library values in a nested LibraryConfig. Subclasses call it through super and then use the
 * static helpers getInt, toSimpleList and toSimpleMap to turn raw property values into integers,
 * string lists and string maps.
 */
package openpages.solutions.rcm.business.config;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class BaseConfig
{
	/**
	 * Only BaseConfig can construct this, since its constructor is private, but its setters are
	 * public, so anyone holding getLibraryConfig's result can change the values.
	 */
	public static class LibraryConfig
	{
		private String controlLibIdField;
		
		private String controlLibraryFolder;
		
		private String requirementEvaluationLibIdField;
		
		private String requirementLibIdField;
		
		private String requirementLibraryFolder;
		
		private String themeLibIdField;
		
		private String themeLibraryFolder;
		
		private LibraryConfig()
		{
			
		}

		public String getControlLibIdField()
		{
			return controlLibIdField;
		}

		public String getControlLibraryFolder()
		{
			return controlLibraryFolder;
		}

		public String getRequirementEvaluationLibIdField()
		{
			return requirementEvaluationLibIdField;
		}

		public String getRequirementLibIdField()
		{
			return requirementLibIdField;
		}

		public String getRequirementLibraryFolder()
		{
			return requirementLibraryFolder;
		}

		public String getThemeLibIdField()
		{
			return themeLibIdField;
		}

		public String getThemeLibraryFolder()
		{
			return themeLibraryFolder;
		}

		public void setControlLibIdField(String controlLibIdField)
		{
			this.controlLibIdField = controlLibIdField;
		}

		public void setControlLibraryFolder(String controlLibraryFolder)
		{
			this.controlLibraryFolder = controlLibraryFolder;
		}

		public void setRequirementEvaluationLibIdField(String requirementEvaluationLibIdField)
		{
			this.requirementEvaluationLibIdField = requirementEvaluationLibIdField;
		}

		public void setRequirementLibIdField(String requirementLibIdField)
		{
			this.requirementLibIdField = requirementLibIdField;
		}

		public void setRequirementLibraryFolder(String requirementLibraryFolder)
		{
			this.requirementLibraryFolder = requirementLibraryFolder;
		}
		
		public void setThemeLibIdField(String themeLibIdField)
		{
			this.themeLibIdField = themeLibIdField;
		}
		
		public void setThemeLibraryFolder(String themeLibraryFolder)
		{
			this.themeLibraryFolder = themeLibraryFolder;
		}
	}
	
	private static final String LIB_ID_FIELD_CONTROL = "base_libIdField_control";
	
	private static final String LIB_ID_FIELD_REQUIREMENT = "base_libIdField_requirement";
	
	private static final String LIB_ID_FIELD_REQUIREMENT_EVALUATION = "base_libIdField_requirementEvaluation";
	
	private static final String LIB_ID_FIELD_THEME = "base_libIdField_theme";
	
	private static final String LIBRARY_FOLDER_CONTROL = "base_libraryFolder_control";
	
	private static final String LIBRARY_FOLDER_REQUIREMENT = "base_libraryFolder_requirement";
	
	private static final String LIBRARY_FOLDER_THEME = "base_libraryFolder_theme";
	
	private static final String ROOT_FOLDER_ENTITY = "base_rootFolder_entity";

	/**
	 * Accepts an Integer as is, or parses the text form of anything else. "25" gives 25, and a
	 * Long 25 gives 25 via "25", while " 25", "2.5" or null give null rather than an exception.
	 */
	protected static Integer getInt(Object val)
	{
		if (val instanceof Integer)
		{
			return (Integer) val;
		}
		else if (val != null)
		{
			try
			{
				return Integer.parseInt(val.toString());
			}
			catch (NumberFormatException e)
			{
			}
		}
		
		return null;
	}
	
	/**
	 * Expects a list of maps and collects each map's "value" entry in order; for example, [{value:
	 * A}, {value: B}] gives [A, B].
	 */
	@SuppressWarnings("unchecked")
	protected static List<String> toSimpleList(Object list)
	{
		if (list instanceof List)
		{
			List<String> out = new LinkedList<String>();
			List<Object> li = (List<Object>) list;
			
			for (Object entry : li)
			{
				if (entry instanceof Map)
				{
					Map<String, String> map = (Map<String, String>) entry;
					out.add(map.get("value"));
				}
				else
				{
					// One non-map entry discards everything collected so far and returns null; any
					// input that is not a List returns null too.
					return null;
				}
			}
			
			return out;
		}
		
		return null;
	}
	
	/**
	 * Works like toSimpleList, but each "value" entry is a key|value string split on a literal
	 * pipe. A later duplicate key overwrites an earlier one in the HashMap.
	 */
	@SuppressWarnings("unchecked")
	protected static Map<String, String> toSimpleMap(Object list)
	{
		if (list instanceof List)
		{
			Map<String, String> out = new HashMap<String, String>();
			List<Object> li = (List<Object>) list;
			
			for (Object entry : li)
			{
				if (entry instanceof Map)
				{
					Map<String, String> map = (Map<String, String>) entry;
					// each value holds a "key|value" pair
					String value = map.get("value");
					// Pattern.quote is needed because split takes a regex, and a bare | would
					// match the empty string. A map with no value entry makes this throw
					// NullPointerException.
					String[] arr = value.split(Pattern.quote("|"));
					
					// Entries that do not split into exactly two parts are skipped: "a|b" maps a
					// to b, while "a|b|c" and "a" are dropped. "a|" is dropped too, because split
					// removes its trailing empty part.
					if (arr.length == 2)
					{
						out.put(arr[0], arr[1]);
					}
				}
				else
				{
					return null;
				}
			}
			
			return out;
		}
		
		return null;
	}
	
	private LibraryConfig libraryConfig;
	
	private String rootEntityFolder;
	
	/**
	 * Being protected, this only runs as the first step of a subclass constructor. Each property
	 * is cast to String, so a non-string value throws ClassCastException and an absent one stays
	 * null.
	 */
	protected BaseConfig(SolutionConfig config)
	{
		setRootEntityFolder((String) config.getProperty(ROOT_FOLDER_ENTITY));
		
		LibraryConfig libConfig = new LibraryConfig();
		libConfig.setControlLibraryFolder((String) config.getProperty(LIBRARY_FOLDER_CONTROL));
		libConfig.setRequirementLibraryFolder((String) config.getProperty(LIBRARY_FOLDER_REQUIREMENT));
		libConfig.setThemeLibraryFolder((String) config.getProperty(LIBRARY_FOLDER_THEME));
		libConfig.setControlLibIdField((String) config.getProperty(LIB_ID_FIELD_CONTROL));
		libConfig.setRequirementLibIdField((String) config.getProperty(LIB_ID_FIELD_REQUIREMENT));
		libConfig.setRequirementEvaluationLibIdField((String) config.getProperty(LIB_ID_FIELD_REQUIREMENT_EVALUATION));
		libConfig.setThemeLibIdField((String) config.getProperty(LIB_ID_FIELD_THEME));
		setLibraryConfig(libConfig);
	}

	public LibraryConfig getLibraryConfig()
	{
		return libraryConfig;
	}

	public String getRootEntityFolder()
	{
		return rootEntityFolder;
	}

	public void setLibraryConfig(LibraryConfig libraryConfig)
	{
		this.libraryConfig = libraryConfig;
	}

	public void setRootEntityFolder(String rootEntityFolder)
	{
		this.rootEntityFolder = rootEntityFolder;
	}
	
	
}
