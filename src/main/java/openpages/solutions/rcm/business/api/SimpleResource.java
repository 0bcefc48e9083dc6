/*
 * Immutable holder of a resource's id, name and folder; equality and hash code are both drawn from
 * the id alone, so the two always agree.
 */
package openpages.solutions.rcm.business.api;

import com.ibm.openpages.api.metadata.Id;

/**
 * A resource known by id, name and folder; resources are equal when their ids are.
 */
public class SimpleResource implements ISimpleResource {
	private final String folder;
	private final Id id;
	private final String name;

	public SimpleResource(Id id, String name, String folder) {
		this.id = id;
		this.name = name;
		this.folder = folder;
	}

	@Override
	public String getFolder() {
		return folder;
	}

	@Override
	public Id getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof gives false for null and lets a subclass equal a SimpleResource with the same
		// id.
		if (!(obj instanceof SimpleResource)) {
			return false;
		}
		Id other = ((SimpleResource) obj).getId();
		return id == null ? other == null : id.equals(other);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
