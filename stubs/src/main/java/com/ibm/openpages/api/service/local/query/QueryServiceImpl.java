/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.api.service.local.query;

import com.ibm.openpages.api.query.IQuery;
import com.ibm.openpages.api.service.IServiceFactory;
import com.openpages.sdk.OpenpagesSession;

import openpages.standin.query.Query;

public class QueryServiceImpl {
    public QueryServiceImpl(OpenpagesSession session, IServiceFactory factory) {
    }

    public IQuery buildQuery(String statement) {
        return new Query(statement);
    }
}
