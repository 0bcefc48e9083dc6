/*
 * Builds three kinds of OpenPages URLs from a request or a configured property: a process history
 * report preview, an object type icon and an object view page.
 */
package openpages.solutions.rcm.util;

import com.ibm.openpages.components.common.util.CommonUtil;
import com.openpages.aurora.common.AuroraEnv;

import java.text.MessageFormat;

import javax.servlet.http.HttpServletRequest;

public class RCMUtil {

    /**
     * The report URL is relative to the web application's context path; procId 42 yields a query
     * string ending &processId=42&forwardNonInteractive=true.
     */
    public static String getBackendProcessURL(HttpServletRequest request, long procId) {
        StringBuilder sb = new StringBuilder();
        sb.append(request.getContextPath());
        sb.append("/report.tree.post.do?submitAction=preview");
        sb.append("&reportPath=%2F_cw_channels%2FReporting%2FHidden Reports%2FProcess History.pagespec");
        sb.append("&actor=_self_");
        sb.append("&processId=");
        sb.append(procId);
        sb.append("&forwardNonInteractive=true");

        return sb.toString();
    }

    /**
     * Build the URL for the icon of an OpenPages Object
     * 
     * @param request
     * @param objectType
     * @return String
     */
    public static String getIconURL(HttpServletRequest request, String objectType) {
        return request.getContextPath() + CommonUtil.getViewIconForObject(request, objectType);
    }

    /**
     * Build the url of an Object's view page.
     * 
     * @param id
     * @return String
     */
    public static String getObjectURL(String id) {
        StringBuilder sb = new StringBuilder();

        String applicationUrl = AuroraEnv.getProperty("application.url.path");

        sb.append(applicationUrl);
        // A slash is added only when missing, so base paths .../app and .../app/ both give
        // .../app/view.resource.do?fileId=<id>.
        if (!applicationUrl.endsWith("/")) {
            sb.append("/");
        }
        sb.append(MessageFormat.format("view.resource.do?fileId={0}", id));

        return sb.toString();
    }

}
