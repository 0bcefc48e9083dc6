/*
 * Plain holder for a filter request: a complex query string, a list of FilterCriteria and a list
 * of selected ids. Each stays null until its setter is called.
 */
package openpages.solutions.rcm.controller.json.model;

import java.util.List;

import openpages.solutions.rcm.business.api.FilterCriteria;

public class JSONFilter {

	private String complexQuery;
	private List<FilterCriteria> filter;
	private List<String> selectedIds;
	
	/**
	 * Constructor for JSON Filter
	 */
	public JSONFilter() {
	}

	public String getComplexQuery() {
		return complexQuery;
	}

	public List<FilterCriteria> getFilter() {
		return filter;
	}
	
	public List<String> getSelectedIds() {
		return this.selectedIds;
	}

	public void setComplexQuery(String complexQuery) {
		this.complexQuery = complexQuery;
	}

	public void setFilter(List<FilterCriteria> filter) {
		this.filter = filter;
	}

	public void setSelectedIds(List<String> selectedIds) {
		this.selectedIds = selectedIds;
	}
}
