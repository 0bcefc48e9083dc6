/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.api.query;

public interface IQuery {
    void setPageSize(int size);

    void setHonorPrimary(boolean honorPrimary);

    void setCaseInsensitive(boolean caseInsensitive);

    void setMaxRows(int maxRows);

    ITabularResultSet fetchRows(int start);
}
