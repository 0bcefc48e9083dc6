/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.apps.common;

import com.openpages.sdk.admin.configuration.ConfigIssue;
import com.openpages.sdk.admin.configuration.IConfig;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public interface IConfigValidator {
    List<ConfigIssue> validate(HttpServletRequest request, IServiceHelper serviceHelper, IConfig config) throws Exception;
}
