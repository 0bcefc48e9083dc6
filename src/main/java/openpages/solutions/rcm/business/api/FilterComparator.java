/*
 * Pairs a filter comparator's value with its shown label; the constructor takes the value first.
 */
package openpages.solutions.rcm.business.api;

public class FilterComparator
{
	private String label;
	private String value;

	public FilterComparator(String value, String label)
	{
		this.value = value;
		this.label = label;
	}
	
	public String getLabel()
	{
		return label;
	}

	public String getValue()
	{
		return value;
	}
}
