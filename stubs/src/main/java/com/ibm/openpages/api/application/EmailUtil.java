/* Stand-in for the IBM OpenPages host API, written from the RCM plug-in's calls only; not OpenPages code. */
package com.ibm.openpages.api.application;

import java.text.MessageFormat;

import openpages.standin.Outbox;
import openpages.standin.Texts;

/** Resolves subject and body from the text keys in the recipient's locale and hands the mail to the outbox. */
public class EmailUtil {
    public static void sendEmail(EmailOptions options) {
        String subject = Texts.get(options.getSubjectTextKey(), options.getLocale());
        String body = MessageFormat.format(Texts.get(options.getBodyTextKey(), options.getLocale()), (Object[]) options.getBodyParams());
        Outbox.send(options.getFromAddress(), options.getRecipients(), subject, body);
    }
}
