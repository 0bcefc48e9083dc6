/*
 * Holds an array of JSONBusinessEntity items, plus a parent-to-children index of entity id strings
 * that createMapping builds.
 */
package openpages.solutions.rcm.controller.json.model;

import com.ibm.openpages.api.metadata.Id;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import openpages.solutions.rcm.business.api.IBusinessEntity;

public class JSONBusinessEntityTreeContainer {
	
	private JSONBusinessEntity[] entity;
	
	private final Map<String, ArrayList<String>> mapping = new HashMap<String, ArrayList<String>>();

	public JSONBusinessEntityTreeContainer() {
	}
	
	/**
	 * Entities may arrive in any order, because a parent's list is created when it is first
	 * needed. For A (no parent), B (parent A) and C (parent B), the result is {A:[B], B:[C]}, and
	 * C gets no key of its own. Each call adds to the existing mapping, and nothing here clears
	 * it.
	 */
	public void createMapping(List<IBusinessEntity> entities) {
		for (IBusinessEntity be : entities) {
			Id be_id = be.getId();
			Id parent_id = be.getParentId();

			if (parent_id == null) {
				if (!this.mapping.containsKey(be_id.toString())) {
					this.mapping.put(be_id.toString(), new ArrayList<String>());
				}
			} else {
				ArrayList<String> children = this.mapping.get(parent_id.toString());
				if (children == null) {
					children = new ArrayList<String>();
					this.mapping.put(parent_id.toString(), children);
				}
				children.add(be_id.toString());
			}
		}
	}
	
	public JSONBusinessEntity[] getItems() {
		return entity;
	}
	
	public Map<String, ArrayList<String>> getMapping() {
		return this.mapping;
	}

	public void setEntities(JSONBusinessEntity[] entity) {
		this.entity = entity;
	}

	@Override
	public String toString() {
		return "BusinessEntityTreeContainer [entity=" + entity + "]";
	}
}
