/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.api.service;

import com.ibm.openpages.api.security.IGroup;
import com.ibm.openpages.api.security.IUser;

public interface ISecurityService {
    IUser getCurrentUser();

    /** @return the user, or null when there is none of that name */
    IUser getUser(String name);

    /** @return the group, or null when there is none of that name */
    IGroup getGroup(String name);
}
