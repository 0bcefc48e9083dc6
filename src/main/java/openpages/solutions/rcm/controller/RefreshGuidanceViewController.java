/*
 * Serves the refresh guidance page for one object. The object is named by the oid request
 * parameter, which is passed into the model together with the RCM version before the inherited
 * initBaseView picks the view.
 */
package openpages.solutions.rcm.controller;

import com.openpages.apps.common.i18n.I18NClient;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import openpages.solutions.rcm.controller.base.AbstractViewController;
import openpages.solutions.rcm.util.RCMVersion;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class RefreshGuidanceViewController extends AbstractViewController
{
    private static final String REFRESH_GUIDANCE_VIEW = "RCM_RefreshGuidance";

    @Override
    protected String getViewTitle( HttpServletRequest request, Model model )
    {
        // Fallback title, used when the localized lookup throws.
        String key = "rcm.refreshguidance.title";
        try
        {

            return I18NClient.getApplicationText("rcm.refreshguidance.title", request);
        }
        catch (Exception e)
        {
            logger.error(e);
            return key;
        }
    }

    @RequestMapping(value = { "/refreshguidance" })
    public String showRefreshGuidance( Model model, HttpSession session, HttpServletRequest request, HttpServletResponse response, @RequestParam(value="oid") String oid ) throws Exception
    {
        model.addAttribute("version", RCMVersion.VERSION);
        // Hands the object id to the page under the "oid" attribute.
        model.addAttribute("oid",oid);
        return initBaseView(REFRESH_GUIDANCE_VIEW, null, null, null, model, session, request, response);

    }

}
