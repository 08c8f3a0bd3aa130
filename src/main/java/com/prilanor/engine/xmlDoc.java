package com.prilanor.engine;

import java.io.Reader;

/**
 * An XML document opened for reading.
 */
public class xmlDoc {
	Reader reader;

	xmlDoc(Reader reader) {
		this.reader = reader;
	}
}
