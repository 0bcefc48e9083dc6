/*
 * Mutable holder for one filter: a field name, the values to match, and a comparator string,
 * usually one of the four constants below.
 */
package openpages.solutions.rcm.business.api;

public class FilterCriteria {
	public static final String CONTAINS = "CONTAINS";
	public static final String ENDS_WITH = "ENDS_WITH";
	public static final String EQUALS = "EQUALS";
	public static final String STARTS_WITH = "STARTS_WITH";
	/**
	 * Neither constructor sets this, so it stays null until setComparator is called.
	 */
	private String comparator;
	private String field;
	/**
	 * The array reference is stored as given, so later changes to the caller's array show through.
	 */
	private String[] values;
	
	public FilterCriteria() {
		
	}
	
	public FilterCriteria(String field, String[] values) {
		this.field = field;
		this.values = values;
	}
	
	public String getComparator() {
		return comparator;
	}
	public String getField() {
		return field;
	}
	public String[] getValues() {
		return values;
	}
	public void setComparator(String comparator) {
		this.comparator = comparator;
	}
	
	public void setField(String field) {
		this.field = field;
	}
	
	public void setValues(String[] values) {
		this.values = values;
	}
}
