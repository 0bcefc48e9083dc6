/*
 * Fixed set of four statuses, each identified by a display key. The private constructor makes
 * these constants the only instances, so getInstance returns the same objects and == comparisons
 * hold.
 */
package openpages.solutions.rcm.business.api;

public class Status
{
	public static final Status AWAITING_APPROVAL = new Status("Awaiting Approval");
	public static final Status AWAITING_ASSESSMENT = new Status("Awaiting Assessment");
	public static final Status COMPLETE = new Status("Complete");
	public static final Status NOT_STARTED = new Status("Not Started");
		
	public static Status[] getAll()
	{
		return new Status[] { NOT_STARTED, AWAITING_ASSESSMENT, AWAITING_APPROVAL, COMPLETE };
	}
	
	/**
	 * Exact, case-sensitive match against each key in getAll order, so "complete" or a null key
	 * finds nothing and yields null.
	 */
	public static Status getInstance(String key)
	{
		for (Status rv : getAll())
		{
			if (rv.getKey().equals(key))
			{
				return rv;
			}
		}
		
		return null;
	}
	
	private final String key;
	
	private Status(String key)
	{
		this.key = key;
	}
	
	public String getKey()
	{
		return key;
	}
}
