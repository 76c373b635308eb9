/*
 * Wraps calls to a remote JSON web service: public methods build a path or JSON body, send it, and
 * map the reply onto DTOs with Gson. Read methods go through getAndReturnPayloadVariant, which
 * runs an Apache HttpClient GET, keeps the body only for status 200 or 202, pulls out its "Data"
 * field with returnResponseData and deserialises that. Write methods go through
 * postAndReturnPayload, which uses an HttpURLConnection POST. Requests that call
 * setApiKeyRequestPropertyIfExists send the token stored in the shared Cache; setAccessToken fills
 * that entry and clearCache empties everything else. Failed responses end in WebServiceException
 * through the processErrorResponse overloads, and status 304 becomes NotModifiedException.
 */
package com.gi.cloud2do.ws;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.gi.cloud2do.dataaccess.cache.Cache;
import com.gi.cloud2do.error.ApplicationException;
import com.gi.cloud2do.log.Log;
import com.gi.cloud2do.model.FilterData;
import com.gi.cloud2do.model.enums.Favoriteype;
import com.gi.cloud2do.ws.dto.model.AuthenticationDto;
import com.gi.cloud2do.ws.dto.model.CompanyDetailsDto;
import com.gi.cloud2do.ws.dto.model.CompanySettingsDto;
import com.gi.cloud2do.ws.dto.model.ConfigurationsDto;
import com.gi.cloud2do.ws.dto.model.ErrorDto;
import com.gi.cloud2do.ws.dto.model.FavoriteDto;
import com.gi.cloud2do.ws.dto.model.FilterDataDto;
import com.gi.cloud2do.ws.dto.model.GroupDto;
import com.gi.cloud2do.ws.dto.model.GroupTemplateDto;
import com.gi.cloud2do.ws.dto.model.IndicatorDetailsDto;
import com.gi.cloud2do.ws.dto.model.IndicatorDto;
import com.gi.cloud2do.ws.dto.model.IndicatorsDto;
import com.gi.cloud2do.ws.dto.model.JobCompetencyDto;
import com.gi.cloud2do.ws.dto.model.LogsDto;
import com.gi.cloud2do.ws.dto.model.NotificationCountDto;
import com.gi.cloud2do.ws.dto.model.NotificationDto;
import com.gi.cloud2do.ws.dto.model.ObjectiveDto;
import com.gi.cloud2do.ws.dto.model.PositionDto;
import com.gi.cloud2do.ws.dto.model.RelatedTeamMembersDto;
import com.gi.cloud2do.ws.dto.model.ScoreDetailDto;
import com.gi.cloud2do.ws.dto.model.TeamMemberDto;
import com.gi.cloud2do.ws.dto.model.UserDto;
import com.gi.cloud2do.ws.dto.model.VerificationDto;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.xmlpull.v1.XmlPullParserException;

public class WebServiceClient {

    /**
     * Shared key/value store holding three kinds of entries: the token under API_KEY, the
     * notification polling marker under LAST_CALL, and Last-Modified values keyed by full request
     * URL. Most request methods call it without a null check, so it must be non-null before any
     * request is made; only clearCache tolerates a null cache.
     */
    private Cache<String> cache = null;
    /**
     * Base that every relative path is appended to by plain string concatenation, so it has to end
     * with a slash and paths must not start with one; for example the path Login becomes base plus
     * Login. Setting the JVM system property c2do.baseUrl replaces the built-in default.
     */
    private String path1 = System.getProperty("c2do.baseUrl", "https://203.0.113.10:8733/C2DO.Service/");
/**
 * Timeout in milliseconds: 240000 ms is 240 s, or 4 minutes. HttpURLConnection requests use it for
 * both connect and read. The HttpClient GET path uses it only as the socket read timeout and keeps
 * a fixed 10 s connect timeout.
 */
static private int CONNECTION_TIMEOUT = 240000;
    private Context context = null;
    private final static String TAG = WebServiceClient.class.getName();
    /**
     * Header name that carries the cached token on every request built through
     * setApiKeyRequestPropertyIfExists.
     */
    private static final String AUTHORIZATION = "Authorization";
    /**
     * Cache key under which the token lives; clearCache puts this one entry back after wiping the
     * cache.
     */
    private static final String API_KEY = "apiKey";
    /**
     * Cache key for the marker returned by the last polling notification-count call;
     * getNotificationsCount appends it to the next request path.
     */
    private static final String LAST_CALL = "lastCall";
    /**
     * Header name for the text produced by getVersion; only the HttpURLConnection overload of
     * setApiKeyRequestPropertyIfExists sends it.
     */
    private static final String CLIENT_VERSION = "Client-Version";


    /**
     * @param cache
     * @param context
     */
    public WebServiceClient(Cache<String> cache, Context context) {
        super();
        // The context is used only by getVersion to look up this app's package info. The cache is
        // shared across all calls, so token and polling state persist for the lifetime of this
        // client.
        this.cache = cache;
        this.context = context;
    }

    /**
     * @param path
     * @return
     */
    private URL createURL(String path) {
        // Does no encoding, so callers must encode any free-text path segment themselves, as
        // validateKPIName and forgetPassword do. A malformed result is rethrown as an unchecked
        // RuntimeException, so a bad path surfaces without any checked exception in the caller's
        // signature.
        try {
            System.out.println("uuuuuuuuuuuuuuuuuuu" + new URL(this.path1 + path));
            return new URL(this.path1 + path);
        } catch (MalformedURLException e) {
            throw new RuntimeException("Path: " + path + "is invalid.");
        }
    }

    /**
     * @return
     */
    public String getVersion() {

        try {
            // GET_META_DATA is passed, but only versionName and versionCode are read from the
            // returned PackageInfo.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Log.d(TAG,"Client-Version : " + packageInfo.versionName+" -- code number : "+packageInfo.versionCode);
            // Joins the pieces as "Android-" + versionName + "." + versionCode; for example
            // versionName 2.3 with versionCode 17 gives Android-2.3.17.
            return "Android-" + packageInfo.versionName+"."+packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // When the package lookup fails the method returns null, and
            // setApiKeyRequestPropertyIfExists then passes that null on as the Client-Version
            // value.
            Log.d(TAG,"Client-Version : " + null);
            return null;
        }
    }

    /**
     * @param connection
     */
    private void setApiKeyRequestPropertyIfExists(HttpGet connection) {
        // This overload serves the HttpClient GET path and sets only Authorization, not
        // Client-Version. Its value is whatever the cache returns for API_KEY, which is read once
        // for the log and once more for the header.
        Log.d("api key", "api key : " + (cache.get(API_KEY) != null ? "<hidden>" : "null"));
        connection.setHeader(AUTHORIZATION, cache.get(API_KEY));
    }

    /**
     * @param connection
     */
    private void setApiKeyRequestPropertyIfExists(HttpURLConnection connection) {
        // Reads the token once and sets both Authorization and Client-Version. Callers invoke it
        // before the connection is opened for reading or writing, because HttpURLConnection throws
        // IllegalStateException if request properties are changed after it has connected.
        String apiKey = cache.get(API_KEY);
        Log.d("api key", "api key : " + (apiKey != null ? "<hidden>" : "null"));
        connection.setRequestProperty(AUTHORIZATION, apiKey);
        connection.setRequestProperty(CLIENT_VERSION, getVersion());
    }

    /**
     * @return
     */
    private boolean clearCache() {
        Log.d(TAG, "clear cache");
        // Wipes the whole cache and then puts the token back. Last-Modified entries and the
        // LAST_CALL marker are dropped, but the session keeps sending the same Authorization
        // value. Without the re-put, the next request would carry whatever an empty cache returns
        // for the token.
        if (cache != null) {
            String key = cache.get(API_KEY);
            cache.removeAll();
            cache.put(API_KEY, key);
            return true;
        }
        // False is returned only when the client was built with a null cache.
        return false;
    }


    /**
     * @return
     */
    public boolean clearServiceClientCache() {
        // Public entry to clearCache with the same rules, including keeping the token.
        return this.clearCache();
    }

    /**
     * @param path
     * @return
     * @throws WebServiceException
     * @throws NotModifiedException
     * @throws IOException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    private <T> T getAndReturnPayloadVariant(String path, final Class<T> type)
            throws WebServiceException, IOException, NotModifiedException, SocketTimeoutException,
            XmlPullParserException, URISyntaxException {
        // Shared read pipeline: fetch the body, unwrap its Data field, then let Gson map it onto
        // type. For example, the body {"Data":[{"Id":1}]} with TeamMemberDto[].class yields a
        // one-element array. Non-success statuses never reach Gson because the fetch throws first.
        String payload = getVariant(path);
        payload = returnResponseData(payload);
        return new Gson().fromJson(payload, type);
    }

    /**
     * @param path
     * @return
     */
    private String getVariant(String path)
            throws IOException, WebServiceException, NotModifiedException, SocketTimeoutException,
            XmlPullParserException, URISyntaxException {
        // Relative paths are resolved against path1 and always sent through the HttpClient fetch,
        // never through the HttpURLConnection GET flow.
        return getPayloadVariantFromConnectionDefaultHttp(createURL(path));
    }


    /**
     * @param path
     * @return
     * @throws NotModifiedException
     * @throws WebServiceException
     * @throws IOException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     */
    private String getVariantOtherServer(String path)
            throws IOException, WebServiceException, NotModifiedException, SocketTimeoutException,
            XmlPullParserException {
        // Takes a complete URL rather than a path relative to path1. It then runs the
        // HttpURLConnection GET flow, which, unlike the HttpClient path, also records
        // Last-Modified in the cache.
        try {
            URL url = new URL(path);
            Log.d(TAG, path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            return this.getPayloadVariantFromConnection(connection);
        } catch (MalformedURLException e) {
            throw new RuntimeException("Path: " + path + "is invalid.");
        }
    }


    /**
     * @param connection
     * @return
     * @throws NotModifiedException
     * @throws WebServiceException
     * @throws IOException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     */
    private String getPayloadVariantFromConnection(HttpURLConnection connection)
            throws IOException, WebServiceException, NotModifiedException, SocketTimeoutException,
            XmlPullParserException {
        connection.setDoOutput(true);
        connection.setRequestMethod("GET");
        // Redirects are not followed and local caching is off, so a 3xx status or a fresh body
        // reaches the status checks below unchanged.
        connection.setInstanceFollowRedirects(false);
        connection.setUseCaches(false);
        connection.setRequestProperty("charset", "utf-8");
        // Headers must be in place here, before getPayloadFromConnection triggers the connection,
        // since properties cannot be changed once it has connected.
        this.setApiKeyRequestPropertyIfExists(connection);
        Log.d(TAG, "GET REQUEST path : " + connection.getURL().toString());
        Log.d(TAG, "REQUEST api key : " + (cache.get(API_KEY) != null ? "<hidden>" : "null"));

        try {
            // This header is added inside its own try block, so a failure to set it does not stop
            // the request; the exception is swallowed.
            connection.setRequestProperty("If-Modified-Since", "1");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        Log.d(TAG, "GET RQUEST METHOD before : " + connection.getRequestMethod());
        connection.setRequestMethod("GET");
        Log.d(TAG, "GET RQUEST METHOD after: " + connection.getRequestMethod());
        // Both limits use the 240 s value; a read that stalls longer ends in a
        // SocketTimeoutException inside getPayloadFromConnection.
        connection.setConnectTimeout(CONNECTION_TIMEOUT);
        connection.setReadTimeout(CONNECTION_TIMEOUT);
        // getPayloadFromConnection connects, reads the body and disconnects. For any status of 400
        // or above it throws before returning, so the code below runs only for lower statuses.
        String payload = this.getPayloadFromConnection(connection);
        // The raw body is handed to DtoAssembler.findElement before any status check, so from here
        // on payload holds that helper's result, not the raw text.
        payload = DtoAssembler.findElement(payload);
        Log.d(TAG, "GET RESPONSE PATH : " + connection.getURL().toString() + " -- code : " + connection.getResponseCode());
        Log.d(TAG, " RESPONSE BODY : " + connection.getResponseMessage() + " for path : " + connection.getURL().toString());
        Log.d(TAG, " RESPONSE CODE : " + connection.getResponseCode());
        Log.d(TAG, " RESPONSE Header fields: " + connection.getHeaderFields());


        // Status 304 is reported as NotModifiedException. Every other status goes to handleError,
        // which throws only for 401, 405 and 500 and above; other statuses fall through and the
        // payload is returned.
        if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
            throw new NotModifiedException();
        } else {
            this.handleError(connection, payload);
        }

        // String.valueOf turns a missing header into the four-letter text null. That is why the
        // inner check compares against the string "null" rather than testing for a null reference.
        String lastModifiedString = String.valueOf(connection.getHeaderField("Last-Modified"));

        Log.d(TAG, "Last-Modified  to " + connection.getURL().toString() + " --- " + lastModifiedString);

        if (lastModifiedString != null) {

            try {


                if (!lastModifiedString.equals("null")) {

                    // The header is stored only if it parses as a decimal long; a value like
                    // 1700000000 is cached. Any other text makes parseLong throw
                    // NumberFormatException, which the catch below turns into a
                    // WebServiceException through processErrorResponse.
                    Long lastModified = Long.parseLong(lastModifiedString);

                    Log.d(TAG, " retrieved modified : " + lastModified + " for path : " + connection.getURL().toString());
                    // The key is the full request URL, including any query string; clearCache
                    // removes these entries along with everything else except the token.
                    cache.put(connection.getURL().toString(), lastModifiedString);
                }

            } catch (Exception e) {
                this.processErrorResponse(payload, connection.getResponseCode(), connection.getURL().toString());
            }

        }

        return payload;
    }


    /**
     * @param url
     * @return
     * @throws IOException
     * @throws WebServiceException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    private String getPayloadVariantFromConnectionDefaultHttp(URL url)
            throws SocketTimeoutException, IOException, WebServiceException, NotModifiedException,
            XmlPullParserException, URISyntaxException {
        Log.d(TAG, "GET RESPONSE PATH : " + url);
        String payload = null;
        // url.toURI throws URISyntaxException for characters a URI rejects; for example an
        // unencoded space in a path segment fails here, before any request is sent.
        HttpGet request = new HttpGet(url.toURI());
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        HttpConnectionParams.setSoTimeout(httpParameters, CONNECTION_TIMEOUT);
        // A new DefaultHttpClient is built for every call, with a 10 s connect limit and the 240 s
        // socket limit, so no connection state carries over between requests.
        HttpClient client = new DefaultHttpClient(httpParameters);
        // Only Authorization is added on this path; Client-Version is not sent with HttpClient
        // GETs.
        setApiKeyRequestPropertyIfExists(request);
        HttpResponse response = client.execute(request);
        response.getStatusLine();
        int statusCode = response.getStatusLine().getStatusCode();
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // The whole body is copied into memory before the status is examined, so error bodies are
        // still available to processErrorResponse. ByteArrayOutputStream.toString decodes the
        // bytes with the platform default charset.
        response.getEntity().writeTo(out);
        Log.d(TAG, " RESPONSE BODY : " + out.toString() + " for path : " + url);
        Log.d(TAG, " RESPONSE CODE : " + statusCode);
        Log.d(TAG, " RESPONSE BODY : " + response);
        // Only 200 and 202 count as success. For example, 201 or 204 fall into the final else and
        // throw WebServiceException, so payload keeps its null default on return only if
        // findElement itself yields null.
        if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_ACCEPTED) {
            payload = DtoAssembler.findElement(out.toString());
            Log.d(TAG, " RESPONSE Header fields: " + response.getAllHeaders());
        } else if (statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
            throw new NotModifiedException();
        } else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED || statusCode == HttpURLConnection.HTTP_BAD_REQUEST
                || statusCode == HttpURLConnection.HTTP_BAD_METHOD) {
            String sa = out.toString();

            Log.d(TAG, "message : " + sa);
            // 401, 400 and 405 bodies are logged and then parsed into an ErrorDto.
            // processErrorResponse always throws, so this branch and the two below never return
            // normally.
            this.processErrorResponse(sa, statusCode, out.toString());
        } else if (statusCode >= 500) {

            Log.d("error code", statusCode + "");
            String sa = out.toString();

            // Any status of 500 or above ends here, with the raw body serving as both the error
            // text and the reported location.
            this.processErrorResponse(sa, statusCode, sa);
        } else {
            String sa = out.toString();
            // Remaining statuses, such as 404 or any 3xx other than 304, are treated as errors
            // too.
            this.processErrorResponse(sa, statusCode, sa);
        }
        // Reached only on the success path, since every error branch throws; closing a
        // ByteArrayOutputStream has no effect on what has already been read from it.
        out.close();


        return payload;
    }

    /**
     * @param connection
     * @return
     * @throws IOException
     * @throws WebServiceException
     * @throws XmlPullParserException
     */
    private String getPayloadFromConnection(HttpURLConnection connection)
            throws IOException, WebServiceException, XmlPullParserException {
        InputStream inputStream = null;
        String response = null;
        try {
            Log.d(TAG, "Request properties: " + connection.getRequestProperties());
            Log.d(TAG, "Header fields: " + connection.getHeaderFields());
            // getResponseCode sends the request and waits for the status. The flag is true for any
            // status of 400 or above, such as 404 or 500. The error stream is assigned before
            // processErrorResponse throws so that the finally block can close it.
            boolean zipped = connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST;
            if (zipped) {
                inputStream = connection.getErrorStream();
                this.processErrorResponse(connection);
            } else {
                inputStream = connection.getInputStream();
            }
            // IOUtils.toString without a charset decodes the stream with the platform default
            // encoding.
            response = IOUtils.toString(inputStream);
            Log.d(TAG, "Response String: " + response);
        } catch (IOException e) {
            Log.e(TAG, "" + e.getMessage());
            if (connection.getContent() != null) {
                Log.d(TAG, "error stream : " + connection.getErrorStream().toString());

            }
            this.processErrorResponse(connection);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "" + e.getMessage());
                    throw new IllegalStateException(e);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    /**
     * @param path
     * @param payload
     * @return
     * @throws ApplicationException
     * @throws WebServiceException
     * @throws IOException
     * @throws XmlPullParserException
     */
    private <T> T postAndReturnPayload(String path, String payload, final Class<T> type)
            throws WebServiceException, IOException, ApplicationException, XmlPullParserException {
        // Shared write pipeline: send the JSON, unwrap the Data field through post, then map it
        // onto type with Gson. Callers that discard the result, such as resetPassword, still see
        // server failures as thrown exceptions, and that is how they report errors.
        payload = this.post(path, payload);
        Log.i(TAG, "postAndReturnPayload.responsePayload " + payload + "for path: " + path);
        return new Gson().fromJson(payload, type);
    }


    /**
     * @param path
     * @param payload
     * @return
     */

    private String post(String path, final String payload)
            throws IOException, WebServiceException, ApplicationException, XmlPullParserException {
        // Resolves the path, sends the body, and reduces the reply envelope to its Data field
        // before returning.
        String jsonString = this.sendPostRequest(this.createURL(path), payload, null);
        return returnResponseData(jsonString);
    }


    /**
     * @param jsonString
     * @return
     */

    private String returnResponseData(String jsonString) {
        // Unwraps the envelope: {"Data":{"Id":4},"Message":"ok"} becomes {"Id":4}, and a JSON
        // array in Data comes back as its JSON text. With no Data key, optString gives "", which
        // Gson turns into null. Text that is not a JSON object is returned unchanged after the
        // parse error is printed, and null stays null.
        if (jsonString != null) {
            JSONObject object = null;
            try {
                object = new JSONObject(jsonString);
                jsonString = object.optString("Data");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonString;
    }

    /**
     * @param url
     * @return
     * @throws ApplicationException
     * @throws IOException
     * @throws WebServiceException
     * @throws XmlPullParserException
     */
    private String sendPostRequest(URL url, String payload, Map<String, String> properties) throws IOException, ApplicationException, WebServiceException, XmlPullParserException {
        // Opening the connection does not contact the server yet; headers and timeouts are set by
        // the next method before the body is written.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        return this.postPayloadVariantFromConnection(connection, payload);
    }


    /**
     * @param connection
     * @param payload
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     */
    private String postPayloadVariantFromConnection(HttpURLConnection connection, final String payload)
            throws SocketTimeoutException, IOException, WebServiceException, XmlPullParserException {

        String token = this.cache.get(API_KEY);
        Log.d(TAG, "POST REQUEST PATH : " + connection.getURL().getPath());
        Log.d(TAG, "POST REQUEST API KEY :  apikey :  " + (token != null ? "<hidden>" : "null"));
        Log.d(TAG, "POST REQUEST BODY length : " + (payload != null ? payload.length() : 0));
        // Headers must be set before returnPayloadFromConnection asks for the output stream,
        // because that call connects.
        this.setApiKeyRequestPropertyIfExists(connection);
        // No request method is set explicitly: with doOutput true, HttpURLConnection sends a POST
        // once the output stream is requested.
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setConnectTimeout(CONNECTION_TIMEOUT);
        connection.setReadTimeout(CONNECTION_TIMEOUT);
        // Writes the body and reads the reply. Any status of 400 or above already throws inside
        // this call, through processErrorResponse(connection).
        String newPayload = this.returnPayloadFromConnection(connection, payload);
        Log.d(TAG, "POST RESPONSE path : " + connection.getURL().getPath());
        Log.d(TAG, " RESPONSE BODY : " + newPayload + "for path " + connection.getURL().getPath() + " RESPONSE CODE : " + connection.getResponseCode());
        Log.d(TAG, " RESPONSE CODE : " + connection.getResponseCode());
        Log.d(TAG, " RESPONSE Header fields: " + connection.getHeaderFields());
        // A second check on the same status: 401, 405 and 500 and above throw, and otherwise the
        // already unwrapped payload is returned.
        this.handleError(connection, newPayload);
        return newPayload;
    }


    /**
     * @param connection
     * @param payload
     * @return
     * @throws IOException
     * @throws WebServiceException
     * @throws XmlPullParserException
     */
    private String returnPayloadFromConnection(HttpURLConnection connection, final String payload)
            throws IOException, WebServiceException, XmlPullParserException {
        String response = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // getOutputStream connects using the headers set earlier. The body is sent as UTF-8
            // bytes, and a null payload makes getBytes throw NullPointerException before anything
            // is written.
            outputStream = connection.getOutputStream();
            outputStream.write(payload.getBytes("UTF-8"));
            outputStream.flush();
            // The same threshold as the GET flow: 400 and above read the error stream and throw
            // through processErrorResponse(connection); the stream is assigned first so the
            // finally block can close it.
            boolean zipped = connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST;
            if (zipped) {
                inputStream = connection.getErrorStream();
                this.processErrorResponse(connection);
            } else {
                inputStream = connection.getInputStream();
            }
            response = IOUtils.toString(inputStream);
            // Unlike getPayloadFromConnection, this flow passes the body to
            // DtoAssembler.findElement itself, so callers receive the helper's result.
            response = DtoAssembler.findElement(response);
        } catch (IOException e) {
            Log.e(TAG, "" + e.getMessage());
            if (connection.getErrorStream() != null) {
                Log.d(TAG, "error stream : " + connection.getErrorStream().toString());
            }
            this.processErrorResponse(connection);
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "" + e.getMessage());
                    throw new IllegalStateException(e);
                }
            }
            if (outputStream != null) {
                outputStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    /**
     * @param connection
     * @throws IOException
     * @throws WebServiceException
     */
    private void processErrorResponse(HttpURLConnection connection) throws IOException, WebServiceException {
        ErrorDto response = null;
        // Always throws. The error body is read from the error stream and handed to DtoAssembler
        // to build an ErrorDto, which gets the HTTP status. When getErrorStream returns null, the
        // exception carries a null ErrorDto and only the status.
        InputStream errorInputStream = connection.getErrorStream();
        int responseCode = connection.getResponseCode();
        if (errorInputStream != null) {
            response = DtoAssembler.assembleErrorResult(IOUtils.toString(errorInputStream));
            response.setResponseCode(responseCode);
        }
        Log.d(TAG, "Error Response details : " + responseCode + " --  message :  " + (errorInputStream != null ? IOUtils.toString(errorInputStream) : null) + "--- url " + connection.getURL().getPath());
        throw new WebServiceException(response, responseCode);
    }

    /**
     * @param errorInputStream
     * @param responseCode
     * @throws IOException
     * @throws WebServiceException
     */
    private void processErrorResponse(JSONObject errorInputStream, int responseCode, String url) throws IOException, WebServiceException {
        // Used by the multipart upload with the XML-converted reply body. A null object, for
        // example when XML conversion failed, gives a null ErrorDto, but the method still throws
        // with the status.
        ErrorDto response = null;
        if (errorInputStream != null) {
            response = DtoAssembler.assembleErrorResult(errorInputStream);
        }
        if (response != null) {
            response.setResponseCode(responseCode);
        }

        Log.d(TAG, "error response code ==== " + (response != null ? response.getResponseCode() : responseCode) + " ====" + errorInputStream);
        Log.d(TAG, "Error Response details : " + responseCode + " --  message :  " + errorInputStream + "--- url " + url);
        throw new WebServiceException(response, responseCode);
    }

    /**
     * @param errorInputStream
     * @param responseCode
     * @throws IOException
     * @throws WebServiceException
     */
    private void processErrorResponse(String errorInputStream, int responseCode, String url) throws IOException, WebServiceException, XmlPullParserException {
        // Always ends by throwing, so a call to it is the last thing a calling branch does.
        // Callers pass either a raw body or a status message; a null text yields a null ErrorDto.
        ErrorDto response = null;
        if (errorInputStream != null) {
            response = DtoAssembler.assembleErrorResult(errorInputStream);
        }
        if (response != null) {
            response.setResponseCode(responseCode);
        }

        Log.d(TAG, "error response code ==== " + (response != null ? response.getResponseCode() : responseCode) + " ====" + errorInputStream);
        Log.d(TAG, "Error Response details : " + responseCode + " --  message :  " + errorInputStream + "--- url " + url);
        throw new WebServiceException(response, responseCode);
    }


    /**
     * @param path
     * @param payload
     * @return
     * @throws IOException
     * @throws WebServiceException
     * @throws ApplicationException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     */
    private String delete(String path, String payload)
            throws IOException, WebServiceException, ApplicationException, SocketTimeoutException, XmlPullParserException {
        // Opens a connection to the resolved path and hands it to the delete flow, which sends the
        // body just like a POST.
        return this.getResponseBodyAsStringFromDelete((HttpURLConnection) createURL(path).openConnection(), payload);
    }

    /**
     * @param connection
     * @param payload
     * @return
     * @throws IOException
     * @throws WebServiceException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     */
    private String getResponseBodyAsStringFromDelete(HttpURLConnection connection, String payload) throws IOException, WebServiceException,
            SocketTimeoutException, XmlPullParserException {
        String token = this.cache.get(API_KEY);
        Log.d(TAG, "DELETE REQUEST PATH : " + connection.getURL().getPath());
        Log.d(TAG, "REQUEST BODY : " + payload + " for path : " + connection.getURL().getPath());
        Log.d(TAG, "REQUEST API KEY : " + (token != null ? "<hidden>" : "null"));
        this.setApiKeyRequestPropertyIfExists(connection);
        connection.setDoInput(true);
        // The server receives a POST carrying the header X-HTTP-Method-Override: DELETE rather
        // than a real DELETE method.
        connection.setRequestProperty("X-HTTP-Method-Override", "DELETE");
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(CONNECTION_TIMEOUT);
        connection.setReadTimeout(CONNECTION_TIMEOUT);
        // Body writing, the 400-and-above check and Data extraction are shared with the POST flow
        // through returnPayloadFromConnection.
        String newPayload = this.returnPayloadFromConnection(connection, payload);
        Log.d(TAG, "DELETE RESPONSE path : " + connection.getURL().getPath());
        Log.d(TAG, " RESPONSE BODY : " + newPayload + " for path : " + connection.getURL().getPath());
        Log.d(TAG, " RESPONSE CODE : " + connection.getResponseCode());
        Log.d(TAG, " RESPONSE Header fields: " + connection.getHeaderFields());
        this.handleError(connection, newPayload);
        return newPayload;
    }

    /**
     * @param responseCode
     * @param newPayload
     * @throws IOException
     * @throws WebServiceException
     * @throws XmlPullParserException
     */
    private void handleError(int responseCode, String newPayload, String path) throws IOException, WebServiceException, XmlPullParserException {
        // Works on a status that has already been read. 401, 405 and every status from 500 up
        // throw; every other status, including 400 and 404, returns silently.
        if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED || responseCode == HttpURLConnection.HTTP_BAD_METHOD) {
            this.processErrorResponse(newPayload, responseCode, path);
        } else if (responseCode >= 500) {
            Log.d("error code", responseCode + "");
            processErrorResponse(newPayload, responseCode, path);
        }
    }

    /**
     * @param connection
     * @param newPayload
     * @throws IOException
     * @throws WebServiceException
     * @throws XmlPullParserException
     */
    private void handleError(HttpURLConnection connection, String newPayload) throws IOException, WebServiceException, XmlPullParserException {
        // Same rules as the status-based overload. The reported location is the URL path only,
        // without host or query.
        if (connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED || connection.getResponseCode() == HttpURLConnection.HTTP_BAD_METHOD) {
            this.processErrorResponse(newPayload, connection.getResponseCode(), connection.getURL().getPath());
        } else if (connection.getResponseCode() >= 500) {
            Log.d("error code", connection.getResponseCode() + "");
            processErrorResponse(newPayload, connection.getResponseCode(), connection.getURL().getPath());
        }
    }


    /**
     * @param dto
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     */
    public TeamMemberDto register(UserDto dto) throws WebServiceException, IOException, ApplicationException, SocketTimeoutException, XmlPullParserException {
        // Sends the UserDto as JSON to Signup and maps Data onto a TeamMemberDto. The cache is
        // cleared only after a successful reply, because any failure throws first, and the token
        // survives the clear.
        TeamMemberDto obj = this.postAndReturnPayload("Signup", new Gson().toJson(dto), TeamMemberDto.class);
        this.clearCache();
        return obj;
    }

    /**
     * @param dto
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     */
    public void resetPassword(UserDto dto) throws WebServiceException, IOException, ApplicationException, SocketTimeoutException, XmlPullParserException {
        // The mapped result is discarded; only a thrown exception tells the caller that the change
        // failed.
        this.postAndReturnPayload("ChangePassword", new Gson().toJson(dto), TeamMemberDto.class);
    }

    /**
     * @param dto
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     */
    public void updateIndicatorScore(ScoreDetailDto dto) throws WebServiceException, IOException, ApplicationException, SocketTimeoutException, XmlPullParserException {

        // The reply is mapped to String and discarded, so success is simply the absence of an
        // exception.
        this.postAndReturnPayload("UpdateIndicatorScore", new Gson().toJson(dto), String.class);

    }

    /**
     * @param dto
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     */
    public List<CompanyDetailsDto> login(UserDto dto) throws WebServiceException, IOException, ApplicationException, SocketTimeoutException, XmlPullParserException {
        // The reply's Data must be a JSON array. Gson maps it to CompanyDetailsDto[], which is
        // copied into a new ArrayList so callers can add or remove entries. Afterwards clearCache
        // drops cached URLs and the polling marker but keeps the stored token, so a new token has
        // to arrive through setAccessToken.
        List<CompanyDetailsDto> companyLogin = new ArrayList<>(Arrays.asList(this.postAndReturnPayload("Login", new Gson().toJson(dto), CompanyDetailsDto[].class)));
        this.clearCache();
        return companyLogin;
    }

    /**
     * @param token
     */
    public void setAccessToken(String token) {
        // Every later request built through setApiKeyRequestPropertyIfExists sends this value as
        // Authorization, and clearCache preserves it.
        this.cache.put(API_KEY, token);
    }

    /**
     * @param token
     * @param adId
     */
    public void logout(String token, String adId) throws WebServiceException, IOException, ApplicationException,
            SocketTimeoutException, XmlPullParserException, NotModifiedException, URISyntaxException {

        // The path carries the cached token first, then the given token and adId, for example
        // LogOut/abc/def/42. None of them are encoded, so each must be free of slashes and other
        // reserved characters. The cache is cleared only after the call succeeds.
        String token1 = cache.get(API_KEY);
        this.getAndReturnPayloadVariant("LogOut/" + token1 + "/" + token + "/" + adId, String.class);
        this.clearCache();
    }

    /**
     * @param teamMemberDto
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     */
    public TeamMemberDto createTeamMember(TeamMemberDto teamMemberDto) throws WebServiceException, IOException, ApplicationException, SocketTimeoutException, XmlPullParserException {
        return this.postAndReturnPayload("CreateMember", new Gson().toJson(teamMemberDto), TeamMemberDto.class);
    }

    /**
     * @param teamMemberDto
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     */
    public TeamMemberDto editTeamMember(TeamMemberDto teamMemberDto) throws WebServiceException, IOException, ApplicationException, SocketTimeoutException, XmlPullParserException {
        return this.postAndReturnPayload("UpdateMember", new Gson().toJson(teamMemberDto), TeamMemberDto.class);
    }

    /**
     * @param roleId
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public IndicatorsDto getRoleIndicators(long roleId) throws WebServiceException, IOException, ApplicationException, NotModifiedException, SocketTimeoutException, XmlPullParserException, URISyntaxException {
        // The query is appended after the trailing slash: roleId 5 gives
        // role/allIndicators/?roleID=5.
        IndicatorsDto companyLogin = this.getAndReturnPayloadVariant("role/allIndicators/" + "?roleID=" + roleId, IndicatorsDto.class);
        return companyLogin;
    }

    /**
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public IndicatorsDto getIndicators() throws WebServiceException, IOException, ApplicationException, NotModifiedException, SocketTimeoutException, XmlPullParserException, URISyntaxException {
        // Same endpoint as getRoleIndicators, without the roleID query.
        IndicatorsDto companyLogin = this.getAndReturnPayloadVariant("role/allIndicators/", IndicatorsDto.class);
        return companyLogin;
    }

    /**
     * @param userID
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public CompanySettingsDto requestCompanySettings(Long userID, String cultureCode, Long companyId) throws WebServiceException, IOException, ApplicationException, NotModifiedException, SocketTimeoutException, XmlPullParserException, URISyntaxException {
        // Segment order is companyId, culture, userID; for example 3, en-US and 9 give
        // GetCompanyDetails/3/en-US/9. A null Long is printed as the text null in the path.
        CompanySettingsDto config = getAndReturnPayloadVariant("GetCompanyDetails/" + companyId + "/" + cultureCode + "/" + userID, CompanySettingsDto.class);
        return config;
    }

    /**
     * @param id
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public JobCompetencyDto getCompetencyDetails(long parentId, long appraisalRatingId, long userId, String cultureCode, Long id) throws WebServiceException, IOException, ApplicationException, NotModifiedException, SocketTimeoutException, XmlPullParserException, URISyntaxException {
        // Segment order is userId, cultureCode, parentId, appraisalRatingId, then id; the culture
        // code is inserted unencoded.
        JobCompetencyDto core = getAndReturnPayloadVariant("GetMyAppraisalDetails/" + userId + "/" + cultureCode + "/" + parentId + "/" + appraisalRatingId + "/" + id, JobCompetencyDto.class);
        return core;
    }

    /**
     * @param settingsDto
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     */
    public void saveCompanySettings(Long id, CompanySettingsDto settingsDto) throws WebServiceException, IOException, ApplicationException, SocketTimeoutException, XmlPullParserException {

        // Only the settings DTO is serialised into the body; the mapped reply is discarded.
        this.postAndReturnPayload("UpdateCompanyDetails", new Gson().toJson(settingsDto), CompanySettingsDto.class);
    }

    /**
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public List<GroupTemplateDto> getKPITemplates(long userId, String cultureCode) throws WebServiceException, IOException, ApplicationException,
            NotModifiedException, SocketTimeoutException, XmlPullParserException, URISyntaxException {
        // Segment order is userId then cultureCode. The reply must be a JSON array in Data, which
        // is then copied into a new ArrayList.
        String url = "GetIndicatorTemplates/" + userId + "/" + cultureCode;
        return new ArrayList<>(Arrays.asList(this.getAndReturnPayloadVariant(url, GroupTemplateDto[].class)));
    }

    /**
     * @param id
     * @param userId
     * @param culture
     * @throws ApplicationException
     * @throws WebServiceException
     * @throws XmlPullParserException
     * @throws IOException
     * @throws NotModifiedException
     * @throws URISyntaxException
     */
    public void deleteIndicator(Long userId, Long id, String culture) throws ApplicationException, WebServiceException, XmlPullParserException,
            IOException, NotModifiedException, URISyntaxException {

        // The deletion is requested with a GET. The reply is mapped to IndicatorDto and dropped,
        // so only an exception signals failure.
        this.getAndReturnPayloadVariant("DeleteIndicator/" + userId + "/" + id + "/" + culture, IndicatorDto.class);
    }

    /**
     * @param id
     * @param userId
     * @param culture
     * @throws ApplicationException
     * @throws WebServiceException
     * @throws XmlPullParserException
     * @throws IOException
     * @throws NotModifiedException
     * @throws URISyntaxException
     */
    public void deleteIndicatorScore(Long userId, Long id, String culture) throws ApplicationException, WebServiceException,
            XmlPullParserException, IOException, NotModifiedException, URISyntaxException {
        // Same GET-based deletion pattern as deleteIndicator, against the history endpoint, with
        // the reply discarded.
        this.getAndReturnPayloadVariant("DeleteIndicatorHistory/" + userId + "/" + id + "/" + culture , IndicatorDto.class);
    }

    /**
     * @param dto
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     */
    public IndicatorDto createIndicator(IndicatorDto dto) throws WebServiceException, IOException, ApplicationException, SocketTimeoutException,
            XmlPullParserException {
        // Returns the indicator as the server sends it back in Data, not the DTO that was passed
        // in.
        return this.postAndReturnPayload("CreateIndicator", new Gson().toJson(dto), IndicatorDto.class);
    }

    /**
     * @param dto
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws XmlPullParserException
     */
    public IndicatorDto editIndicator(IndicatorDto dto) throws WebServiceException, IOException, ApplicationException, XmlPullParserException {
        // Like createIndicator, the returned DTO is the server's version from Data.
        return this.postAndReturnPayload("UpdateIndicator", new Gson().toJson(dto), IndicatorDto.class);
    }

    public void createPerformanceIndicator(IndicatorDto dto, Long id, Long companyId) throws WebServiceException, IOException,
            ApplicationException, SocketTimeoutException, XmlPullParserException {
        // Only the DTO goes into the body; the reply is mapped to IndicatorDto and discarded.
        this.postAndReturnPayload("create/performance/indicator", new Gson().toJson(dto), IndicatorDto.class);
    }

    /**
     * @param id
     * @param cultureCode
     * @param filterData
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws NotModifiedException
     * @throws URISyntaxException
     */
    public ArrayList<TeamMemberDto> getCompanyTeamMembers(long id, String cultureCode, FilterData filterData, Long companyId, Long userId)
            throws WebServiceException, IOException, ApplicationException, SocketTimeoutException, XmlPullParserException, NotModifiedException,
            URISyntaxException {
        // Builds id, companyId, userId, culture, then any filter query; for example 1, 2, 3 and en
        // with the name ab give GetCompanyTeamMembers/1/2/3/en?Text=ab.
        String url = "GetCompanyTeamMembers/" + id + "/" + companyId + "/" + userId + "/" + cultureCode;
        url += WebServiceClient.this.getFilterString(filterData);

        return new ArrayList<>(Arrays.asList(this.getAndReturnPayloadVariant(url, TeamMemberDto[].class)));
    }

    /**
     * @param id
     * @param cultureCode
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws NotModifiedException
     * @throws URISyntaxException
     */
    public ArrayList<JobCompetencyDto> getJobCompetencies(long id, String cultureCode, Long companyId, Long userID)
            throws WebServiceException, IOException, ApplicationException, SocketTimeoutException, XmlPullParserException, NotModifiedException,
            URISyntaxException {
        // Segment order is id, cultureCode, userID, then companyId, which differs from the order
        // of the parameters.
        String url = "GetMyAppraisals/" + id + "/" + cultureCode + "/" + userID + "/" + companyId;
        return new ArrayList<>(Arrays.asList(this.getAndReturnPayloadVariant(url, JobCompetencyDto[].class)));
    }

    /**
     * @param id
     * @param cultureCode
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws NotModifiedException
     * @throws URISyntaxException
     */
    public ArrayList<JobCompetencyDto> getJobCompetenciesTree(long id, String cultureCode, Long companyId, Long userID)
            throws WebServiceException, IOException, ApplicationException, SocketTimeoutException, XmlPullParserException, NotModifiedException,
            URISyntaxException {
        // Same segment order as getJobCompetencies, against the tree endpoint.
        String url = "GetAppraisalCompetencyTree/" + id + "/" + cultureCode + "/" + userID + "/" + companyId;
        return new ArrayList<>(Arrays.asList(this.getAndReturnPayloadVariant(url, JobCompetencyDto[].class)));
    }

    /**
     * @param id
     * @param cultureCode
     * @param filterData
     * @param userId
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws NotModifiedException
     * @throws URISyntaxException
     */
    public ArrayList<TeamMemberDto> getUserTeamMembers(long id, String cultureCode, FilterData filterData, Long userId)
            throws WebServiceException, IOException, ApplicationException, SocketTimeoutException, XmlPullParserException, NotModifiedException,
            URISyntaxException {
        // Segment order is id, userId, cultureCode, followed by the optional filter query.
        String url = "GetManagerTeamMembers/" + id + "/" + userId + "/" + cultureCode;
        url += WebServiceClient.this.getFilterString(filterData);

        return new ArrayList<>(Arrays.asList(this.getAndReturnPayloadVariant(url, TeamMemberDto[].class)));
    }

    /**
     * @param id
     * @param cultureCode
     * @param filterData
     * @param userId
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws NotModifiedException
     * @throws URISyntaxException
     */
    public ArrayList<TeamMemberDto> getCompanyTeamMembersTree(long id, String cultureCode, FilterData filterData, Long userId)
            throws WebServiceException, IOException, ApplicationException, SocketTimeoutException, XmlPullParserException, NotModifiedException,
            URISyntaxException {
        // Same order and filter handling as getUserTeamMembers, against the company tree endpoint.
        String url = "GetCompanyTeamMembersTree/" + id + "/" + userId + "/" + cultureCode;
        url += WebServiceClient.this.getFilterString(filterData);

        return new ArrayList<>(Arrays.asList(this.getAndReturnPayloadVariant(url, TeamMemberDto[].class)));
    }

    /**
     * @param userId
     * @param cultureCode
     * @param filterData
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws NotModifiedException
     * @throws URISyntaxException
     */
    public ArrayList<TeamMemberDto> getFavoriteTeamMembers(long userId, long id, String cultureCode, FilterData filterData)
            throws WebServiceException, IOException, ApplicationException, SocketTimeoutException, XmlPullParserException, NotModifiedException,
            URISyntaxException {
        // Segment order is id, cultureCode, then userId, even though userId is the first
        // parameter.
        String url = "GetFavoriteTeamMembers/" + id + "/" + cultureCode + "/" + userId;
        url += WebServiceClient.this.getFilterString(filterData);

        return new ArrayList<>(Arrays.asList(this.getAndReturnPayloadVariant(url, TeamMemberDto[].class)));
    }

    /**
     * @param cultureCode
     * @param id
     * @param userId
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws NotModifiedException
     * @throws URISyntaxException
     */
    public List<PositionDto> getDepartmentPositions(String cultureCode, long id, long userId) throws WebServiceException, IOException,
            ApplicationException, SocketTimeoutException, XmlPullParserException, NotModifiedException, URISyntaxException {
        // Segment order is id, cultureCode, userId; the result is copied into a new ArrayList.
        String url = "GetDepartmentPositions/" + id + "/" + cultureCode + "/" + userId;

        return new ArrayList<>(Arrays.asList(this.getAndReturnPayloadVariant(url, PositionDto[].class)));
    }

    /**
     * @param cultureCode
     * @param id
     * @param userId
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws NotModifiedException
     * @throws URISyntaxException
     */
    public RelatedTeamMembersDto getIndicatorRelatedMembers(String cultureCode, long id, long userId, long companyId)
            throws WebServiceException, IOException, ApplicationException, SocketTimeoutException, XmlPullParserException, NotModifiedException,
            URISyntaxException {
        // Segment order is userId, cultureCode, id, then companyId.
        String url = "GetMemeberRelatedMembers/" + userId + "/" + cultureCode + "/" + id + "/" + companyId;

        return this.getAndReturnPayloadVariant(url, RelatedTeamMembersDto.class);
    }

    /**
     * @param name
     * @param userId
     * @param id
     * @param cultureCode
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws NotModifiedException
     * @throws URISyntaxException
     */
    public VerificationDto validateKPIName(String name, long userId, long id, String cultureCode)
            throws WebServiceException, IOException, ApplicationException, SocketTimeoutException, XmlPullParserException, NotModifiedException,
            URISyntaxException {
        // Uri.encode percent-encodes everything except unreserved characters, so "Sales Q1"
        // becomes Sales%20Q1 and a slash becomes %2F, keeping the name a single path segment.
        String url = "CheckUniqueKPIName/" + userId + "/" + cultureCode + "/" + id + "/" + Uri.encode(name);

        return this.getAndReturnPayloadVariant(url, VerificationDto.class);
    }

    /**
     * @param equation
     * @param userId
     * @param cultureCode
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws NotModifiedException
     * @throws URISyntaxException
     */
    public VerificationDto validateKPIEquation(String equation, long userId, String cultureCode)
            throws WebServiceException, IOException, ApplicationException, SocketTimeoutException, XmlPullParserException, NotModifiedException,
            URISyntaxException {
        // Brackets are replaced first, and then URLEncoder encodes the whole text, including those
        // percent signs. For example, [A]+1 becomes %5BA%5D+1 and then %255BA%255D%2B1.
        String str = URLEncoder.encode(equation.replace("[", "%5B").replace("]", "%5D"), "UTF-8");
        // The already encoded equation becomes the last path segment after userId and cultureCode.
        String url = "ValidateComplexEquation/" + userId + "/" + cultureCode + "/" + str;

        return this.getAndReturnPayloadVariant(url, VerificationDto.class);
    }

    /**
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public IndicatorsDto getPerformanceIndicators() throws WebServiceException, IOException, ApplicationException, NotModifiedException,
            SocketTimeoutException, XmlPullParserException, URISyntaxException {
        // Fixed path; no user, company or culture segments are added.
        IndicatorsDto response = this.getAndReturnPayloadVariant("performance/allIndicators/", IndicatorsDto.class);
        return response;
    }

    public LogsDto getLogs(long userID, long companyID) throws WebServiceException, IOException, ApplicationException, NotModifiedException, SocketTimeoutException, XmlPullParserException, URISyntaxException {
        // Always requests the fixed path Logs; no identifiers are placed in the URL.
        LogsDto response = this.getAndReturnPayloadVariant("Logs", LogsDto.class);
        return response;
    }

    /**
     * @param companyId
     * @param cultureCode
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public ConfigurationsDto getBasicConfigurations(long companyId, String cultureCode) throws WebServiceException, IOException, ApplicationException,
            NotModifiedException, SocketTimeoutException, XmlPullParserException, URISyntaxException {
        // Segment order is companyId then cultureCode.
        ConfigurationsDto response = this.getAndReturnPayloadVariant("GetConfigurations/" + companyId + "/" + cultureCode, ConfigurationsDto.class);
        return response;
    }

    /**
     * @param companyId
     * @param cultureCode
     * @param userId
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public ArrayList<NotificationDto> getNotifications(long companyId, long userId, String cultureCode, FilterData filterData)
            throws WebServiceException, IOException, ApplicationException, NotModifiedException, SocketTimeoutException, XmlPullParserException,
            URISyntaxException {
        // Segment order is companyId, cultureCode, userId, then the optional filter query.
        String url = "GetUserNotifications/" + companyId + "/" + cultureCode + "/" + userId;
        url += WebServiceClient.this.getFilterString(filterData);

        return new ArrayList<>(Arrays.asList(this.getAndReturnPayloadVariant(url, NotificationDto[].class)));
    }

    /**
     * @param companyId
     * @param cultureCode
     * @param userId
     * @param notificationId
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public void markNotificationAsSeen(long companyId, long userId, String cultureCode, long notificationId) throws WebServiceException, IOException,
            ApplicationException, NotModifiedException, SocketTimeoutException, XmlPullParserException, URISyntaxException {
        // Marking as read is done with a GET. The reply is mapped to String and discarded.
        String url = "MarkNotificationAsRead/" + companyId + "/" + cultureCode + "/" + userId + "/" + notificationId;

        this.getAndReturnPayloadVariant(url, String.class);
    }

    /**
     * @param companyId
     * @param cultureCode
     * @param userId
     * @param memberId
     * @param isActive
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public TeamMemberDto activateUser(long companyId, long userId, String cultureCode, Long memberId, boolean isActive) throws WebServiceException, IOException,
            ApplicationException, NotModifiedException, SocketTimeoutException, XmlPullParserException, URISyntaxException {
        // The boolean is printed as the text true or false in the last segment; for example
        // ActivateMember/9/en/3/12/false.
        String url = "ActivateMember/" + userId + "/" + cultureCode + "/" + companyId + "/" + memberId + "/" + isActive;

        TeamMemberDto member = this.getAndReturnPayloadVariant(url, TeamMemberDto.class);
        return member;
    }

    /**
     * @param companyId
     * @param userId
     * @param cultureCode
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public NotificationCountDto getNotificationsCount(long companyId, long userId, String cultureCode, boolean isPolling)
            throws WebServiceException, IOException, ApplicationException, NotModifiedException, SocketTimeoutException, XmlPullParserException,
            URISyntaxException {
        String url = "GetUnreadNotificationsCount/" + companyId + "/" + cultureCode + "/" + userId;

        // The first call, and any call after clearCache, sends 0 as the marker. Once a polling
        // call has stored a value such as 170, later calls end their path in /170.
        if (cache.get(LAST_CALL) != null) {
            url += "/" + cache.get(LAST_CALL);
        } else {
            url += "/" + 0;
        }
        NotificationCountDto count = this.getAndReturnPayloadVariant(url, NotificationCountDto.class);
        // Only polling calls advance the marker, so a one-off refresh reuses the previous marker
        // without changing it.
        if (isPolling)
            cache.put(LAST_CALL, count.getLastCall() + "");
        return count;
    }

    /**
     * @param companyId
     * @param userId
     * @param filterData
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public List<IndicatorDto> getIndicatorsListByCompanyID(long companyId, long userId, int type, String cultureCode, FilterData filterData)
            throws WebServiceException, IOException, ApplicationException, NotModifiedException, SocketTimeoutException, XmlPullParserException,
            URISyntaxException {
        // The int type is printed into the path between userId and cultureCode.
        String url = "GetCompanyIndicators/" + companyId + "/" + userId + "/" + type + "/" + cultureCode;
        url += WebServiceClient.this.getFilterString(filterData);

        return new ArrayList<>(Arrays.asList(this.getAndReturnPayloadVariant(url, IndicatorDto[].class)));
    }

    /**
     * @param userId
     * @param companyId
     * @param filterData
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public List<GroupDto> getTeamKpis(long userId, long companyId, String cultureCode, FilterData filterData) throws WebServiceException, IOException,
            ApplicationException, NotModifiedException, SocketTimeoutException, XmlPullParserException, URISyntaxException {
        // The fourth segment is a fixed 0. The group, department, objective and perspective
        // lookups below follow the same companyId, userId, 0, culture pattern.
        String url = "GetTeamMembersWithIndicators/" + companyId + "/" + userId + "/" + 0 + "/" + cultureCode;
        url += WebServiceClient.this.getFilterString(filterData);

        return new ArrayList<>(Arrays.asList(this.getAndReturnPayloadVariant(url, GroupDto[].class)));
    }

    /**
     * @param userId
     * @param companyId
     * @param filterData
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public List<GroupDto> getOrganisationGroupKpis(long userId, long companyId, String cultureCode, FilterData filterData) throws WebServiceException,
            IOException, ApplicationException, NotModifiedException, SocketTimeoutException, XmlPullParserException, URISyntaxException {
        // Same pattern as getTeamKpis, against the groups endpoint.
        String url = "GetGroupsWithIndicators/" + companyId + "/" + userId + "/" + 0 + "/" + cultureCode;
        url += WebServiceClient.this.getFilterString(filterData);

        return new ArrayList<>(Arrays.asList(this.getAndReturnPayloadVariant(url, GroupDto[].class)));
    }

    /**
     * @param userId
     * @param companyId
     * @param filterData
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public List<GroupDto> getOrganisationDepartmentKpis(long userId, long companyId, String cultureCode, FilterData filterData) throws WebServiceException,
            IOException, ApplicationException, NotModifiedException, SocketTimeoutException, XmlPullParserException, URISyntaxException {
        // Same pattern as getTeamKpis, against the departments endpoint.
        String url = "GetDepartmentsWithIndicators/" + companyId + "/" + userId + "/" + 0 + "/" + cultureCode;
        url += WebServiceClient.this.getFilterString(filterData);

        return new ArrayList<>(Arrays.asList(this.getAndReturnPayloadVariant(url, GroupDto[].class)));
    }

    /**
     * @param userId
     * @param companyId
     * @param filterData
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public List<GroupDto> getTeamObjectives(long userId, long companyId, String cultureCode, FilterData filterData) throws WebServiceException,
            IOException, ApplicationException, NotModifiedException, SocketTimeoutException, XmlPullParserException, URISyntaxException {
        // Same pattern as getTeamKpis, with team members and objectives.
        String url = "GetTeamMembersWithObjectives/" + companyId + "/" + userId + "/" + 0 + "/" + cultureCode;
        url += WebServiceClient.this.getFilterString(filterData);

        return new ArrayList<>(Arrays.asList(this.getAndReturnPayloadVariant(url, GroupDto[].class)));
    }

    /**
     * @param userId
     * @param companyId
     * @param filterData
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public List<GroupDto> getOrganisationObjectives(long userId, long companyId, String cultureCode, FilterData filterData) throws WebServiceException,
            IOException, ApplicationException, NotModifiedException, SocketTimeoutException, XmlPullParserException, URISyntaxException {
        // Same pattern as getTeamKpis, with departments and objectives.
        String url = "GetDepartmentsWithObjectives/" + companyId + "/" + userId + "/" + 0 + "/" + cultureCode;
        url += WebServiceClient.this.getFilterString(filterData);

        return new ArrayList<>(Arrays.asList(this.getAndReturnPayloadVariant(url, GroupDto[].class)));
    }

    /**
     * @param userId
     * @param companyId
     * @param filterData
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public List<GroupDto> getAllPrespectives(long userId, long companyId, String cultureCode, FilterData filterData) throws WebServiceException,
            IOException, ApplicationException, NotModifiedException, SocketTimeoutException, XmlPullParserException, URISyntaxException {

        // Same pattern as getTeamKpis, with objectives and indicators.
        String url = "GetMyObjectivesWithIndicators/" + companyId + "/" + userId + "/" + 0 + "/" + cultureCode;
        url += WebServiceClient.this.getFilterString(filterData);

        return new ArrayList<>(Arrays.asList(this.getAndReturnPayloadVariant(url, GroupDto[].class)));
    }

    /**
     * @param userId
     * @param companyId
     * @param cultureCode
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public List<ObjectiveDto> getMemberRelatedObjectives(long userId, long companyId, String cultureCode) throws WebServiceException, IOException,
            ApplicationException, NotModifiedException, SocketTimeoutException, XmlPullParserException, URISyntaxException {
        // Segment order is companyId, userId, cultureCode, with no filter query.
        String url = "GetMyRelatedObjectives/" + companyId + "/" + userId + "/" + cultureCode;

        return new ArrayList<>(Arrays.asList(this.getAndReturnPayloadVariant(url, ObjectiveDto[].class)));


    }

    /**
     * @param userId
     * @param cultureCode
     * @param companyId
     * @param indicatorId
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public IndicatorsDto getUserIndicators(Long userId, Long companyId, String cultureCode, String indicatorId, FilterData filterData)
            throws WebServiceException, IOException, ApplicationException, NotModifiedException, SocketTimeoutException, XmlPullParserException,
            URISyntaxException {
        // indicatorId is a String and is inserted unencoded. The reply is a single IndicatorsDto,
        // not an array.
        String url = "GetCurrentTeamMemeberIndicators/" + userId + "/" + cultureCode + "/" + companyId + "/" + indicatorId;
        url += WebServiceClient.this.getFilterString(filterData);

        return this.getAndReturnPayloadVariant(url, IndicatorsDto.class);
    }

    /**
     * @param userId
     * @param cultureCode
     * @param companyId
     * @param indicatorId
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public List<IndicatorDto> getAllUserIndicators(Long userId, Long companyId, String cultureCode, String indicatorId, FilterData filterData)
            throws WebServiceException, IOException, ApplicationException, NotModifiedException, SocketTimeoutException, XmlPullParserException,
            URISyntaxException {
        // Same path shape as getUserIndicators, but Data must be a JSON array of IndicatorDto.
        String url = "GetAllTeamMemeberIndicators/" + userId + "/" + cultureCode + "/" + companyId + "/" + indicatorId;
        url += WebServiceClient.this.getFilterString(filterData);

        return new ArrayList<>(Arrays.asList(this.getAndReturnPayloadVariant(url, IndicatorDto[].class)));
    }

    /**
     * @param userId
     * @param cultureCode
     * @param companyId
     * @param indicatorId
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public List<IndicatorDto> getUserOtherIndicators(Long userId, Long companyId, Long indicatorId, String cultureCode, FilterData filterData)
            throws WebServiceException, IOException, ApplicationException, NotModifiedException, SocketTimeoutException, XmlPullParserException,
            URISyntaxException {
        // Segment order is companyId, cultureCode, a fixed 0, userId, then indicatorId, plus the
        // optional filter query.
        String url = "GetOtherKPITree/" + companyId + "/" + cultureCode + "/" + 0 + "/" + userId + "/" + indicatorId;
        url += WebServiceClient.this.getFilterString(filterData);

        return new ArrayList<>(Arrays.asList(this.getAndReturnPayloadVariant(url, IndicatorDto[].class)));
    }

    /**
     * @param userId
     * @param cultureCode
     * @param companyId
     * @param indicatorId
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public List<IndicatorDto> getComplexIndicatorSubIndicators(Long userId, Long companyId, Long indicatorId, String cultureCode)
            throws WebServiceException, IOException, ApplicationException, NotModifiedException, SocketTimeoutException, XmlPullParserException,
            URISyntaxException {
        // Segment order is userId, indicatorId, companyId, cultureCode.
        String url = "GetKPIsRelatedToComplex/" + userId + "/" + indicatorId + "/" + companyId + "/" + cultureCode;

        return new ArrayList<>(Arrays.asList(this.getAndReturnPayloadVariant(url, IndicatorDto[].class)));
    }

    /**
     * @param userId
     * @param cultureCode
     * @param companyId
     * @param filterData
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public List<IndicatorDto> getFavoriteIndicators(Long userId, Long companyId, String cultureCode, FilterData filterData)
            throws WebServiceException, IOException, ApplicationException, NotModifiedException, SocketTimeoutException, XmlPullParserException,
            URISyntaxException {
        // Segment order is companyId, cultureCode, userId, then the optional filter query.
        String url = "GetFavoriteIndicators/" + companyId + "/" + cultureCode + "/" + userId;
        url += WebServiceClient.this.getFilterString(filterData);

        return new ArrayList<>(Arrays.asList(this.getAndReturnPayloadVariant(url, IndicatorDto[].class)));
    }

    /**
     * @param userId
     * @param cultureCode
     * @param companyId
     * @param filterData
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public List<IndicatorDto> getYtdUserIndicators(Long userId, Long companyId, String cultureCode, FilterData filterData)
            throws WebServiceException, IOException, ApplicationException, NotModifiedException, SocketTimeoutException, XmlPullParserException,
            URISyntaxException {
        // The path holds userId, cultureCode and a fixed 0; companyId is not part of it.
        String url = "GetIndicatorsYTDMonthlyScores/" + userId + "/" + cultureCode + "/" + 0;
        url += WebServiceClient.this.getFilterString(filterData);

        return new ArrayList<>(Arrays.asList(this.getAndReturnPayloadVariant(url, IndicatorDto[].class)));
    }

    /**
     * @param userId
     * @param cultureCode
     * @param companyId
     * @param indicatorId
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public IndicatorDetailsDto getIndicatorRelatedKpis(Long userId, Long companyId, Long indicatorId, String cultureCode)
            throws WebServiceException, IOException, ApplicationException, NotModifiedException, SocketTimeoutException, XmlPullParserException,
            URISyntaxException {
        // Segment order is companyId, cultureCode, indicatorId, then userId.
        String url = "GetIndicatorRelatedKPIs/" + companyId + "/" + cultureCode + "/" + indicatorId + "/" + userId;

        return this.getAndReturnPayloadVariant(url, IndicatorDetailsDto.class);
    }

    /**
     * @param userId
     * @param cultureCode
     * @param companyId
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public List<TeamMemberDto> getAffectingIndicatorMembers(long userId, String cultureCode, Long companyId)
            throws WebServiceException, IOException, ApplicationException, NotModifiedException, SocketTimeoutException, XmlPullParserException,
            URISyntaxException {
        // The final segment is the literal team, appended after companyId.
        String url = "GetIndicatorTeamsOrRoles/" + userId + "/" + cultureCode + "/" + companyId + "/team";
        return new ArrayList<>(Arrays.asList(this.getAndReturnPayloadVariant(url, TeamMemberDto[].class)));

    }

    /**
     * @param cultureCode
     * @param userId
     * @param companyId
     * @param id
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public TeamMemberDto getTeamDetails(String cultureCode, long userId, long companyId, Long id) throws WebServiceException, IOException,
            ApplicationException, NotModifiedException, SocketTimeoutException, XmlPullParserException, URISyntaxException {
        // Segment order is userId, cultureCode, companyId, then the member id.
        String url = "GetMemberDetails/" + userId + "/" + cultureCode + "/" + companyId + "/" + id;

        return this.getAndReturnPayloadVariant(url, TeamMemberDto.class);
    }

    /**
     * @param imagePath
     * @param userId
     * @param companyId
     * @param api
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws XmlPullParserException
     */

    public void uploadImage(String imagePath, String userId,
                            final Long companyId, String api)
            throws WebServiceException, IOException, ApplicationException, XmlPullParserException {
        // The file that gets streamed is the api argument, passed as uploadMethod's second
        // parameter. imagePath, userId and companyId only become path segments.
        uploadMethod("UpdateMemberImage/" + imagePath + "/" + userId + "/" + companyId, api);
    }

    /**
     * @param imagePath
     * @param companyName
     * @param userId
     * @param api
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws XmlPullParserException
     */

    public void uploadCompanyLogo(String imagePath, String companyName,
                                  final Long userId, String api)
            throws WebServiceException, IOException, ApplicationException, XmlPullParserException {
        // As in uploadImage, the file streamed is api. imagePath, companyName and userId are path
        // segments, and companyName is not encoded.
        uploadMethod("UpdateCompanyLogo/" + imagePath + "/" + companyName + "/" + userId, api);
    }

    /**
     * @param cultureCode
     * @param userId
     * @param companyId
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public IndicatorDto getIndicatorDetails(String cultureCode, long userId, Long companyId) throws WebServiceException, IOException,
            ApplicationException, NotModifiedException, SocketTimeoutException, XmlPullParserException, URISyntaxException {
        // Segment order is userId, cultureCode, companyId; the reply is a single IndicatorDto.
        return this.getAndReturnPayloadVariant(
                "GetIndicatorFullInfo/" + userId + "/" + cultureCode + "/" + companyId,
                IndicatorDto.class);
    }

    /**
     * @param id
     * @param userId
     * @param cultureCode
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public FilterDataDto getFilterData(long id, long userId, String cultureCode) throws WebServiceException, IOException, ApplicationException, NotModifiedException,
            SocketTimeoutException, XmlPullParserException, URISyntaxException {
        // Segment order is userId, id, cultureCode.
        String url = "GetGroupsAndDepartments/" + userId + "/" + id + "/" + cultureCode;

        return this.getAndReturnPayloadVariant(url, FilterDataDto.class);
    }

    /**
     * @param email
     * @param id
     * @throws WebServiceException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     * @throws IOException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws ApplicationException
     */

    public void forgetPassword(String email, String id)
            throws WebServiceException,
            IOException, ApplicationException, SocketTimeoutException, NotModifiedException, XmlPullParserException, URISyntaxException {

        String url = "ForgetPassword/" + Uri.encode(email) + "/" + id;
        this.getAndReturnPayloadVariant(url, String.class);
    }

    /**
     * @param userId
     * @param departmentId
     * @param companyId
     * @param culture
     * @param userDtoId
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     */

    public void deleteMember(Long userDtoId, Long userId, Long departmentId, String culture, Long companyId)
            throws WebServiceException,
            IOException, ApplicationException,
            SocketTimeoutException, NotModifiedException, XmlPullParserException, URISyntaxException {


        // Deletion is a GET. Segment order is departmentId, culture, companyId, userId, then
        // userDtoId, and the reply is discarded.
        String url = "DeleteTeamMember" + "/" + departmentId + "/" + culture + "/" + companyId + "/" + userId + "/" + userDtoId;

        this.getAndReturnPayloadVariant(url, CompanySettingsDto.class);
    }

    /**
     * @param userId
     * @param companyId
     * @param id
     * @param culture
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     */

    public void removeMemberImage(Long userId, Long companyId, Long id, String culture)
            throws WebServiceException,
            IOException, ApplicationException,
            SocketTimeoutException, NotModifiedException, XmlPullParserException, URISyntaxException {


        // Segment order is companyId, culture, id; userId is not placed in the path.
        String url = "ClearMemberImage/"
                + companyId + "/"
                + culture + "/"
                + id;
        getAndReturnPayloadVariant(url, String.class);
    }

    /**
     * @param userId
     * @param id
     * @param culture
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     */

    public CompanyDetailsDto getUserCount(Long userId, Long id, String culture)
            throws WebServiceException,
            IOException, ApplicationException,
            SocketTimeoutException, NotModifiedException, XmlPullParserException, URISyntaxException {

        // Segment order is id, culture, userId; the count arrives inside a CompanyDetailsDto.
        String url = "GetUsersCount/"
                + id + "/"
                + culture + "/"
                + userId;
        return this.getAndReturnPayloadVariant(url, CompanyDetailsDto.class);
    }

    /**
     * @param adId
     * @param userId
     * @param culture
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     */

    public void removeCompanyImage(Long userId, Long adId, String culture)
            throws WebServiceException,
            IOException, ApplicationException,
            SocketTimeoutException, NotModifiedException, XmlPullParserException, URISyntaxException {

        // Only adId and culture form the path; the reply is mapped to String and discarded.
        String url = "ClearCompanyImage/" + adId + "/"
                + culture;

        this.getAndReturnPayloadVariant(url, String.class);

    }

    public void registerPushNotification(AuthenticationDto dto)
            throws WebServiceException, IOException, ApplicationException,
            SocketTimeoutException, XmlPullParserException {

        // Posts the DTO as JSON and discards the mapped reply, so failure shows only as an
        // exception.
        this.postAndReturnPayload("RegisterToken", new Gson().toJson(dto), AuthenticationDto.class);
    }

    /**
     * @param culture
     * @param indicatorId
     * @param userId
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public ArrayList<ScoreDetailDto> getIndicatorHistory(String culture, long indicatorId, Long userId)
            throws WebServiceException, IOException, ApplicationException, NotModifiedException, SocketTimeoutException, XmlPullParserException,
            URISyntaxException {
        // Segment order is indicatorId, culture, userId; the result is copied into a new
        // ArrayList.
        String url = "GetIndicatorUpdateHistory/" + indicatorId + "/" + culture + "/" + userId;

        return new ArrayList<>(Arrays.asList(this.getAndReturnPayloadVariant(url, ScoreDetailDto[].class)));
    }

    /**
     * @param culture
     * @param id
     * @param userId
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */
    public ArrayList<IndicatorDto> getMemberPerformanceHistory(String culture, long id, long userId, Long companyId)
            throws WebServiceException, IOException, ApplicationException, NotModifiedException, SocketTimeoutException, XmlPullParserException,
            URISyntaxException {
        // Segment order is id, culture, userId, companyId.
        String url = "GetYTDPerformanceHistory/" + id + "/" + culture + "/" + userId + "/" + companyId;

        return new ArrayList<>(Arrays.asList(this.getAndReturnPayloadVariant(url, IndicatorDto[].class)));
    }

    /**
     * @param dto
     * @param type
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     */
    public void addToFavorites(FavoriteDto dto, Favoriteype type)
            throws WebServiceException, IOException, ApplicationException, NotModifiedException, SocketTimeoutException, XmlPullParserException {
        String url = null;
        // KPI selects the indicator endpoint and MEMBER selects the team-member endpoint; the DTO
        // is then posted as JSON and the reply discarded.
        if (type != null && type.equals(Favoriteype.KPI)) {
            url = "AddFavIndicator";
        } else if (type != null && type.equals(Favoriteype.MEMBER)) {
            url = "AddFavTeamMameber";
        }
        WebServiceClient.this.postAndReturnPayload(url, new Gson().toJson(dto), String.class);
    }

    /**
     * @param dto
     * @param type
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws NotModifiedException
     * @throws SocketTimeoutException
     * @throws XmlPullParserException
     */
    public void removeFromFavorites(FavoriteDto dto, Favoriteype type)
            throws WebServiceException, IOException, ApplicationException, NotModifiedException, SocketTimeoutException, XmlPullParserException {
        String url = null;
        // Mirrors addToFavorites with the remove endpoints; the type chooses the path in the same
        // way.
        if (type != null && type.equals(Favoriteype.KPI)) {
            url = "RemoveFavIndicator";
        } else if (type != null && type.equals(Favoriteype.MEMBER)) {
            url = "RemoveFavTeamMameber";
        }
        WebServiceClient.this.postAndReturnPayload(url, new Gson().toJson(dto), String.class);
    }

    /**
     * @param filterData
     * @return
     */
    private String getFilterString(FilterData filterData) {

        // Builds the query part, for example "?Text=John+Doe&GroupId=3,7&ColorId=2" for the name
        // John Doe, groups 3 and 7, and color 2. Parameters always appear in the order Text,
        // GroupId, DepartmentId, selectedUsers, selectedActions, ColorId.
        String filterString = "";
        if (filterData != null) {

            // The name is added only when non-null and non-empty. URLEncoder uses form encoding,
            // so a space becomes + and a comma becomes %2C.
            if (!"".equals(filterData.getName()) && filterData.getName() != null) {
                try {
                    filterString += "Text=" + URLEncoder.encode(filterData.getName(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // If encoding fails, the name is left out and the remaining parameters are
                    // still built.
                    e.printStackTrace();
                }
            }

            // Each id list must be non-null because size() is called on it directly. Ids are
            // joined with commas, so [3, 7] gives GroupId=3,7, and the counter i skips the comma
            // after the last id.
            if (filterData.getGroupIds().size() > 0) {
                // An ampersand is added only when something has already been written, so the query
                // never starts with one.
                if (filterString.length() > 0) {
                    filterString += "&";
                }
                filterString += "GroupId=";
                int i = 0;
                for (Long id : filterData.getGroupIds()) {
                    filterString += id;
                    if (i < filterData.getGroupIds().size() - 1) {
                        filterString += ",";
                    }
                    i++;
                }
            }

            // Same joining rule for department ids, under the name DepartmentId.
            if (filterData.getDepartmentIds().size() > 0) {
                if (filterString.length() > 0) {
                    filterString += "&";
                }
                filterString += "DepartmentId=";
                int i = 0;
                for (Long id : filterData.getDepartmentIds()) {
                    filterString += id;
                    if (i < filterData.getDepartmentIds().size() - 1) {
                        filterString += ",";
                    }
                    i++;
                }
            }

            // Member ids are sent under the name selectedUsers, with the same comma joining.
            if (filterData.getMemberIds().size() > 0) {
                if (filterString.length() > 0) {
                    filterString += "&";
                }
                filterString += "selectedUsers=";
                int i = 0;
                for (Long id : filterData.getMemberIds()) {
                    filterString += id;
                    if (i < filterData.getMemberIds().size() - 1) {
                        filterString += ",";
                    }
                    i++;
                }
            }

            // Action ids are sent under the name selectedActions.
            if (filterData.getActionIds().size() > 0) {
                if (filterString.length() > 0) {
                    filterString += "&";
                }
                filterString += "selectedActions=";
                int i = 0;
                for (Long id : filterData.getActionIds()) {
                    filterString += id;
                    if (i < filterData.getActionIds().size() - 1) {
                        filterString += ",";
                    }
                    i++;
                }
            }

            // Color ids come last, under the name ColorId.
            if (filterData.getColorIds().size() > 0) {
                if (filterString.length() > 0) {
                    filterString += "&";
                }
                filterString += "ColorId=";
                int i = 0;
                for (Long id : filterData.getColorIds()) {
                    filterString += id;
                    if (i < filterData.getColorIds().size() - 1) {
                        filterString += ",";
                    }
                    i++;
                }
            }
        }

        // A question mark is prefixed only when at least one parameter exists, so a null or empty
        // filter leaves the path untouched. Every caller appends this to a path that has no query
        // yet.
        if (filterString.length() > 0) {
            return "?" + filterString;
        } else {
            return filterString;
        }
    }

    /**
     * @param path
     * @param payload
     * @return
     * @throws ApplicationException
     * @throws WebServiceException
     * @throws IOException
     */
    private String postAndReturnPayloadForUploadToAmazonS3Server(String path, String payload, String imagePath, final Class<String> type)
            throws WebServiceException, IOException, FileNotFoundException, ApplicationException, SocketException {
        // Arguments are passed positionally: path is the service name, payload becomes the local
        // file path and imagePath becomes the multipart field name. The returned text is the raw
        // reply body, with no Data extraction.
        String responsePayload = this.postForUploadToAmazonS3Server(path, payload, imagePath);
        Log.i(TAG, "postAndReturnPayload.responsePayload " + responsePayload + "for path: " + path);
        return responsePayload;
    }

    /**
     * @param serviceName
     * @param imagePath
     * @param userId
     * @return
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     */


    public String postForUploadToAmazonS3Server(final String serviceName, String imagePath, final String userId)
            throws IOException, WebServiceException, ApplicationException {
        // The service name is resolved against path1. The multipart reply has already been
        // buffered, so its body can be read again here after convertXmlResponse has read it once.
        HttpResponse response = this.sendPostMultiPartRequestToAmazonS3Server(this.createURL(serviceName).toString(),
                imagePath, userId,
                null);
        String s = getResponseBodyAsString(response);
        return s;
    }

    /**
     * @param path
     * @param imagePath
     * @throws WebServiceException
     * @throws IOException
     * @throws ApplicationException
     * @throws XmlPullParserException
     */

    public void uploadMethod(String path, String imagePath)
            throws WebServiceException,
            IOException, ApplicationException, XmlPullParserException {

        // Sends the file's bytes as the raw request body rather than as a multipart form.
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        int bytesRead, bytesAvailable, bufferSize;
        String pathToOurFile = imagePath;
        // Chunk limit of 1024 * 1024 = 1048576 bytes, or 1 MiB.
        int maxBufferSize = 1024 * 1024;
        // The file is opened before the try block, so a missing file throws FileNotFoundException
        // before any connection is made.
        FileInputStream fileInputStream = new FileInputStream(new File(pathToOurFile));

        try {
            connection = (HttpURLConnection) this.createURL(path).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");

            connection.setRequestProperty("Connection", "Keep-Alive");
            // The body is the bare file content, labelled binary/octet-stream.
            connection.setRequestProperty("Content-Type", "binary/octet-stream");

            // Token and version headers must be set before getOutputStream connects.
            this.setApiKeyRequestPropertyIfExists(connection);


            outputStream = new DataOutputStream(connection.getOutputStream());

            // read file and write it into the request body
            bytesAvailable = fileInputStream.available();
            // The buffer is sized from available(), capped at 1 MiB. A 2.5 MiB file is sent as 1
            // MiB, 1 MiB, then 0.5 MiB. When available() reaches 0 the read length becomes 0, read
            // returns 0, and the loop stops.
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            byte[] b = new byte[bufferSize];
            bytesRead = fileInputStream.read(b, 0, bufferSize);

            while (bytesRead > 0) {
                outputStream.write(b, 0, bufferSize);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(b, 0, bufferSize);
            }


            // Responses from the server (code and message)
            int serverResponseCode = connection.getResponseCode();
            // getResponseCode on the line above finishes sending the body and waits for the
            // server's status.
            Log.d(TAG, "\nSending 'POST' request to URL : " + connection.getURL().toString());
            Log.d(TAG, " RESPONSE BODY : " + connection.getResponseMessage() + " for path : " + connection.getURL().toString());

            Log.d(TAG, "Response Code : " + serverResponseCode);
            // 200 and 202 count as success and nothing more is done; the reply body is never read
            // on this path.
            if (serverResponseCode == HttpURLConnection.HTTP_OK || serverResponseCode == HttpURLConnection.HTTP_ACCEPTED) {

            } else if (serverResponseCode == HttpURLConnection.HTTP_UNAUTHORIZED || serverResponseCode == HttpURLConnection.HTTP_BAD_REQUEST
                    || serverResponseCode == HttpURLConnection.HTTP_BAD_METHOD) {
                // Errors carry the HTTP status message, not the response body, into
                // processErrorResponse, which always throws.
                String sa = connection.getResponseMessage();

                Log.d(TAG, "message : " + sa);
                this.processErrorResponse(sa, serverResponseCode, connection.getURL().toString());
            } else if (serverResponseCode >= 500) {

                Log.d("error code", serverResponseCode + "");
                String sa = connection.getResponseMessage();

                this.processErrorResponse(sa, serverResponseCode, connection.getURL().toString());
            } else {
                String sa = connection.getResponseMessage();
                this.processErrorResponse(sa, serverResponseCode, connection.getURL().toString());
            }

        } finally {
            // Runs after a success or a thrown error alike: the file is closed, the request stream
            // is flushed and closed, and the connection is released.
            fileInputStream.close();
            if (outputStream != null) {
                outputStream.flush();
                outputStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

    }

    /**
     * @param url
     * @return
     * @throws IOException
     * @throws ApplicationException
     * @throws WebServiceException
     * @throws SocketException
     */
    public HttpResponse sendPostMultiPartRequestToAmazonS3Server(String url, String imagePath, String userId, Map<String, String> payload)
            throws IOException, FileNotFoundException, ApplicationException, WebServiceException, SocketException {


        // A new client is built per call and set to HTTP/1.1. No Authorization header is added
        // here; only entries of the payload map become request headers.
        HttpClient httpclient = new DefaultHttpClient();

        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        final HttpPost httppost = new HttpPost(url);
        httppost.addHeader("User-Agent", "Mozilla/5.0");
        // Adding the given headers to the request.
        if (payload != null) {
            // Each map entry becomes one request header; a null map adds none.
            for (Map.Entry<String, String> header : payload.entrySet()) {
                httppost.addHeader(header.getKey(), header.getValue());
                Log.d(TAG, header.getKey() + "/" + header.getValue());
            }
        }
        // multipart entity
        final MultipartEntity multipartentity = new MultipartEntity();
        // Adding the file to post to the entity with label name
        // to post.

        final File file = new File(imagePath);
        final FileBody fileBody = new FileBody(file);
        // The file becomes a single multipart part whose field name is the userId string.
        multipartentity.addPart(userId, fileBody);

        // Setting up the entity in the HTTP POST method.
        httppost.setEntity(multipartentity);
        // Will contain the response from server.
        HttpResponse response = null;
        // Executing the POST method.
        response = httpclient.execute(httppost);
        // BufferedHttpEntity reads the body into memory and makes it repeatable. That lets
        // convertXmlResponse and later getResponseBodyAsString each read it; a plain streamed
        // entity could be consumed only once.
        if (response.getEntity() != null) {
            response.setEntity(new BufferedHttpEntity(response.getEntity()));
        }
        // The body is converted from XML before the status is checked, so an error reply can be
        // turned into an ErrorDto.
        JSONObject responseBodyXml = this.convertXmlResponse(response);
        int responseCode = response.getStatusLine().getStatusCode();
        // Only 200 and 202 return the response; every other status, including 3xx and 404, throws
        // through processErrorResponse with the converted body.
        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_ACCEPTED) {
            Log.d(TAG, "\nSending 'POST' request to URL : " + url);

            Log.d(TAG, "Response Code : " + response.getStatusLine().getStatusCode());
        } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED || responseCode == HttpURLConnection.HTTP_BAD_REQUEST
                || responseCode == HttpURLConnection.HTTP_BAD_METHOD) {

            this.processErrorResponse(responseBodyXml, responseCode, url);
        } else if (responseCode >= 500) {

            Log.d("error code", responseCode + "");
            this.processErrorResponse(responseBodyXml, responseCode, url);
        } else {
            this.processErrorResponse(responseBodyXml, responseCode, url);
        }

        return response;
    }

    /**
     * @param response
     * @return
     */
    private JSONObject convertXmlResponse(HttpResponse response) {
        // org.json's XML.toJSONObject turns tags into keys, so <Error><Code>5</Code></Error>
        // becomes {"Error":{"Code":5}}. A JSONException is logged, and null is returned instead.
        String responseBodyXml = getResponseBodyAsString(response);
        JSONObject jObject = null;

        try {

            jObject = XML.toJSONObject(responseBodyXml);

        } catch (JSONException e) {
            Log.e("JSON exception", e.getMessage());
        }
        return jObject;

    }

    /**
     * @param httpResponse
     * @return
     */
    public String getResponseBodyAsString(HttpResponse httpResponse) {

        try {
            // InputStreamReader without a charset decodes with the platform default. Lines are
            // appended with no separator, so a body of "a" newline "b" comes back as ab.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
            StringBuffer stringBuffer = new StringBuffer();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                stringBuffer.append(line);
            }
            return stringBuffer.toString();

        } catch (Exception e) {
            // Any failure, including a null entity, is logged and yields an empty string instead
            // of an exception.
            Log.e(TAG, "" + e.getMessage());
        }
        return "";
    }

    /**
     * @param apiKey
     * @param culture
     * @throws IOException
     * @throws FileNotFoundException
     * @throws ApplicationException
     * @throws WebServiceException
     * @throws SocketException
     * @throws NotModifiedException
     * @throws XmlPullParserException
     * @throws URISyntaxException
     */

    public List<CompanyDetailsDto> updateComapnyDetails(long apiKey, String culture, String adId, String path)
            throws IOException, FileNotFoundException, ApplicationException, WebServiceException, SocketException, NotModifiedException, XmlPullParserException, URISyntaxException {
        // Segment order is apiKey, culture, adId, then the literal android. The reply's Data must
        // be a JSON array, which is copied into a new ArrayList.
        String payloadVariant = "GetCompanyList/" + apiKey + "/" + culture + "/" + adId + "/android";
        List<CompanyDetailsDto> response = new ArrayList<>(Arrays.asList(this.getAndReturnPayloadVariant(payloadVariant, CompanyDetailsDto[].class)));
        return response;
    }
}
