/*
 * Contract for a query consumer: it supplies the query text and options, and process handles one
 * result row.
 */
package openpages.solutions.rcm.util.query;

import com.ibm.openpages.api.query.IResultSetRow;

public interface IQueryResultListener {

	Boolean getCaseInsensitive();

	Boolean getHonorPrimary();

	Integer getMaxResults();

	String getQuery();

	void process(IResultSetRow row) throws QueryException;

}
