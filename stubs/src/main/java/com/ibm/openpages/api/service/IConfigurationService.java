/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.api.service;

import com.ibm.openpages.api.configuration.IProfile;

public interface IConfigurationService {
    IProfile getPreferredProfile();

    /** The current reporting period: null, the only period the stand-in has. */
    Object getCurrentReportingPeriod();
}
