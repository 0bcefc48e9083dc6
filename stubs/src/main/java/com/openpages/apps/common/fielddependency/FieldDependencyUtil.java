/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.apps.common.fielddependency;

import com.openpages.sdk.OpenpagesServiceException;
import com.openpages.sdk.OpenpagesSessionException;
import com.openpages.sdk.metadata.dependency.Dependency;
import com.openpages.sdk.repository.AccessDeniedException;
import com.openpages.sdk.repository.Resource;
import com.openpages.sdk.repository.ResourceNotFoundException;

import javax.servlet.http.HttpServletRequest;

import openpages.standin.FieldDef;
import openpages.standin.StoredObject;

public class FieldDependencyUtil {
    /** True when the object holds a value that shows the dependent field. */
    public static boolean evaluate(Dependency dependency, Resource resource, Object context, HttpServletRequest request)
            throws OpenpagesSessionException, OpenpagesServiceException, AccessDeniedException, ResourceNotFoundException {
        return ((FieldDef) dependency).isShownFor((StoredObject) resource);
    }
}
