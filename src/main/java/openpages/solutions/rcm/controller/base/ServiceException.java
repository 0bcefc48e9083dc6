package openpages.solutions.rcm.controller.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Error of a REST call: its message and the HTTP status it is answered with.
 */
@JsonIgnoreProperties({ "cause", "stackTrace", "localizedMessage", "suppressed" })
public class ServiceException extends Exception {

	private static final long serialVersionUID = 3861432876453278436L;

	// Jackson writes the message and status as the JSON body; the ignored properties keep the
	// cause and stack trace out of it.
	private final int status;

	public ServiceException(String message, int status) {
		super(message);
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
