/*
 * Stand-in for the news web service that CallWebservices calls: a SOAP 1.1 server on a loopback
 * port, on the JDK alone, answering getLatestArticles, getLastArticleID and getArticleDataFromUrl
 * from RSS 2.0 feed files, which it reads again on each call. Other requests get the file at their
 * path under the working folder (the sample feeds' pages and images).
 * Run: java -cp target/classes newsservice.NewsService PORT Category=feed.xml ...
 */
package newsservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

public class NewsService {

	static final String PATH = "/AANWebApp/services/NewsService";
	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String CONTENT = "http://purl.org/rss/1.0/modules/content/";
	private static final DateTimeFormatter SQL_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final String[] feeds;
	/** Each link's articleID, kept from its first reading; a new link gets the next one. */
	private final Map<String, Integer> ids = new HashMap<>();
	private final Map<String, String> createdDates = new HashMap<>();

	NewsService(String[] feeds) {
		this.feeds = feeds;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), java.util.Arrays.copyOfRange(args, 1, args.length));
		System.out.println("News service on http://127.0.0.1:" + args[0] + PATH);
	}

	/** Starts the service on the loopback port with feeds given as Category=path. */
	public static HttpServer start(int port, String... feeds) throws IOException {
		NewsService service = new NewsService(feeds);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", service::handle);
		// Pages are fetched from this same server while a call is answered.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		byte[] answer;
		try {
			if (exchange.getRequestURI().getPath().equals(PATH)) {
				answer = envelope(answer(exchange.getRequestBody()));
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			} else {
				Path root = Paths.get("").toAbsolutePath();
				Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
				if (!file.startsWith(root)) {
					throw new IOException("Not under " + root);
				}
				answer = Files.readAllBytes(file);
			}
		} catch (Exception e) {
			status = exchange.getRequestURI().getPath().equals(PATH) ? 500 : 404;
			answer = envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape("" + e)
					+ "</faultstring></soap:Fault>");
		}
		exchange.sendResponseHeaders(status, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	private String answer(InputStream request) throws Exception {
		Element body = (Element) parse(request).getElementsByTagNameNS(SOAP_ENV, "Body").item(0);
		Element call = (Element) body.getElementsByTagName("*").item(0);
		String operation = call.getLocalName();
		StringBuilder result = new StringBuilder();
		List<Map<String, String>> held = readFeeds();
		if (operation.equals("getLatestArticles")) {
			int lastArticleID = Integer.parseInt(text(call, "lastarticleID"));
			for (Map<String, String> article : held) {
				if (Integer.parseInt(article.get("articleID")) > lastArticleID) {
					result.append(element("return", fields(article)));
				}
			}
		} else if (operation.equals("getLastArticleID")) {
			int lowest = held.stream().mapToInt(article -> Integer.parseInt(article.get("articleID"))).min().orElse(0);
			result.append(element("return", "" + lowest));
		} else if (operation.equals("getArticleDataFromUrl")) {
			result.append(element("return", fields(page(text(call, "url")))));
		} else {
			throw new IllegalArgumentException("Unknown operation " + operation);
		}
		return "<ns:" + operation + "Response xmlns:ns=\"" + call.getNamespaceURI() + "\">" + result + "</ns:"
				+ operation + "Response>";
	}

	/** The articles that the feeds hold now, each as its fields in the service's names. */
	private synchronized List<Map<String, String>> readFeeds() throws Exception {
		List<Map<String, String>> held = new ArrayList<>();
		for (int feed = 0; feed < feeds.length; feed++) {
			String[] categoryAndPath = feeds[feed].split("=", 2);
			Document document;
			try (InputStream in = Files.newInputStream(Paths.get(categoryAndPath[1]))) {
				document = parse(in);
			}
			String siteName = text(document.getDocumentElement(), "title");
			NodeList items = document.getElementsByTagName("item");
			for (int i = 0; i < items.getLength(); i++) {
				Element item = (Element) items.item(i);
				String link = text(item, "link");
				ids.putIfAbsent(link, ids.size() + 1);
				createdDates.putIfAbsent(link, SQL_DATE.format(ZonedDateTime.now(ZoneOffset.UTC)));
				String pubDate = text(item, "pubDate");
				Map<String, String> article = new LinkedHashMap<>();
				article.put("articleID", "" + ids.get(link));
				article.put("siteID", "" + (feed + 1));
				article.put("rssID", "" + (feed + 1));
				article.put("articleLink", link);
				article.put("articleTitle", text(item, "title"));
				article.put("articledDescShort", text(item, "description"));
				article.put("publishDate", pubDate);
				article.put("publisheddate", SQL_DATE.format(ZonedDateTime.parse(pubDate, DateTimeFormatter.RFC_1123_DATE_TIME)
						.withZoneSameInstant(ZoneOffset.UTC)));
				article.put("createdDate", createdDates.get(link));
				article.put("category", categoryAndPath[0]);
				article.put("siteName", siteName);
				NodeList enclosure = item.getElementsByTagName("enclosure");
				if (enclosure.getLength() > 0) {
					article.put("imageURL", ((Element) enclosure.item(0)).getAttribute("url"));
				}
				NodeList content = item.getElementsByTagNameNS(CONTENT, "encoded");
				if (content.getLength() > 0) {
					String html = content.item(0).getTextContent();
					article.put("articleDescFullHTML", html);
					article.put("articleDescFullNormal", plainText(html));
				}
				held.add(article);
			}
		}
		return held;
	}

	/** The page's body as HTML and as text, and its first image as an absolute URL. */
	private static Map<String, String> page(String url) throws IOException {
		String html;
		try (InputStream in = new URL(url).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher body = Pattern.compile("(?is)<body[^>]*>(.*)</body>").matcher(html);
		String bodyHtml = body.find() ? body.group(1).trim() : html;
		Map<String, String> page = new LinkedHashMap<>();
		page.put("fullDescHTML", bodyHtml);
		page.put("fullDescText", plainText(bodyHtml));
		Matcher image = Pattern.compile("(?i)<img[^>]*\\ssrc=\"([^\"]+)\"").matcher(bodyHtml);
		if (image.find()) {
			page.put("imageURL", new URL(new URL(url), image.group(1)).toString());
		}
		return page;
	}

	private static String plainText(String html) {
		return html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
	}

	private static String fields(Map<String, String> fields) {
		StringBuilder xml = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			xml.append(element(field.getKey(), escape(field.getValue())));
		}
		return xml.toString();
	}

	private static String element(String name, String content) {
		return "<" + name + ">" + content + "</" + name + ">";
	}

	private static byte[] envelope(String body) {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV + "\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
	}

	private static Document parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(in);
	}

	/** The text of the element's first descendant of that name. */
	private static String text(Element parent, String name) {
		return parent.getElementsByTagName(name).item(0).getTextContent().trim();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
