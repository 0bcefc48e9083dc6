/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.components.apps;

import com.ibm.openpages.api.service.IConfigurationService;
import com.ibm.openpages.api.service.IServiceFactory;
import com.ibm.openpages.api.service.ServiceFactory;
import com.openpages.apps.common.ConfigService;
import com.openpages.apps.common.IServiceHelper;
import com.openpages.apps.common.util.HttpContext;
import com.openpages.sdk.admin.configuration.ConfigIssue;
import com.openpages.sdk.admin.configuration.IConfig;

import java.util.List;
import java.util.Map;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.ui.Model;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import openpages.standin.Texts;

/** The config calls of an application; the outcome of reload, validate and update is rendered as JSON. */
public class AppRestController {
    /** The view that renders the model as JSON. */
    public static final String JSON_VIEW = "jsonView";

    protected ConfigService configService;

    public IConfig fetchConfig(Model model, HttpServletRequest request, HttpServletResponse response) throws Exception {
        return configService.getConfig();
    }

    public Map<String, Object> fetchConfigMetadata(Model model, HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        return configService.getConfigMetadata();
    }

    public String reloadConfig(Model model, HttpServletRequest request, HttpServletResponse response) throws Exception {
        configService.reload(request, null);
        model.addAttribute("config", configService.getConfig());
        return JSON_VIEW;
    }

    public String validateConfig(Model model, HttpServletRequest request, HttpServletResponse response, IConfig config)
            throws Exception {
        model.addAttribute("issues", validate(request, config));
        return JSON_VIEW;
    }

    /** Saves the config unless the validator finds an error in it. */
    public String updateConfig(Model model, HttpServletRequest request, HttpServletResponse response, IConfig config)
            throws Exception {
        List<ConfigIssue> issues = validate(request, config);
        boolean saved = true;
        for (ConfigIssue issue : issues) {
            saved &= !issue.isError();
        }
        if (saved) {
            configService.saveConfig(config, request);
        }
        model.addAttribute("issues", issues);
        model.addAttribute("saved", saved);
        return JSON_VIEW;
    }

    protected boolean isCurrentUserAdmin() {
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        return HttpContext.getSession(request).getUser().isAdmin();
    }

    private List<ConfigIssue> validate(HttpServletRequest request, IConfig config) throws Exception {
        return configService.getValidator().validate(request, new IServiceHelper() {
            @Override
            public IServiceFactory getServiceFactory(HttpServletRequest request, IConfig config) {
                return ServiceFactory.getServiceFactory(request);
            }

            @Override
            public String getLocalizedApplicationText(IConfigurationService configurationService, String key) {
                return Texts.get(key, Locale.getDefault());
            }
        }, config);
    }
}
