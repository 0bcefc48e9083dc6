/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.apps.common;

import com.ibm.openpages.api.service.IConfigurationService;
import com.ibm.openpages.api.service.IServiceFactory;
import com.openpages.sdk.admin.configuration.IConfig;

import javax.servlet.http.HttpServletRequest;

public interface IServiceHelper {
    IServiceFactory getServiceFactory(HttpServletRequest request, IConfig config) throws Exception;

    String getLocalizedApplicationText(IConfigurationService configurationService, String key) throws Exception;
}
