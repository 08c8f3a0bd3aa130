/*
 * Writes one-element XML files to the app's private storage and reads them back through the DOM
 * parser, with forgiving attribute parsing and a colour fade helper. Writing calls startDoc, then
 * writeAttribute once per value, then endDoc, which closes the element and saves the whole text.
 * Reading calls openDoc, then loadDoc, then closeOpenDoc. GameActivity.onCreate sets the static
 * context, and that must happen before any file is opened.
 */
package com.prilanor.engine;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Saves and reads small XML files in the app's private storage, and colour helpers.
 */
public class MiscHelper {
	static Context context;

	public static xmlDocWriter startDoc(String file, String rootName) {
		xmlDocWriter w = new xmlDocWriter();
		// The root start tag is left open so that writeAttribute can append to it.
		w.writer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<").append(rootName);
		return w;
	}

	public static void writeAttribute(xmlDocWriter w, String name, String value) {
		// & is replaced first so that the entities added afterwards are not escaped twice: a&b"<c>
		// becomes a&amp;b&quot;&lt;c>.
		w.writer.append(' ').append(name).append("=\"").append(value.replace("&", "&amp;").replace("\"", "&quot;")
				.replace("<", "&lt;")).append('"');
	}

	public static void endDoc(xmlDocWriter w, String file, String rootName) {
		// The root closes with an empty body; the file is replaced in full as UTF-8.
		w.writer.append("></").append(rootName).append(">\n");
		try (FileOutputStream out = context.openFileOutput(file, Context.MODE_PRIVATE)) {
			out.write(w.writer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new RuntimeException("cannot save " + file, e);
		}
	}

	/**
	 * Null when the file does not exist.
	 */
	public static xmlDoc openDoc(String file) {
		try {
			// A missing file makes openFileInput throw, and that becomes the null result.
			return new xmlDoc(new InputStreamReader(context.openFileInput(file), StandardCharsets.UTF_8));
		} catch (Exception e) {
			return null;
		}
	}

	public static xmlDoc openDoc(Reader reader) {
		return new xmlDoc(reader);
	}

	/**
	 * The root element, or null when the document cannot be read.
	 */
	public static Element loadDoc(xmlDoc doc) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(doc.reader))
					.getDocumentElement();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 0 when the attribute is missing or no number.
	 */
	public static int parseIntegerOfElementAttribute(Element e, String name) {
		try {
			// A missing attribute reads as an empty string, which fails to parse and gives 0; a
			// null element also ends in 0.
			return Integer.parseInt(e.getAttribute(name));
		} catch (Exception ex) {
			return 0;
		}
	}

	public static boolean parseBooleanOfElementAttribute(Element e, String name) {
		// True only for the text true, in any letter case.
		return e != null && Boolean.parseBoolean(e.getAttribute(name));
	}

	public static void closeOpenDoc(xmlDoc doc) {
		try {
			// Errors from close are ignored.
			doc.reader.close();
		} catch (Exception e) {
		}
	}

	/**
	 * dst = src faded by alpha (0..1), all four channels.
	 */
	public static void getNewColorFromAlpha(Color src, Color dst, float alpha) {
		// Channels are truncated: A of 255 at alpha 0.5 gives 127.
		dst.A = (int) (src.A * alpha);
		dst.R = (int) (src.R * alpha);
		dst.G = (int) (src.G * alpha);
		dst.B = (int) (src.B * alpha);
	}
}
