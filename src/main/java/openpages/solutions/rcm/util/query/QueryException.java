/*
 * Checked error for the query layer that extends RCMException, so handlers of RCMException also
 * catch it; each constructor passes its message and cause up.
 */
package openpages.solutions.rcm.util.query;

import openpages.solutions.rcm.business.RCMException;

public class QueryException extends RCMException{

	private static final long serialVersionUID = -3368281738675698006L;

	public QueryException(String msg){
		super(msg);
	}
	
	public QueryException(String msg, Throwable th){
		super(msg,th);
	}

	public QueryException(Throwable th) {
		super(th);
	}
	
	
	
}
