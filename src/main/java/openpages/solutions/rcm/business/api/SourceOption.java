/*
 * Holds one selectable source as a value/label pair plus a single flag. The flag stays false
 * unless setSingle is called, as ControlMapperConfig does for its library control option.
 */
package openpages.solutions.rcm.business.api;

public class SourceOption
{
	private String label;
	private boolean single;
	private String value;
	
	public SourceOption()
	{
	}

	public SourceOption(String value, String label)
	{
		this.value = value;
		this.label = label;
	}
	
	public String getLabel()
	{
		return label;
	}

	public boolean getSingle()
	{
		return single;
	}
	
	public String getValue()
	{
		return value;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public void setSingle(boolean single)
	{
		this.single = single;
	}
	
	public void setValue(String value)
	{
		this.value = value;
	}
}
