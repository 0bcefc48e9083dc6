/* Stand-in for OpenPages: the mail outbox. There is no mail server here: a mail is kept and logged. */
package openpages.standin;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Outbox {
    public static class Mail {
        private final String from;
        private final String to;
        private final String subject;
        private final String body;

        Mail(String from, String to, String subject, String body) {
            this.from = from;
            this.to = to;
            this.subject = subject;
            this.body = body;
        }

        public String getFrom() { return from; }
        public String getTo() { return to; }
        public String getSubject() { return subject; }
        public String getBody() { return body; }
    }

    private static final Logger LOG = LogManager.getLogger(Outbox.class);
    private static final List<Mail> MAILS = new ArrayList<Mail>();

    public static synchronized void send(String from, String to, String subject, String body) {
        MAILS.add(new Mail(from, to, subject, body));
        LOG.info("Mail from {} to {}, subject: {}\n{}", from, to, subject, body);
    }

    public static synchronized List<Mail> getMails() {
        return new ArrayList<Mail>(MAILS);
    }
}
