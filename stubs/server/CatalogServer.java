/*
 * Stand-in for the app's catalogue server, which cannot be had here. It serves the films of
 * films.tsv as the catalogue XML that MediaXmlParser reads, their posters as solid-colour PNGs,
 * and the viewer counter, on 127.0.0.1 port 80 and, with TLS, port 443, whatever the host name.
 *
 * Run: java CatalogServer.java <folder with films.tsv and keystore.p12>
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CatalogServer implements HttpHandler {
	/** The XML tags, in the order of films.tsv's columns. */
	static final String[] TAGS = { "F_Id", "Title", "Des", "Rate", "Director", "Image_Url", "Video_Url",
			"Video_Length", "Running_Time", "Genre", "Country", "Category", "Imdb", "Imdb_Url", "Viewer" };
	static final int ID = 0, TITLE = 1, IMAGE = 5, GENRE = 9, COUNTRY = 10, VIEWER = 14;

	final List<String[]> films = new ArrayList<>();
	/** The shuffled order that "random" gives, fixed for the server's run. */
	final List<String[]> shuffled;

	CatalogServer(Path data) throws IOException {
		List<String> lines = Files.readAllLines(data, StandardCharsets.UTF_8);
		for (String line : lines.subList(1, lines.size())) {
			if (!line.isBlank()) {
				films.add(line.split("\t", -1));
			}
		}
		shuffled = new ArrayList<>(films);
		Collections.shuffle(shuffled, new Random());
	}

	public static void main(String[] args) throws Exception {
		Path folder = Path.of(args.length > 0 ? args[0] : ".");
		CatalogServer catalog = new CatalogServer(folder.resolve("films.tsv"));

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", catalog);
		http.start();

		char[] password = "catalog".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(folder.resolve("keystore.p12").toFile())) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/", catalog);
		https.start();
		System.out.println("catalogue server: " + catalog.films.size() + " films on 127.0.0.1:80 and :443");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		try {
			if (path.endsWith("/updateviewer.php")) {
				reply(exchange, 200, "text/plain", updateViewer(query).getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith(".php")) {
				reply(exchange, 200, "text/xml; charset=utf-8", toXml(select(query)).getBytes(StandardCharsets.UTF_8));
			} else {
				byte[] poster = poster(path.substring(path.lastIndexOf('/') + 1));
				if (poster == null) {
					reply(exchange, 404, "text/plain", "no such poster".getBytes(StandardCharsets.UTF_8));
				} else {
					reply(exchange, 200, "image/png", poster);
				}
			}
		} catch (RuntimeException e) {
			reply(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The films that the query asks for, in its order and slice. */
	synchronized List<String[]> select(Map<String, String> query) {
		List<String[]> result = new ArrayList<>();
		for (String[] film : query.containsKey("random") ? shuffled : films) {
			if (matches(film, query)) {
				result.add(film);
			}
		}
		if (query.containsKey("hot")) {
			result.sort(Comparator.comparingInt((String[] film) -> Integer.parseInt(film[VIEWER])).reversed());
		}
		int from = Math.min(result.size(), Integer.parseInt(query.getOrDefault("from", "0")));
		int length = Integer.parseInt(query.getOrDefault("length", String.valueOf(result.size())));
		return result.subList(from, Math.min(result.size(), from + length));
	}

	static boolean matches(String[] film, Map<String, String> query) {
		String title = query.get("title");
		if (title != null && !film[TITLE].toLowerCase(Locale.ROOT).contains(title.toLowerCase(Locale.ROOT))) {
			return false;
		}
		String genre = query.get("genre");
		if (genre != null && !sharesGenre(film[GENRE], genre)) {
			return false;
		}
		String country = query.get("country");
		if (country != null && !film[COUNTRY].equalsIgnoreCase(country)) {
			return false;
		}
		return !film[ID].equals(query.get("id"));
	}

	/** Whether the film's genres and the asked ones, both comma-separated, have one in common. */
	static boolean sharesGenre(String filmGenres, String asked) {
		for (String a : asked.split(",")) {
			for (String g : filmGenres.split(",")) {
				if (!a.isBlank() && g.trim().equalsIgnoreCase(a.trim())) {
					return true;
				}
			}
		}
		return false;
	}

	/** The film's viewer count becomes the reported count plus one. */
	synchronized String updateViewer(Map<String, String> query) {
		for (String[] film : films) {
			if (film[ID].equals(query.get("id"))) {
				film[VIEWER] = String.valueOf(Integer.parseInt(query.get("viewer")) + 1);
				return film[VIEWER];
			}
		}
		return "0";
	}

	static String toXml(List<String[]> films) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<fileInfo><retCode>")
				.append(films.isEmpty() ? 0 : 1).append("</retCode>");
		for (String[] film : films) {
			xml.append("<film>");
			for (int i = 0; i < TAGS.length; i++) {
				xml.append('<').append(TAGS[i]).append('>').append(escape(film[i])).append("</").append(TAGS[i]).append('>');
			}
			xml.append("</film>\n");
		}
		return xml.append("</fileInfo>\n").toString();
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/** A solid-colour poster for the film with that image file name, its colour taken from the film. */
	byte[] poster(String image) throws IOException {
		for (String[] film : films) {
			if (film[IMAGE].equals(image)) {
				BufferedImage picture = new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB);
				int rgb = Color.HSBtoRGB((film[ID].hashCode() * 0.137f) % 1f, 0.6f, 0.8f);
				for (int y = 0; y < picture.getHeight(); y++) {
					for (int x = 0; x < picture.getWidth(); x++) {
						picture.setRGB(x, y, rgb);
					}
				}
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(picture, "png", png);
				return png.toByteArray();
			}
		}
		return null;
	}

	static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
		exchange.close();
	}
}
