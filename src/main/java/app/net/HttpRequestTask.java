/*
 * Runs one HTTP request per task on a throttled background thread and reports its progress to a
 * CapiHandler through messages. A caller builds the task with the handler, then postMultipart
 * stores the method, URL and body entity and enqueues the task on the shared ThrottledTaskQueue,
 * which later calls run on a new thread. run sends what 0 on start, counts the request in the
 * static requestCounts map, builds a fresh client and executes the request. It then sends what 2
 * with a String or Bitmap on success, or what 1 with the exception and an error Bundle on failure.
 * Every path through run that returns normally ends with onTaskFinished, which frees the queue
 * slot for the next waiting task.
 */
package app.net;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.newrelic.agent.android.NewRelic;
import com.newrelic.agent.android.instrumentation.ApacheInstrumentation;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import api.CapiHandler;

import logging.Logger;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLProtocolException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;


/**
 * Each instance holds one request; its fields are set once by setupRequest before it is queued and
 * are read on the worker thread in run.
 */
@Instrumented
public class HttpRequestTask implements Runnable {


    // Number of times each request key has been run
    @SuppressWarnings("rawtypes")
    public static final Map requestCounts = new HashMap();
    /**
     * String body sent as UTF-8 by PUT, and by POST when multipartFlag is false; setupRequest does
     * not assign it.
     */
    private String body;
    // 0 GET, 1 POST, 2 PUT, 3 DELETE, 4 GET returning a bitmap
    private int method;
    /**
     * Target URL, also reported as httpErrorAt in every failure map.
     */
    private String url;
    /**
     * Prepared body entity that POST sends when multipartFlag is true, such as the multipart form
     * from postMultipart.
     */
    private HttpEntity entity;
    private CapiHandler responseHandler;
    /**
     * Chooses between entity and body for POST; setupRequest always sets it to true, so a POST
     * queued through it sends entity.
     */
    private Boolean multipartFlag;


    /**
     * Only stores the handler; nothing is sent until a request method such as postMultipart queues
     * the task.
     */
    public HttpRequestTask(CapiHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    /**
     * Fields are assigned before enqueue because the queue may start run on another thread at once
     * when fewer than five tasks are running. The URL is logged after being escaped for a Java
     * string context.
     */
    private void setupRequest(final int method, final String url, final HttpEntity entity) {
        this.method = method;
        this.url = url;
        this.entity = entity;
        this.multipartFlag = true;

        Logger.e("URl", org.owasp.encoder.Encode.forJava(url));
        ThrottledTaskQueue.getInstance().enqueue(this);
    }


    /**
     * Buffers the entity into memory, decodes it to a Bitmap and posts it with what 2, the same
     * success code the text path uses; only the payload type differs.
     */
    private void handleBitmapResponse(HttpEntity entity) throws IOException {
        BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(entity);
        InputStream is = bufferedHttpEntity.getContent();
        Bitmap image = BitmapFactoryInstrumentation.decodeStream(is);
        Message response = Message.obtain(this.responseHandler, 2, image);
        this.responseHandler.sendMessage(response);
    }

    /**
     * Reads the body line by line with the reader's default charset and joins the lines with no
     * separator, so a body of "a\nb" arrives as "ab". The joined String is posted with what 2.
     */
    private void handleTextResponse(HttpEntity entity) throws IllegalStateException, IOException {
        String readLine;
        String text = "";
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                entity.getContent()));
        while ((readLine = reader.readLine()) != null) {
            text += readLine;
        }

        Message message = Message.obtain(this.responseHandler, 2, text);
        this.responseHandler.sendMessage(message);
    }

    /**
     * Queues a POST (method 1) whose body is the given multipart form; the response is read as
     * text because 1 is below 4.
     */
    public void postMultipart(String url, MultipartEntity formData) {
        setupRequest(1, url, formData);
    }


    @SuppressWarnings("unchecked")
    @Override
    public void run() {

        // The start message is obtained before the null check. With a null handler it is never
        // sent and the task only releases its queue slot, since skipping onTaskFinished would keep
        // that slot taken.
        Message networkInit = Message.obtain(this.responseHandler, 0);
        if (this.responseHandler == null) {
            ThrottledTaskQueue.getInstance().onTaskFinished(this);
            return;
        } else {
            // what 0 tells the handler the call is starting, before any connection is opened.
            this.responseHandler.sendMessage(networkInit);

            // The key is the endpoint followed by the request's string form. Each run adds one, so
            // the second run of the same request stores 2.
            String key = this.responseHandler.request.endpoint + this.responseHandler.request.toString();
            // A missing key and a null count both start at 1; otherwise the stored Integer is
            // incremented.
            if (requestCounts.containsKey(key) && requestCounts.get(key) != null) {
                requestCounts.put(key, (Integer) requestCounts.get(key) + 1);
            } else {
                requestCounts.put(key, 1);
            }

            // sets a 120 s timeout for connection establishment
            // sets a 10 min socket timeout to transfer data

            ClientConnectionManager connectionManager = null;
            try {
                // Takes the default TLS socket factory and sets its hostname verifier. The
                // registry below maps http to port 80 with the plain factory and https to port 443
                // with this TLS factory.
                SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
                sslSocketFactory
                        .setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

                HttpParams paramsHttp = new BasicHttpParams();
                HttpProtocolParams.setVersion(paramsHttp, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(paramsHttp, HTTP.UTF_8);
                SchemeRegistry sefRegistry = new SchemeRegistry();
                sefRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                sefRegistry.register(new Scheme("https", sslSocketFactory, 443));
                // A new single-connection manager and client are built for each run, so no
                // connection is shared between tasks; the finally block shuts this manager down.
                connectionManager = new SingleClientConnManager(paramsHttp, sefRegistry);
                HttpClient httpClient = new DefaultHttpClient(connectionManager, paramsHttp);
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 120000);
                HttpConnectionParams.setSoTimeout(httpClient.getParams(), 600000);

                HttpResponse response = null;

                // Dispatches on the method code. Cases 0 to 3 only execute the request. Case 4
                // also decodes the response as a bitmap, and because it is the last case, falling
                // out of it ends the switch.
                switch (this.method) {
                    case 0:
                        response = ApacheInstrumentation.execute(httpClient, new HttpGet(this.url));
                        break;
                    case 1: {
                        HttpEntityEnclosingRequestBase request = new HttpPost(this.url);


                        // multipartFlag is a Boolean and is unboxed here. A null value would throw
                        // a NullPointerException that the generic catch reports as a failure;
                        // setupRequest sets it to true first.
                        if (this.multipartFlag) {
                            request.setEntity(this.entity);
                        } else {
                            request.setEntity(new StringEntity(this.body, HTTP.UTF_8));
                        }
                        response = ApacheInstrumentation.execute(httpClient, request);

                        break;
                    }
                    case 2: {
                        HttpEntityEnclosingRequestBase request = new HttpPut(this.url);


                        request.setEntity(new StringEntity(this.body, HTTP.UTF_8));
                        response = ApacheInstrumentation.execute(httpClient, request);
                        break;
                    }
                    case 3:
                        response = ApacheInstrumentation.execute(httpClient, new HttpDelete(this.url));
                        break;
                    case 4: {
                        response = ApacheInstrumentation.execute(httpClient, new HttpGet(this.url));
                        HttpEntity entity = response.getEntity();
                        this.handleBitmapResponse(entity);
                    }
                }
                // Codes 0 to 3 get their body as text, while code 4 was already handled as a
                // bitmap; for example a POST (1) ends in handleTextResponse.
                if (this.method < 4) {
                    HttpEntity entity = response.getEntity();
                    this.handleTextResponse(entity);

                }
            } catch (NoRouteToHostException e) {

                // Each failure branch builds the same four-key map: the method code, the URL, a
                // cause and a message. It records the map as a custom event under the branch's
                // title and sends what 1 with the exception as obj and the map under the "error"
                // key of the message data; a HashMap is Serializable, so the cast holds.
                Map<String, Object> customErrorParameters = new HashMap<String, Object>();
                customErrorParameters.put("httpErrorForMethod", this.method);
                customErrorParameters.put("httpErrorAt", url);
                customErrorParameters.put("httpResponseFailCause", "Connection lost while connecting server");
                customErrorParameters.put("httpResponseFailMessage", "Cannot connect to host");
                NewRelic.recordCustomEvent("Cannot connect to host", customErrorParameters);

                e.printStackTrace();
                Message fail = Message.obtain(this.responseHandler,
                        1, e);
                Bundle bun = new Bundle();
                bun.putSerializable("error", (Serializable) customErrorParameters);
                fail.setData(bun);
                this.responseHandler.sendMessage(fail);

            } catch (ConnectTimeoutException e) {

                // Covers only a failure to connect within the 120 s connect timeout. A slow
                // transfer after connecting hits the 10 min socket timeout instead, which is not
                // this type and falls to the generic branch.
                Map<String, Object> customErrorParameters = new HashMap<String, Object>();
                customErrorParameters.put("httpErrorForMethod", this.method);
                customErrorParameters.put("httpErrorAt", url);
                customErrorParameters.put("httpResponseFailCause", "Connection timed out as server did not respond within time frame of 120s");
                customErrorParameters.put("httpResponseFailMessage", "Timed out");
                NewRelic.recordCustomEvent("Timed out", customErrorParameters);

                e.printStackTrace();
                Message fail = Message.obtain(this.responseHandler,
                        1, e);
                Bundle bun = new Bundle();
                bun.putSerializable("error", (Serializable) customErrorParameters);
                fail.setData(bun);
                this.responseHandler.sendMessage(fail);

            } catch (FileNotFoundException e) {

                // Any FileNotFoundException raised during the request is labelled here as a failed
                // upload.
                Map<String, Object> customErrorParameters = new HashMap<String, Object>();
                customErrorParameters.put("httpErrorForMethod", this.method);
                customErrorParameters.put("httpErrorAt", url);
                customErrorParameters.put("httpResponseFailCause", "Failed to upload file for it");
                customErrorParameters.put("httpResponseFailMessage", "File not uploaded successfully");
                NewRelic.recordCustomEvent("File upload failed", customErrorParameters);

                e.printStackTrace();
                Message fail = Message.obtain(this.responseHandler,
                        1, e);
                Bundle bun = new Bundle();
                bun.putSerializable("error", (Serializable) customErrorParameters);
                fail.setData(bun);
                this.responseHandler.sendMessage(fail);
            } catch (UnknownHostException e) {

                Map<String, Object> customErrorParameters = new HashMap<String, Object>();
                customErrorParameters.put("httpErrorForMethod", this.method);
                customErrorParameters.put("httpErrorAt", url);
                customErrorParameters.put("httpResponseFailCause", "Connection timed out as server did not respond within time frame of 120s");
                customErrorParameters.put("httpResponseFailMessage", "DNS lookup failed");
                NewRelic.recordCustomEvent("DNS lookup failed", customErrorParameters);

                e.printStackTrace();
                Message fail = Message.obtain(this.responseHandler,
                        1, e);
                Bundle bun = new Bundle();
                bun.putSerializable("error", (Serializable) customErrorParameters);
                fail.setData(bun);
                this.responseHandler.sendMessage(fail);

            } catch (SSLProtocolException e) {

                Map<String, Object> customErrorParameters = new HashMap<String, Object>();
                customErrorParameters.put("httpErrorForMethod", this.method);
                customErrorParameters.put("httpErrorAt", url);
                customErrorParameters.put("httpResponseFailCause", "Secure connection failed by SSLProtocolException");
                customErrorParameters.put("httpResponseFailMessage", "Secure connection failed ,Please retry");
                NewRelic.recordCustomEvent("Secure connection failed ,Please retry", customErrorParameters);

                e.printStackTrace();
                Message fail = Message.obtain(this.responseHandler,
                        1, e);

                Bundle bun = new Bundle();
                bun.putSerializable("error", (Serializable) customErrorParameters);
                fail.setData(bun);

                this.responseHandler.sendMessage(fail);

            } catch (Exception e) {

                // Takes every exception the branches above did not match, such as socket read
                // timeouts and NullPointerExceptions. The more specific catches must come before
                // this one for the code to compile. The stored cause and the message used as the
                // event name may both be null.
                Map<String, Object> customErrorParameters = new HashMap<String, Object>();
                customErrorParameters.put("httpErrorForMethod", this.method);
                customErrorParameters.put("httpErrorAt", url);
                customErrorParameters.put("httpResponseFailCause", e.getCause());
                customErrorParameters.put("httpResponseFailMessage", e.getMessage());
                NewRelic.recordCustomEvent(e.getMessage(), customErrorParameters);

                e.printStackTrace();
                Message fail = Message.obtain(this.responseHandler,
                        1, e);
                Bundle bun = new Bundle();
                bun.putSerializable("error", (Serializable) customErrorParameters);
                fail.setData(bun);
                this.responseHandler.sendMessage(fail);

            } finally {
                // Shutting the manager down closes its connection whether the request succeeded or
                // failed. The null check covers a failure before the manager was created.
                if (connectionManager != null) {
                    connectionManager.shutdown();
                }
            }

            // Runs after success or any caught exception and frees this task's slot, so the queue
            // can start the next waiting task.
            ThrottledTaskQueue.getInstance().onTaskFinished(this);


        }

    }

}
