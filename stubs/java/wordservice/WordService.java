package wordservice;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the word service that the app calls over HTTP: a small server on 127.0.0.1 that
 * answers the app's eight requests from one data file of dictionary entries and tests. Each reply
 * is a byte-order mark followed by the JSON envelope code, status, developerMessage, userMessage
 * and data.
 */
public class WordService {

	private static final Locale TR = new Locale("tr");
	private static final String VOWELS = "aeıioöuüAEIİOÖUÜ";

	private final ObjectMapper mapper = new ObjectMapper();
	private final JsonNode entries;
	private final JsonNode tests;
	private final Map<String, Integer> runs = new HashMap<String, Integer>();
	private final Random random = new Random();
	private HttpServer server;

	/** The contact messages received, each the request body as sent. */
	public final List<JsonNode> messages = Collections.synchronizedList(new ArrayList<JsonNode>());

	public WordService(File dataFile) throws IOException {
		JsonNode data = mapper.readTree(dataFile);
		entries = data.get("entries");
		tests = data.get("tests");
	}

	/** Starts listening on a free port of 127.0.0.1 and returns the base address, ending in "/". */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		ObjectNode reply = mapper.createObjectNode();
		try {
			String path = exchange.getRequestURI().getPath();
			JsonNode request = "POST".equals(exchange.getRequestMethod())
					? mapper.readTree(exchange.getRequestBody()) : mapper.createObjectNode();
			reply.put("code", 200).put("status", "OK").put("developerMessage", "").put("userMessage", "");
			reply.set("data", answer(path.substring(path.lastIndexOf('/') + 1), request, reply));
		} catch (Exception e) {
			reply.put("code", 400).put("status", "ERROR").put("developerMessage", String.valueOf(e.getMessage()))
					.put("userMessage", "İsteğiniz yerine getirilemedi.");
			reply.remove("data");
		}
		byte[] body = ("\uFEFF" + mapper.writeValueAsString(reply)).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JsonNode answer(String service, JsonNode request, ObjectNode reply) {
		switch (service) {
		case "service_testler.php":
			return testList();
		case "service_kelime_listesi.php":
			return mapper.getNodeFactory().textNode(String.join(";", headwords()));
		case "service_search.php":
			return search(lower(text(request, "kelime")));
		case "service_autocomplete.php":
			return joined(startingWith(lower(text(request, "deger"))));
		case "service_bulmaca.php":
			return joined(puzzle(lower(text(request, "kelime")), text(request, "sira"), request.path("harf_sayisi").asInt()));
		case "service_kusdili.php":
			return mapper.getNodeFactory().textNode(birdLanguage(text(request, "metin"), request.path("nereye").asInt()));
		case "service_create_test.php":
			return question(request);
		case "service_iletisim.php":
			String name = text(request, "isim");
			if (name.isEmpty() || text(request, "eposta").isEmpty() || text(request, "konu").isEmpty()) {
				throw new IllegalArgumentException("isim, eposta and konu are required");
			}
			messages.add(request);
			reply.put("userMessage", "Teşekkürler " + name + ", mesajınız bize ulaştı.");
			return null;
		default:
			throw new IllegalArgumentException("unknown service " + service);
		}
	}

	private static String text(JsonNode request, String field) {
		return request.path(field).asText("");
	}

	private static String lower(String s) {
		return s.trim().toLowerCase(TR);
	}

	private JsonNode joined(List<String> words) {
		return mapper.getNodeFactory().textNode(String.join(";", words));
	}

	private List<String> headwords() {
		Set<String> words = new LinkedHashSet<String>();
		for (JsonNode entry : entries) {
			words.add(entry.get("isim").asText());
		}
		return new ArrayList<String>(words);
	}

	private ArrayNode testList() {
		ArrayNode list = mapper.createArrayNode();
		for (JsonNode test : tests) {
			String name = test.get("wwwisim").asText();
			int questions = 0;
			for (JsonNode entry : entries) {
				if (name.equals(entry.path("test").asText())) {
					questions++;
				}
			}
			ObjectNode row = list.addObject();
			row.put("test", test.get("test").asText()).put("aciklama", test.get("aciklama").asText())
					.put("soru_sayisi", questions).put("wwwisim", name);
			synchronized (runs) {
				row.put("cozen_sayisi", runs.getOrDefault(name, 0));
			}
		}
		return list;
	}

	/** The meanings of one headword, one entry each, as the search reply lists them. */
	private ArrayNode meanings(String word) {
		ArrayNode group = mapper.createArrayNode();
		for (JsonNode entry : entries) {
			if (entry.get("isim").asText().equals(word)) {
				ObjectNode kelime = group.addObject();
				for (String field : new String[] { "isim", "anlam", "dil", "ornek", "orneksahibi" }) {
					kelime.put(field, entry.path(field).asText(""));
				}
			}
		}
		return group;
	}

	private ObjectNode search(String query) {
		ObjectNode data = mapper.createObjectNode();
		ArrayNode exact = meanings(query);
		data.set("kelime1", exact);
		int group = 2;
		for (String word : headwords()) {
			if (group <= 4 && !query.isEmpty() && !word.equals(query) && word.contains(query)) {
				data.set("kelime" + group++, meanings(word));
			}
		}
		boolean found = exact.size() > 0 || group > 2;
		data.put("sonuc", found ? 1 : 0);
		data.put("tambulamadim", found && exact.size() == 0 ? 1 : 0);
		ArrayNode similar = data.putArray("benzer_kelimeler");
		if (!found) {
			for (String word : nearest(query)) {
				similar.add(word);
			}
		}
		return data;
	}

	/** Headwords at the smallest edit distance from the query, if that distance is at most 2. */
	private List<String> nearest(String query) {
		List<String> best = new ArrayList<String>();
		int bestDistance = 3;
		for (String word : headwords()) {
			int distance = editDistance(query, word);
			if (distance < bestDistance) {
				best.clear();
				bestDistance = distance;
			}
			if (distance == bestDistance) {
				best.add(word);
			}
		}
		return best;
	}

	private static int editDistance(String a, String b) {
		int[] previous = new int[b.length() + 1];
		for (int j = 0; j <= b.length(); j++) {
			previous[j] = j;
		}
		for (int i = 1; i <= a.length(); i++) {
			int[] current = new int[b.length() + 1];
			current[0] = i;
			for (int j = 1; j <= b.length(); j++) {
				int substitution = previous[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
				current[j] = Math.min(substitution, Math.min(previous[j], current[j - 1]) + 1);
			}
			previous = current;
		}
		return previous[b.length()];
	}

	private List<String> startingWith(String prefix) {
		List<String> words = new ArrayList<String>();
		for (String word : headwords()) {
			if (!prefix.isEmpty() && word.startsWith(prefix)) {
				words.add(word);
			}
		}
		return words;
	}

	/**
	 * Headwords of the given letter count (any, when 0) that hold the typed letters: in the typed
	 * order when sira is "sirali", otherwise in any order, a repeated letter needed as often as it
	 * was typed.
	 */
	private List<String> puzzle(String letters, String sira, int letterCount) {
		List<String> words = new ArrayList<String>();
		for (String word : headwords()) {
			if (letters.isEmpty() || (letterCount > 0 && word.length() != letterCount)) {
				continue;
			}
			boolean match = true;
			if ("sirali".equals(sira)) {
				int from = 0;
				for (char c : letters.toCharArray()) {
					from = word.indexOf(c, from) + 1;
					if (from == 0) {
						match = false;
						break;
					}
				}
			} else {
				StringBuilder rest = new StringBuilder(word);
				for (char c : letters.toCharArray()) {
					int at = rest.indexOf(String.valueOf(c));
					if (at < 0) {
						match = false;
						break;
					}
					rest.deleteCharAt(at);
				}
			}
			if (match) {
				words.add(word);
			}
		}
		return words;
	}

	/** 1 puts "g" and the same vowel after each vowel ("merhaba" to "megerhagabaga"); 2 undoes it. */
	private static String birdLanguage(String text, int nereye) {
		if (nereye != 1 && nereye != 2) {
			throw new IllegalArgumentException("nereye must be 1 or 2");
		}
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			out.append(c);
			if (VOWELS.indexOf(c) >= 0) {
				String echo = "g" + String.valueOf(c).toLowerCase(TR);
				if (nereye == 1) {
					out.append(echo);
				} else if (text.regionMatches(true, i + 1, echo, 0, 2)) {
					i += 2;
				}
			}
		}
		return out.toString();
	}

	/**
	 * The next question of a test: an entry of the test at the asked level that is not among the
	 * ids already asked (all of them again once every one is used), with its meaning as the right
	 * answer and three other meanings as the wrong ones.
	 */
	private ArrayNode question(JsonNode request) {
		String name = text(request, "wwwisim");
		String level = text(request, "sorutipi");
		Set<String> asked = new LinkedHashSet<String>(List.of(text(request, "soruid").split(";")));
		List<JsonNode> pool = new ArrayList<JsonNode>();
		for (JsonNode entry : entries) {
			if (name.equals(entry.path("test").asText())
					&& ("karisik".equals(level) || level.equals(entry.path("seviye").asText()))) {
				pool.add(entry);
			}
		}
		if (pool.isEmpty()) {
			throw new IllegalArgumentException("no questions for test " + name + " at level " + level);
		}
		List<JsonNode> unasked = new ArrayList<JsonNode>();
		for (JsonNode entry : pool) {
			if (!asked.contains(entry.get("id").asText())) {
				unasked.add(entry);
			}
		}
		List<JsonNode> candidates = unasked.isEmpty() ? pool : unasked;
		JsonNode chosen = candidates.get(random.nextInt(candidates.size()));
		String right = chosen.get("anlam").asText();
		List<String> wrong = new ArrayList<String>();
		for (JsonNode entry : entries) {
			String meaning = entry.get("anlam").asText();
			if (!meaning.equals(right) && !wrong.contains(meaning)) {
				wrong.add(meaning);
			}
		}
		Collections.shuffle(wrong, random);
		if (request.path("kacinci").asInt() == 1) {
			synchronized (runs) {
				runs.merge(name, 1, Integer::sum);
			}
		}
		ArrayNode data = mapper.createArrayNode();
		data.addObject().put("soruid", chosen.get("id").asText())
				.put("soru", chosen.get("isim").asText() + " ne demektir?")
				.put("dogrucevap", right).put("cevap1", right)
				.put("cevap2", wrong.get(0)).put("cevap3", wrong.get(1)).put("cevap4", wrong.get(2));
		return data;
	}
}
