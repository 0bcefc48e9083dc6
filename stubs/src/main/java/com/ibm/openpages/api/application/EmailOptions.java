/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.api.application;

import com.ibm.openpages.api.Context;

import java.util.Locale;

public class EmailOptions {
    private Context context;
    private String fromAddress;
    private String recipients;
    private Locale locale;
    private String subjectTextKey;
    private String bodyTextKey;
    private String[] bodyParams;

    public Context getContext() { return context; }
    public void setContext(Context context) { this.context = context; }
    public String getFromAddress() { return fromAddress; }
    public void setFromAddress(String fromAddress) { this.fromAddress = fromAddress; }
    public String getRecipients() { return recipients; }
    public void setRecipients(String recipients) { this.recipients = recipients; }
    public Locale getLocale() { return locale; }
    public void setLocale(Locale locale) { this.locale = locale; }
    public String getSubjectTextKey() { return subjectTextKey; }
    public void setSubjectTextKey(String subjectTextKey) { this.subjectTextKey = subjectTextKey; }
    public String getBodyTextKey() { return bodyTextKey; }
    public void setBodyTextKey(String bodyTextKey) { this.bodyTextKey = bodyTextKey; }
    public String[] getBodyParams() { return bodyParams; }
    public void setBodyParams(String[] bodyParams) { this.bodyParams = bodyParams; }
}
