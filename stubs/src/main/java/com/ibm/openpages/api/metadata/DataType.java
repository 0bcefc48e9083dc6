/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.api.metadata;

public enum DataType {
    ID, STRING, ENUM, MULTI_ENUM, INTEGER, FLOAT, BOOLEAN, DATE, CURRENCY, REFERENCE
}
