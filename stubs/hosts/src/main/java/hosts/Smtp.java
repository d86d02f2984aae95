package hosts;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.internet.MimeMessage;

/**
 * Stand-in for the company mail server (SMTP): the GreenMail library's SMTP server on 127.0.0.1, which accepts any
 * mail and keeps it in the mailboxes of its receivers ({@link #received()}).
 */
public class Smtp {

    private static GreenMail greenMail;

    static void start(int port) {
        greenMail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
    }

    /** Every mail received so far. */
    public static MimeMessage[] received() {
        return greenMail.getReceivedMessages();
    }
}
