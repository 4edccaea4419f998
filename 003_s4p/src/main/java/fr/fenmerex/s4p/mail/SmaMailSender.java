package fr.fenmerex.s4p.mail;

import javax.mail.internet.MimeMessage;
import javax.naming.NamingException;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.mail.MailException;
import org.springframework.mail.MailSendException;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.util.Assert;

/**
 * Extention de JavaMailSender qui:
 * <ul>
 *   <li>configure le server smtp grace au nom de domaine.</li>
 * </ul>
 */
public class SmaMailSender extends JavaMailSenderImpl implements InitializingBean {

	private boolean resolveHostBeforeSend = true;
	private String domainDns = "mail-domain.example";

	@Override
	public void afterPropertiesSet() throws Exception {
		// A blank domain stops the bean at startup rather than at the first send, since every host
		// lookup below needs this domain.
		Assert.isTrue(StringUtils.isNotBlank(domainDns), "domainDns ne peut pas être null!");

		// A host set explicitly in configuration is kept as is; the DNS lookup only fills in a
		// missing one.
		if (getHost() == null) {
			setHost(SmtpServerLocator.findBestSMTPHost(domainDns, null));
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * org.springframework.mail.javamail.JavaMailSenderImpl#doSend(javax.mail.
	 * internet.MimeMessage[], java.lang.Object[])
	 */
	@Override
	protected void doSend(MimeMessage[] mimeMessages, Object[] originalMessages) throws MailException {
		// Si nécessaire, on résoud dynamiquement l'host smtp avant l'envoi.
		if (resolveHostBeforeSend) {
			try {
				// The current host goes to the locator along with the domain, and whatever it
				// returns replaces the host for this send and all later ones.
				this.setHost(SmtpServerLocator.findBestSMTPHost(domainDns, getHost()));

			} catch (NamingException ex) {
				// The naming error is wrapped so callers only deal with Spring's MailException
				// family, as with any other send failure.
				throw new MailSendException("Error resolving SMTP Host!", ex);
			}
		}

		// Sending runs only after the host has been resolved, so a failed lookup means no message
		// is sent.
		super.doSend(mimeMessages, originalMessages);
	}

	public void setDomainDns(String domainDns) {
		this.domainDns = domainDns;
	}

	public String getDomainDns() {
		return domainDns;
	}

	/**
	 * @param resolveHostBeforeSend
	 *            if true, le server smtp sera resolu avant chaque envoi. <b>Defaut: true</b>.
	 */
	public void setResolveHostBeforeSend(boolean resolveHostBeforeSend) {
		this.resolveHostBeforeSend = resolveHostBeforeSend;
	}
}
