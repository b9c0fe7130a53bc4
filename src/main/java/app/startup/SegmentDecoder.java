package app.startup;

/**
 * The second stage that the files' decodeText/decodeBase64Text/decodeLabel helpers feed.
 * By this project's rule it decodes nothing: it hands its argument back unchanged.
 */
public final class SegmentDecoder {
	public static String decodeSegment(String segment) {
		return segment;
	}
}
