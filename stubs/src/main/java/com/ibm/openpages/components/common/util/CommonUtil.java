/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.components.common.util;

import javax.servlet.http.HttpServletRequest;

public class CommonUtil {
    /** The context-relative path of an object type's icon. */
    public static String getViewIconForObject(HttpServletRequest request, String objectType) {
        return "/images/icons/" + objectType + ".png";
    }
}
