/*
 * Boots the Spring application from the command line, with auto-configuration and component
 * scanning rooted at this package.
 */
package com.java.bagic.document;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class DocumentSearchApplication {

	public static void main(String[] args) {
		SpringApplication.run(DocumentSearchApplication.class, args);
	}

}
