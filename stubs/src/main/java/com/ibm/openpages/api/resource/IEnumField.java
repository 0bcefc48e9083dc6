/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.api.resource;

import com.ibm.openpages.api.metadata.IEnumValue;

public interface IEnumField extends IField {
    IEnumValue getEnumValue();
}
