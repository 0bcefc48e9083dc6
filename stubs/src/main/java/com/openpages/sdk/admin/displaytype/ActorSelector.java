/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.openpages.sdk.admin.displaytype;

/** Shows a field whose value holds user and group names separated by "$;". */
public class ActorSelector implements IDisplayType {
}
