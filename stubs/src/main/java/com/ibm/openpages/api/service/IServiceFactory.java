/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.api.service;

public interface IServiceFactory {
    IConfigurationService createConfigurationService();

    IMetaDataService createMetaDataService();

    IResourceService createResourceService();

    ISecurityService createSecurityService();
}
