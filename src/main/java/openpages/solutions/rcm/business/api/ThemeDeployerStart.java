/*
 * Mutable holder for a control option string, a list of entry Ids and one Id, all null until set;
 * the list setter keeps the caller's reference rather than a copy.
 */
package openpages.solutions.rcm.business.api;

import com.ibm.openpages.api.metadata.Id;

import java.util.List;

public class ThemeDeployerStart
{
	private String controlOption;
	private List<Id> entries;
	private Id oid;
	
	public ThemeDeployerStart()
	{
	}

	public String getControlOption()
	{
		return controlOption;
	}

	public List<Id> getEntries()
	{
		return entries;
	}

	public Id getOid()
	{
		return oid;
	}

	public void setControlOption(String controlOption)
	{
		this.controlOption = controlOption;
	}

	public void setEntries(List<Id> entries)
	{
		this.entries = entries;
	}

	public void setOid(Id oid)
	{
		this.oid = oid;
	}
}
