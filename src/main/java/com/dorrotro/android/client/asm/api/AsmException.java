/*
 * Carries a failure Outcome as an unchecked exception, with optional details and extensions that
 * chained setters attach after construction.
 */
package com.dorrotro.android.client.asm.api;

import com.dorrotro.android.client.utils.Outcome;

import java.util.List;

public class AsmException extends RuntimeException {

	private final Outcome outcome;
	private String details;
	private List extensions = null;

	public AsmException(Outcome outcome) {
		super(outcome.name());
		this.outcome = outcome;
	}

	public Outcome error() { return outcome; }

	public String getDetails() { return details;}

	public List getExtensions() { return extensions; }


	public AsmException setDetails(String details) {
		this.details = details;
		return this;
	}

	public AsmException setExtensions(List extensions) {
		this.extensions = extensions;
		return this;
	}

	public AsmException(Outcome outcome, String message) {
		// The message is the outcome name, followed by the given text in parentheses, e.g. NAME
		// (timeout); a null message leaves just the name. Details and extensions never enter the
		// message.
		super(outcome.name() + (message != null ? " (" + message + ")" : ""));
		this.outcome = outcome;
		}
	public AsmException(Outcome outcome, String message, Throwable cause) {
		super(outcome.name() + (message != null ? " (" + message + ")" : ""), cause);
		this.outcome = outcome;
		}
	public AsmException(Outcome outcome, Throwable cause) {
		super(outcome.name(), cause);
		this.outcome = outcome;
		}
	}
