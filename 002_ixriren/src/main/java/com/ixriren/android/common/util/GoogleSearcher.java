package com.ixriren.android.common.util;

import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides you with the ability to search Google for local businesses as well as search the web, videos, and blogs.
 */
public class GoogleSearcher {

    private static final String LOG_ID = "GoogleSearcher";

    private final Uri baseUri;
    private final String referer;
    private final Locale locale;

    /**
     * Construct a searcher for Google.
     *
     * @param key Your Google API key.
     * @param referer The referer url.
     */
    public GoogleSearcher(String key, String referer) {
        this(key, referer, null);
    }

    /**
     * Construct a searcher for Google.
     *
     * @param key Your Google API key.
     * @param referer The referer url.
     * @param locale The locale or <code>Locale.ENGLISH</code> is used as the default locale.
     */
    public GoogleSearcher(String key, String referer, Locale locale) {
        this.referer = referer;
        // A null locale falls back to English. Its toString form goes into "hl", e.g. Locale.KOREA
        // sends "ko_KR".
        this.locale = locale == null ? Locale.ENGLISH : locale;
        // The base URI holds the parameters shared by every request; search() appends per-call
        // parameters after them.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http").authority("ajax.googleapis.com");
        builder.appendQueryParameter("v", "1.0");
        builder.appendQueryParameter("key", key);
        builder.appendQueryParameter("rsz", "small");
        builder.appendQueryParameter("hl", this.locale.toString());
        baseUri = builder.build();
    }

    /**
     * Search for a location using a free-form query.
     *
     * @param q Your query.
     * @param center The bias value of this geocode. <code>null</code> is acceptable.
     * @return Returns an list of addresses that match this query.
     * @throws IOException Thrown if there is a network error.
     * @throws org.json.JSONException Thrown if there is an error reading the JSON response.
     */
    public List<Address> local(String q, Location center) throws IOException, JSONException {
        return local(q, center, null, null);
    }

    /**
     * Search for a location using a free-form query.
     *
     * @param q Your query.
     * @param center The bias value of this geocode. <code>null</code> is acceptable.
     * @param min The minimum geocode. <code>null</code> is acceptable.
     * @param max The maximum geocode. <code>null</code> is acceptable.
     * @return Returns an list of addresses that match this query.
     * @throws IOException Thrown if there is a network error.
     * @throws org.json.JSONException Thrown if there is an error reading the JSON response.
     */
    public List<Address> local(String q, Location center, Location min, Location max) throws IOException, JSONException {
        final Map<String,String> params = new HashMap<>();
        params.put("mrt", "localonly");
        params.put("q", q);
        // sll is sent only with a center. sspn is sent only when both min and max are given;
        // either one alone is ignored.
        if (center != null) {
            params.put("sll", sllValue(center));
        }
        if (min != null && max != null) {
            params.put("sspn", sspnValue(min, max));
        }
        return toAddresses(search(Type.LOCAL, params));
    }

    private List<Address> toAddresses(List<JSONObject> jsons) {

        final List<Address> addresses = new ArrayList<>();

        for (JSONObject json : jsons) {
            try {
                // Each result becomes one Address. A result missing any key read here is logged
                // and skipped, so the list can be shorter than the results.
                final Address address = new Address(locale);
                address.setLatitude(json.getDouble("lat"));
                address.setLongitude(json.getDouble("lng"));
                final JSONArray lines = json.getJSONArray("addressLines");
                int i = 0;
                while (i < lines.length()) {
                    address.setAddressLine(i, lines.getString(i));
                    i++;
                }
                address.setLocality(json.getString("city"));
                address.setAdminArea(json.getString("region"));
                address.setCountryName(json.getString("country"));
                address.setFeatureName(json.getString("titleNoFormatting"));
                addresses.add(address);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(LOG_ID, "failure reading JSON" + e);
            }
        }

        return addresses;
    }

    /**
     * Search the web with the specified text.
     *
     * @param q The text to search for.
     * @return Returns a List of JSONObjects with the results.
     * @throws IOException Thrown if there is a problem with the connection.
     * @throws org.json.JSONException Thrown if there is an error reading the JSON response.
     */
    public List<JSONObject> web(String q) throws IOException, JSONException {
        // Sends no "safe" parameter and leaves duplicate filtering on.
        return web(q, null, true);
    }

    /**
     * Search the web with the specified text.
     *
     * @param q The text to search for.
     * @param safe The type of safe search for query results. Can be <code>null</code>.
     * @param filter Filter duplicate results.
     * @return Returns a List of JSONObjects with the results.
     * @throws IOException Thrown if there is a problem with the connection.
     * @throws org.json.JSONException Thrown if there is an error reading the JSON response.
     */
    public List<JSONObject> web(String q, SafeSearch safe, boolean filter) throws IOException, JSONException {
        final Map<String,String> params = new HashMap<>();
        params.put("q", q);
        if (safe != null) {
            params.put("safe", safe.getValue());
        }
        // The filter parameter is sent only to turn filtering off. Otherwise the service default
        // applies.
        if (!filter) {
            params.put("filter", "0");
        }
        return search(Type.WEB, params);
    }

    /**
     * Search for videos based on the specified query.
     *
     * @param q The text to search for.
     * @return Returns a List of JSONObjects with the results.
     * @throws IOException Thrown if there is a problem with the connection.
     * @throws org.json.JSONException Thrown if there is an error reading the JSON response.
     */
    public List<JSONObject> video(String q) throws IOException, JSONException {
        return video(q, false);
    }

    /**
     * Search for videos based on the specified query.
     *
     * @param q The text to search for.
     * @param scoring Order by relevance or date.
     * @return Returns a List of JSONObjects with the results.
     * @throws IOException Thrown if there is a problem with the connection.
     * @throws org.json.JSONException Thrown if there is an error reading the JSON response.
     */
    public List<JSONObject> video(String q, boolean scoring) throws IOException, JSONException {
        final Map<String,String> params = new HashMap<>();
        params.put("q", q);
        // Date ordering sends scoring=d; relevance sends no scoring parameter.
        if (scoring) {
            params.put("scoring", "d");
        }
        return search(Type.VIDEO, params);
    }

    /**
     * Search for blogs based on the specified query.
     *
     * @param q The text to search for.
     * @return Returns a List of JSONObjects with the results.
     * @throws IOException Thrown if there is a problem with the connection.
     * @throws org.json.JSONException Thrown if there is an error reading the JSON response.
     */
    public List<JSONObject> blog(String q) throws IOException, JSONException {
        return blog(q, false);
    }

    /**
     * Search for blogs based on the specified query.
     *
     * @param q The text to search for.
     * @param scoring Order by relevance or date.
     * @return Returns a List of JSONObjects with the results.
     * @throws IOException Thrown if there is a problem with the connection.
     * @throws org.json.JSONException Thrown if there is an error reading the JSON response.
     */
    public List<JSONObject> blog(String q, boolean scoring) throws IOException, JSONException {
        final Map<String,String> params = new HashMap<>();
        params.put("q", q);
        if (scoring) {
            params.put("scoring", "d");
        }
        return search(Type.BLOGS, params);
    }

    /**
     * Uses Double.toString, e.g. 37.5 and 127.0 give "37.5,127.0". Values below 0.001 come out in
     * exponent form such as "1.0E-4".
     */
    private static String sllValue(Location center) {
        double lat = center.getLatitude();
        double lng = center.getLongitude();
        return lat + "," + lng;
    }

    private static String sspnValue(Location min, Location max) {
        // The span is max minus min on each axis: min (37.0, 126.0) and max (37.5, 127.0) give
        // "0.5,1.0". Swapped corners give negative values.
        return (max.getLatitude() - min.getLatitude()) + "," + (max.getLongitude() - min.getLongitude());
    }

    /**
     * Searches the supplied query with the type of search.
     *
     * @param type
     *            The type of search you wish to perform.
     * @param params
     *            HTTP GET parameters for this request. This can contain
     *            location bias parameters ("sll", "sspn", "ll", "spn") or other
     *            Google specific parameters.
     */
    public List<JSONObject> search(Type type, Map<String,String> params) throws IOException, JSONException {
        // Uri is immutable, so buildUpon leaves baseUri untouched and one searcher can serve many
        // requests.
        Uri.Builder b = baseUri.buildUpon();
        b.path(type.getPath());
        if (params != null) {
            for (Map.Entry<String,String> param : params.entrySet()) {
                // appendQueryParameter percent-encodes keys and values. HashMap iteration leaves
                // the parameter order unspecified.
                b = b.appendQueryParameter(param.getKey(),
                        param.getValue());
                }
        }

        String uri = b.build().toString();
        URL url = new URL(uri);
        final URLConnection uc = url.openConnection();
        if (referer != null) {
            uc.addRequestProperty("Referer", referer);
        }
        // The body is decoded with the platform default charset. Lines are joined without their
        // breaks, which JSON allows between tokens.
        StringBuilder out = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(uc.getInputStream()))) {
            String line;
            while ((line = in.readLine()) != null) {
                out.append(line);
            }
        }

        // Throws JSONException when responseData or results is missing or not of the expected
        // type.
        final JSONObject data = new JSONObject(out.toString())
                .getJSONObject("responseData");
        final JSONArray results = data.getJSONArray("results");
        final List<JSONObject> items = new ArrayList<>(results.length());
        int i = 0;
        while (i < results.length()) {
            items.add(results.getJSONObject(i));
            i++;
        }

        return items;
    }

    /**
     * The value string is sent as the "safe" query parameter.
     */
    public enum SafeSearch {

        ACTIVE("active"),
        MODERATE("moderate"),
        OFF("off");

        private final String value;

        SafeSearch(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Paths are set on the ajax.googleapis.com base. Only WEB, LOCAL, VIDEO and BLOGS have helper
     * methods; the other types are reached through search() directly.
     */
    public enum Type {
        WEB("/ajax/services/search/web"),
        LOCAL("/ajax/services/search/local"),
        VIDEO("/ajax/services/search/video"),
        BLOGS("/ajax/services/search/blogs"),
        NEWS("/ajax/services/search/news"),
        BOOKS("/ajax/services/search/books"),
        IMAGES("/ajax/services/search/images"),
        PATENT("/ajax/services/search/patent");

        private final String path;
        Type(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }
}
