/*
 * Tests the mail sender against a local DNS and SMTP pair. A dnsmasq child process answers MX
 * records for mail.test and a plain host record for nomx.test, and the JNDI provider URL system
 * property points DNS lookups at it. GreenMail accepts SMTP on a free loopback port. One test
 * expects the sender to pick the MX with the lowest preference and deliver there; the other
 * expects a domain without MX to keep the current host and an unknown domain to fail the send.
 */
package fr.fenmerex.s4p.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.mail.internet.MimeMessage;
import javax.naming.Context;
import javax.naming.NamingException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mail.MailSendException;
import org.springframework.mail.SimpleMailMessage;

/**
 * Le DNS est un dnsmasq lancé par le test sur 127.0.0.1, le SMTP un GreenMail.
 */
public class SmaMailSenderTest {

    /**
     * Both servers are shared by all tests of the class; they start once before the tests and stop
     * once after them.
     */
    private static Process dnsmasq;
    private static GreenMail greenMail;

    @BeforeClass
    public static void startServers() throws Exception {
        // Binding port 0 and closing the socket gives a port number that dnsmasq then binds on
        // 127.0.0.1.
        int dnsPort;
        try (DatagramSocket udp = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            dnsPort = udp.getLocalPort();
        }
        // The MX records give localhost preference 10 and backup.invalid preference 20, so the
        // best MX, the lowest number, is localhost. With --no-resolv and --local=/test/, names
        // under .test without records are answered as unknown instead of forwarded.
        dnsmasq = new ProcessBuilder("/usr/sbin/dnsmasq", "--no-daemon", "--conf-file=/dev/null", "--pid-file=",
                "--bind-interfaces", "--listen-address=127.0.0.1", "--port=" + dnsPort, "--no-resolv", "--no-hosts",
                "--mx-host=mail.test,backup.invalid,20", "--mx-host=mail.test,localhost,10",
                "--host-record=nomx.test,127.0.0.1", "--local=/test/")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
        // JNDI reads this system property as the DNS context's provider URL, so lookups go to
        // dnsmasq; stopServers clears it again.
        System.setProperty(Context.PROVIDER_URL, "dns://127.0.0.1:" + dnsPort);
        int smtpPort;
        try (ServerSocket tcp = new ServerSocket(0)) {
            smtpPort = tcp.getLocalPort();
        }
        greenMail = new GreenMail(new ServerSetup(smtpPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
        // Gives dnsmasq time to start listening before the first lookup, since the process start
        // does not wait for it.
        Thread.sleep(300); // dnsmasq écoute
    }

    @AfterClass
    public static void stopServers() {
        System.clearProperty(Context.PROVIDER_URL);
        greenMail.stop();
        dnsmasq.destroy();
    }

    @Test
    public void sendsThroughTheBestMxOfTheDomain() throws Exception {
        SmaMailSender sender = new SmaMailSender();
        sender.setDomainDns("mail.test");
        sender.setPort(greenMail.getSmtp().getPort());
        // The test expects afterPropertiesSet to resolve the MX of mail.test and set the host, so
        // localhost (10) wins over backup.invalid (20).
        sender.afterPropertiesSet();
        assertEquals("localhost", sender.getHost());

        SimpleMailMessage message = new SimpleMailMessage();
        message.setFrom("app@mail.test");
        message.setTo("user@mail.test");
        message.setSubject("essai");
        message.setText("bonjour");
        sender.send(message);

        assertTrue(greenMail.waitForIncomingEmail(5000, 1));
        MimeMessage received = greenMail.getReceivedMessages()[0];
        assertEquals("essai", received.getSubject());
    }

    @Test
    public void domainWithoutMxKeepsTheHostAndUnknownDomainFailsTheSend() throws Exception {
        // nomx.test has an address record but no MX, so the current host passed in comes back
        // unchanged.
        assertEquals("smtp.current", SmtpServerLocator.findBestSMTPHost("nomx.test", "smtp.current"));

        SmaMailSender sender = new SmaMailSender();
        sender.setDomainDns("unknown.test");
        sender.setHost("localhost");
        // A host is set, yet the test expects the send to fail on the unknown domain, with the
        // lookup's NamingException as the cause of the MailSendException.
        try {
            sender.send(new SimpleMailMessage());
            fail();
        } catch (MailSendException ex) {
            assertTrue(ex.getCause() instanceof NamingException);
        }
    }
}
