/*
 * Unchecked error for a document ID that matches no stored record.
 */
package com.java.bagic.document.search.exception;

public class DocumentNotFound extends RuntimeException{

	private static final long serialVersionUID = 1L;
	
	public DocumentNotFound(String message) {
		super(message);
	}
}
