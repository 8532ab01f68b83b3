/*
 * Turns a films XML feed into Media_Item objects with an XmlPullParser in one forward pass. parse
 * positions the parser on the root fileInfo element and readFilms walks its children: a retCode of
 * "0" discards the whole result with null, each film element becomes one Media_Item built by
 * readFilm, and any other element is skipped whole. Each small read method requires the start tag,
 * takes the text through readText and requires the matching end tag. Every reader therefore leaves
 * the parser on its element's end tag, which the surrounding loops depend on.
 */
package com.util.dntmediacenter;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MediaXmlParser {

	/**
	 * A null namespace makes require match the tag name in any namespace, which fits with
	 * namespace processing switched off in parse.
	 */
	private static final String NAMESPACE = null;
	private Context context;

	public MediaXmlParser(Context mcontext) {
		this.context = mcontext;
	}

	public List<Media_Item> parse(final InputStream in)
			throws XmlPullParserException, IOException {
		// The stream is closed here whether parsing succeeds or throws, so callers get it closed
		// in both cases.
		try {
			final XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in, null);
			// Moves past the prolog to the root start tag; the require in readFilms then fails if
			// that root is not fileInfo.
			parser.nextTag();
			return readFilms(parser);
		} finally {
			in.close();
		}
	}

	private List<Media_Item> readFilms(final XmlPullParser parser)
			throws XmlPullParserException, IOException {
		final List<Media_Item> medias = new ArrayList<Media_Item>();
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "fileInfo");
		// The loop ends at the first end tag seen at this level, which is fileInfo's own, because
		// every child is consumed up to its end tag by readRetCode, readFilm or skipElement; text
		// and other events between children are passed over.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			final String name = parser.getName();
			// Starts by looking for the retCode tag
			if (name.equals("retCode")) {
				// Any other retCode value lets parsing go on; "0" returns null even if films were
				// already collected, and Media_UpdateService then saves nothing.
				if (readRetCode(parser).equals("0")) {
					return null;
				}
			} else if (name.equals("film")) {
				medias.add(readFilm(parser));
			} else {
				skipElement(parser);
			}
		}
		return medias;
	}

	private String readRetCode(final XmlPullParser parser)
			throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "retCode");
		final String retCode = readText(parser);
		parser.require(XmlPullParser.END_TAG, NAMESPACE, "retCode");
		return retCode;
	}

	private Media_Item readFilm(final XmlPullParser parser)
			throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "film");
		// Children missing from the film stay null, a repeated child keeps the last value, and
		// child order does not matter.
		String movieId = null;
		String title = null;
		String description = null;
		String rate = null;
		String director = null;
		String imageUrl = null;
		String videoUrl = null;
		String videoLength = null;
		String runningTime = null;
		String genre = null;
		String country = null;
		String category = null;
		String imdb = null;
		String imdb_url = null;
		String viewer = null;
		
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			final String name = parser.getName();
			
			if (name.equals("F_Id")) {
				movieId = readFId(parser);
			} else if (name.equals("Title")) {
				title = readTitle(parser);
			} else if (name.equals("Des")) {
				description = readDes(parser);
			} else if (name.equals("Rate")) {
				rate = readRate(parser);
			} else if (name.equals("Director")) {
				director = readDirector(parser);
			} else if (name.equals("Image_Url")) {
				imageUrl = readImageUrl(parser);
			} else if (name.equals("Video_Url")) {
				videoUrl = readVideoUrl(parser);
			} else if (name.equals("Video_Length")) {
				videoLength = readVideoLength(parser);
			} else if (name.equals("Running_Time")) {
				runningTime = readRunningTime(parser);
			} else if (name.equals("Genre")) {
				genre = readGenre(parser);
			} else if (name.equals("Country")) {
				country = readCountry(parser);
			} else if (name.equals("Category")) {
				category = readCategory(parser);
			} else if (name.equals("Imdb")) {
				imdb = readImdb(parser);
			} else if (name.equals("Imdb_Url")) {
				imdb_url = readImdbUrl(parser);
			} else if (name.equals("Viewer")) {
				viewer = readViewer(parser);
			}else {				
				skipElement(parser);
			}
		}
		// Argument order must match the Media_Item constructor, which takes the values
		// positionally; swapping two would store them in the wrong columns.
		final Media_Item media = new Media_Item(movieId, title, description,
				rate, director, imageUrl, videoUrl, videoLength, runningTime,
				genre, country, category, imdb, imdb_url, viewer);
		return media;
	}

	/**
	 * Each of these readers throws XmlPullParserException if the parser is not on the named start
	 * tag, and again if the element holds a child element, since the end-tag require then does not
	 * match.
	 */
	private String readFId(final XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "F_Id");
		final String id = readText(parser);
		parser.require(XmlPullParser.END_TAG, NAMESPACE, "F_Id");
		return id;
	}

	private String readTitle(final XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "Title");
		final String title = readText(parser);
		parser.require(XmlPullParser.END_TAG, NAMESPACE, "Title");
		return title;
	}

	private String readDes(final XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "Des");
		final String description = readText(parser);
		parser.require(XmlPullParser.END_TAG, NAMESPACE, "Des");
		return description;
	}

	private String readRate(final XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "Rate");
		final String rate = readText(parser);
		parser.require(XmlPullParser.END_TAG, NAMESPACE, "Rate");
		return rate;
	}

	private String readDirector(final XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "Director");
		final String director = readText(parser);
		parser.require(XmlPullParser.END_TAG, NAMESPACE, "Director");
		return director;
	}

	private String readImageUrl(final XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "Image_Url");
		final String imageUrl = readText(parser);
		parser.require(XmlPullParser.END_TAG, NAMESPACE, "Image_Url");
		return imageUrl;
	}

	private String readVideoUrl(final XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "Video_Url");
		final String videoUrl = readText(parser);
		parser.require(XmlPullParser.END_TAG, NAMESPACE, "Video_Url");
		return videoUrl;
	}

	private String readVideoLength(final XmlPullParser parser)
			throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "Video_Length");
		final String videoLength = readText(parser);
		parser.require(XmlPullParser.END_TAG, NAMESPACE, "Video_Length");
		return videoLength;
	}

	private String readRunningTime(final XmlPullParser parser)
			throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "Running_Time");
		final String runningTime = readText(parser);
		parser.require(XmlPullParser.END_TAG, NAMESPACE, "Running_Time");
		return runningTime;
	}

	private String readGenre(final XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "Genre");
		final String genre = readText(parser);
		parser.require(XmlPullParser.END_TAG, NAMESPACE, "Genre");
		return genre;
	}

	private String readCountry(final XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "Country");
		final String country = readText(parser);
		parser.require(XmlPullParser.END_TAG, NAMESPACE, "Country");
		return country;
	}

	private String readCategory(final XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "Category");
		final String category = readText(parser);
		parser.require(XmlPullParser.END_TAG, NAMESPACE, "Category");
		return category;
	}
	
	private String readImdb(final XmlPullParser parser) throws IOException,
	XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "Imdb");
		final String f_imdb = readText(parser);
		parser.require(XmlPullParser.END_TAG, NAMESPACE, "Imdb");
		return f_imdb;
	}
	
	private String readImdbUrl(final XmlPullParser parser) throws IOException,
	XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "Imdb_Url");
		final String f_imdb_url = readText(parser);
		parser.require(XmlPullParser.END_TAG, NAMESPACE, "Imdb_Url");
		return f_imdb_url;
	}
	
	private String readViewer(final XmlPullParser parser) throws IOException,
	XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "Viewer");
		final String f_viewer = readText(parser);
		parser.require(XmlPullParser.END_TAG, NAMESPACE, "Viewer");
		return f_viewer;
	}

	// Reads the text content of the current element, or "" if it has none.
	private String readText(final XmlPullParser parser) throws IOException,
			XmlPullParserException {
		String result = "";
		// For an empty element next lands directly on the end tag, where the caller's require
		// expects it; with text, nextTag steps past the text to that end tag.
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}
		return result;
	}

	/**
	 * Consumes the current element and all its descendants by counting nesting depth, leaving the
	 * parser on its end tag. For <a><b/><c>x</c></a> starting at a: b start gives 2, b end 1, c
	 * start 2, the text is ignored, c end 1, a end 0.
	 */
	private void skipElement(final XmlPullParser parser)
			throws XmlPullParserException, IOException {
		// Starting anywhere but on a start tag would throw off the depth count, so that case
		// throws instead.
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			}
		}
	}
}
