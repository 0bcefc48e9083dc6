/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.api.resource;

public enum IncludeAssociations {
    NONE, PARENT, CHILD
}
