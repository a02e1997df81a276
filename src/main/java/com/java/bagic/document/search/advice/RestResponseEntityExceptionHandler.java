/*
 * Turns exceptions thrown while handling requests into JSON Error bodies with a matching HTTP
 * status. Spring picks the handler whose listed exception type matches what was thrown. Each
 * handler builds an Error from the fixed label "error", the status, a message and detail text,
 * then returns it with that same status. The request parameter is accepted but never read.
 */
package com.java.bagic.document.search.advice;

import com.java.bagic.document.search.exception.DocumentNotFound;

import java.util.Arrays;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

@ControllerAdvice
public class RestResponseEntityExceptionHandler extends ResponseEntityExceptionHandler {

	/**
	 * Argument and state errors map to 409; the response carries a fixed summary as its message
	 * and the exception's own message as detail.
	 */
	@ExceptionHandler(value = { IllegalArgumentException.class, IllegalStateException.class })
	protected ResponseEntity<com.java.bagic.document.search.model.Error> handleConflict(RuntimeException ex,
			WebRequest request) {
		String bodyOfResponse = "Conflict in either Argument or State.";
		com.java.bagic.document.search.model.Error error = new com.java.bagic.document.search.model.Error("error",
				HttpStatus.CONFLICT, bodyOfResponse, ex.getMessage());
		return new ResponseEntity<>(error, HttpStatus.CONFLICT);
	}

	/**
	 * A missing document record maps to 500, with the exception message as the message and the
	 * whole stack trace flattened into one bracketed, comma-separated string by Arrays.toString as
	 * detail.
	 */
	@ExceptionHandler(value = { DocumentNotFound.class })
	protected ResponseEntity<com.java.bagic.document.search.model.Error> documentExceptionsHandler(RuntimeException ex,
			WebRequest request) {
		com.java.bagic.document.search.model.Error error = new com.java.bagic.document.search.model.Error("error",
				HttpStatus.INTERNAL_SERVER_ERROR, ex.getMessage(), Arrays.toString(ex.getStackTrace()));
		return new ResponseEntity<>(error, HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
	/**
	 * Null pointer errors map to 400, using the same message and stack-trace layout as the handler
	 * above.
	 */
	@ExceptionHandler(value = { NullPointerException.class })
	protected ResponseEntity<com.java.bagic.document.search.model.Error> nullPointerHandler(RuntimeException ex,
			WebRequest request) {
		com.java.bagic.document.search.model.Error error = new com.java.bagic.document.search.model.Error("error",
				HttpStatus.BAD_REQUEST, ex.getMessage(), Arrays.toString(ex.getStackTrace()));
		return new ResponseEntity<>(error, HttpStatus.BAD_REQUEST);
	}
}
