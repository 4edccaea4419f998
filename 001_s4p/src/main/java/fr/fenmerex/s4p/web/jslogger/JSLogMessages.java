package fr.fenmerex.s4p.web.jslogger;

import java.util.List;

/**
 * Lot de messages JS posté sur jslogger/log: l'id du lot et ses messages.
 */
public class JSLogMessages {

	private long id;
	private List<JSLogMsg> messages;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public List<JSLogMsg> getMessages() {
		return messages;
	}

	public void setMessages(List<JSLogMsg> messages) {
		this.messages = messages;
	}
}
