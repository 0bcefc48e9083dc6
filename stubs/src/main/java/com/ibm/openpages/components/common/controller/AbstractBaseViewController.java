/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.components.common.controller;

import com.openpages.sdk.OpenpagesServiceException;
import com.openpages.sdk.OpenpagesSessionException;
import com.openpages.sdk.i18n.LocaleNotFoundException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.ui.Model;

/** A screen of an application: its title, help path and icon in the model, then its view. */
public abstract class AbstractBaseViewController {
    protected abstract String getViewTitle(HttpServletRequest request, Model model);

    protected String getHelpContextPath(HttpServletRequest request, String view)
            throws OpenpagesSessionException, OpenpagesServiceException, LocaleNotFoundException {
        return null;
    }

    protected String getViewIcon(HttpServletRequest request, Model model) {
        return null;
    }

    protected String initBaseView(String viewName, Object helpContext, Object viewIcon, Object viewTitle, Model model,
            HttpSession session, HttpServletRequest request, HttpServletResponse response) throws Exception {
        model.addAttribute("title", getViewTitle(request, model));
        model.addAttribute("helpPath", getHelpContextPath(request, viewName));
        model.addAttribute("icon", getViewIcon(request, model));
        return viewName;
    }
}
