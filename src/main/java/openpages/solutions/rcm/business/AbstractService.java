/*
 * Root of the service hierarchy, giving subclasses one way to obtain an OpenPages API service
 * factory bound to a given SDK session.
 */
package openpages.solutions.rcm.business;

import com.ibm.openpages.api.Context;
import com.ibm.openpages.api.service.IServiceFactory;
import com.ibm.openpages.api.service.ServiceFactory;
import com.openpages.sdk.OpenpagesSession;

public abstract class AbstractService {

    protected static IServiceFactory getServiceFactory(OpenpagesSession session) {
        Context ctx = new Context();
        ctx.put("com.ibm.openpages.sdk.service.session", session);
        return ServiceFactory.getServiceFactory(ctx);
    }
}
