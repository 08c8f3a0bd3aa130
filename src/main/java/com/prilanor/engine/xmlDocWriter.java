package com.prilanor.engine;

/**
 * An XML document being written: one root element whose attributes hold the values.
 */
public class xmlDocWriter {
	public StringBuilder writer = new StringBuilder();
}
