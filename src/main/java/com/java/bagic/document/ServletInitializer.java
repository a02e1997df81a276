/*
 * Lets the application start inside an external servlet container by pointing the builder at the
 * same configuration class that main uses.
 */
package com.java.bagic.document;

import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

public class ServletInitializer extends SpringBootServletInitializer {

	@Override
	protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
		return application.sources(DocumentSearchApplication.class);
	}

}
