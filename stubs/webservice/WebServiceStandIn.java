/*
 * Stand-in for the chain's web service and picture server, which can't be had here. It serves the
 * requests that DataRequester and the picture URLs make, from the data file beside it, and is
 * reached through the JVM's proxy setting (http.proxyHost/http.proxyPort point at it).
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class WebServiceStandIn {

	public static final String DATA_FILE = "stubs/webservice/data.json";
	/** Stores farther away than this are not listed. */
	static final double RADIUS_METRES = 100000;

	private final JSONObject data;

	WebServiceStandIn(JSONObject data) {
		this.data = data;
	}

	/**
	 * Serves the data file on 127.0.0.1 at the JVM's http.proxyPort. A port already taken is
	 * taken to be this stand-in, started earlier in the same run.
	 */
	public static void start() throws IOException, JSONException {
		int port = Integer.parseInt(System.getProperty("http.proxyPort"));
		final WebServiceStandIn service = new WebServiceStandIn(new JSONObject(
				new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)));
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (BindException e) {
			return;
		}
		server.createContext("/", exchange -> service.handle(exchange));
		server.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type;
		int status = 200;
		try {
			if (path.startsWith("/service")) {
				type = "application/json; charset=utf-8";
				String answer = answer(query(exchange.getRequestURI().getRawQuery()));
				if (answer == null) {
					status = 404;
					answer = "{}";
				}
				body = answer.getBytes(StandardCharsets.UTF_8);
			} else {
				type = "image/png";
				body = picture(path);
			}
		} catch (JSONException e) {
			type = "text/plain";
			status = 500;
			body = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static Map<String, String> query(String rawQuery) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (rawQuery != null) {
			// The server reads the request line as Latin-1; a client that sends letters beyond
			// ASCII unencoded sends them as UTF-8.
			rawQuery = new String(rawQuery.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	/**
	 * The JSON text for one service request, or null for an unknown action.
	 */
	String answer(Map<String, String> params) throws JSONException {
		String action = String.valueOf(params.get("action"));
		JSONObject result = new JSONObject();
		if (action.equals("getLocationsForLatLong")) {
			result.put("data", storesNear(Double.parseDouble(params.get("lat")),
					Double.parseDouble(params.get("long"))));
		} else if (action.equals("geocode")) {
			result.put("data", places(params.get("search")));
		} else if (action.equals("getNextBargainDates")) {
			result.put("data", new JSONArray(offerDates()));
		} else if (action.equals("listNextBargains")) {
			result.put("data", offers(params.get("storeId")));
		} else if (action.equals("getAssortmentCategories")) {
			JSONArray categories = new JSONArray();
			for (String category : categories(params.get("storeId"))) {
				categories.put(new JSONObject().put("category", category));
			}
			result.put("data", categories);
		} else if (action.equals("getAssortment")) {
			result.put("data", assortmentPage(params.get("storeId"),
					Integer.parseInt(params.get("page")), Integer.parseInt(params.get("itemsPerPage"))));
		} else {
			return null;
		}
		return result.toString();
	}

	/**
	 * The stores within RADIUS_METRES, nearest first, with Distance in metres and the coordinates
	 * in minutes of arc.
	 */
	JSONArray storesNear(double lat, double lon) throws JSONException {
		JSONArray stores = data.getJSONArray("stores");
		List<JSONObject> near = new ArrayList<JSONObject>();
		for (int i = 0; i < stores.length(); i++) {
			JSONObject store = stores.getJSONObject(i);
			double distance = distanceMetres(lat, lon, store.getDouble("lat"), store.getDouble("lon"));
			if (distance <= RADIUS_METRES) {
				JSONObject row = new JSONObject();
				row.put("Map24LocationID", "M" + store.getString("id"));
				row.put("CustomerLocationID", store.getString("id"));
				row.put("Coordinate", new JSONObject()
						.put("Latitude", String.valueOf(store.getDouble("lat") * 60))
						.put("Longitude", String.valueOf(store.getDouble("lon") * 60)));
				row.put("Distance", String.valueOf(Math.round(distance)));
				row.put("Name1", store.getString("name"));
				row.put("Street", store.getString("street"));
				row.put("ZIP", store.getString("zip"));
				row.put("City", store.getString("city"));
				row.put("Country", "DE");
				row.put("Description", store.getString("hours"));
				row.put("LogoURL", "/images/logo.png");
				near.add(row);
			}
		}
		near.sort((a, b) -> Long.compare(a.optLong("Distance"), b.optLong("Distance")));
		return new JSONArray(near);
	}

	static double distanceMetres(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * The places whose name or post code contains the search, case-insensitive.
	 */
	JSONArray places(String search) throws JSONException {
		String wanted = String.valueOf(search).trim().toLowerCase();
		JSONArray places = data.getJSONArray("places");
		JSONArray found = new JSONArray();
		for (int i = 0; i < places.length(); i++) {
			JSONObject place = places.getJSONObject(i);
			if (place.getString("city").toLowerCase().contains(wanted) || place.getString("zip").contains(wanted)) {
				found.put(new JSONObject()
						.put("latitude", String.valueOf(place.getDouble("lat")))
						.put("longitude", String.valueOf(place.getDouble("lon")))
						.put("quality", "100")
						.put("properties", new JSONObject()
								.put("street", "")
								.put("city", place.getString("city"))
								.put("zip", place.getString("zip"))
								.put("cty", place.getString("region"))
								.put("sta", place.getString("state"))
								.put("ctry", place.getString("country"))));
			}
		}
		return found;
	}

	/**
	 * The offer dates as dd.MM.yy, each its day offset counted from today.
	 */
	List<String> offerDates() throws JSONException {
		JSONArray offerDays = data.getJSONArray("offers");
		List<String> dates = new ArrayList<String>();
		for (int i = 0; i < offerDays.length(); i++) {
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DAY_OF_MONTH, offerDays.getJSONObject(i).getInt("day"));
			dates.add(new SimpleDateFormat("dd.MM.yy").format(day.getTime()));
		}
		return dates;
	}

	private boolean knownStore(String storeId) throws JSONException {
		JSONArray stores = data.getJSONArray("stores");
		for (int i = 0; i < stores.length(); i++) {
			if (stores.getJSONObject(i).getString("id").equals(storeId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each offer date with its articles; none for an unknown store.
	 */
	JSONObject offers(String storeId) throws JSONException {
		JSONObject offers = new JSONObject();
		if (knownStore(storeId)) {
			JSONArray offerDays = data.getJSONArray("offers");
			List<String> dates = offerDates();
			for (int i = 0; i < offerDays.length(); i++) {
				offers.put(dates.get(i), articles(offerDays.getJSONObject(i).getJSONArray("articles"), 0,
						Integer.MAX_VALUE));
			}
		}
		return offers;
	}

	List<String> categories(String storeId) throws JSONException {
		LinkedHashSet<String> categories = new LinkedHashSet<String>();
		if (knownStore(storeId)) {
			JSONArray assortment = data.getJSONArray("assortment");
			for (int i = 0; i < assortment.length(); i++) {
				categories.add(assortment.getJSONObject(i).getString("category"));
			}
		}
		return new ArrayList<String>(categories);
	}

	/**
	 * One page of the assortment, pages counted from 1.
	 */
	JSONArray assortmentPage(String storeId, int page, int itemsPerPage) throws JSONException {
		if (!knownStore(storeId)) {
			return new JSONArray();
		}
		return articles(data.getJSONArray("assortment"), (page - 1) * itemsPerPage, itemsPerPage);
	}

	/**
	 * Articles as the service sends them, with picture paths made from their ids.
	 */
	private static JSONArray articles(JSONArray source, int from, int count) throws JSONException {
		JSONArray articles = new JSONArray();
		for (int i = from; i < source.length() && i - from < count; i++) {
			JSONObject article = new JSONObject(source.getJSONObject(i).toString());
			String id = article.getString("id");
			article.put("imageurl", "/images/" + id + "_preview.png");
			article.put("detailimageurl", "/images/" + id + "_1.png");
			article.put("detailimage2url", "/images/" + id + "_2.png");
			articles.put(article);
		}
		return articles;
	}

	/**
	 * A small PNG of one solid colour, drawn from the path.
	 */
	static byte[] picture(String path) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.6f, 0.9f);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}
}
