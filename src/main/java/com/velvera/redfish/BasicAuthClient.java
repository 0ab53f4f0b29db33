/*
 * Sends authenticated HTTP requests (GET, POST, PATCH, DELETE, file uploads and a download) to a
 * management controller, each carrying a Basic Authorization header built once in the constructor
 * from the configured user name and password. Each send method takes a fresh client from
 * prepareHttpClient, executes one request, stores the status code, body and sometimes headers in
 * instance fields, closes the response and client, and returns the status code. Callers read the
 * body and headers afterwards through getResponseString and getResponseHeader, so those values
 * belong only to the most recent call and are overwritten by the next. The upload methods wrap
 * their entity in ProgressEntityWrapper, which routes the output through CountingOutputStream so a
 * ProgressListener gets a percentage after each write.
 */
package com.velvera.redfish;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMIInterfaceConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;

public class BasicAuthClient extends AuthClient{
    /**
     * Base64 of "user:password", computed once in the constructor; later changes to the config
     * credentials do not reach it.
     */
    private String token;
    /**
     * Body of the last response; empty after resetURL, or when a post, patch or delete response
     * has no entity.
     */
    private String responseString;
    /**
     * URL last passed to resetURL; its only shown reader is printResult.
     */
    private String currentURL;
    /**
     * Status of the last response; 0 after resetURL until a response arrives, and 400 when
     * send_https_probe swallows an IOException.
     */
    private int statusCode;
    /**
     * Headers of the last response; only the GET, probe, post, download and
     * post_https_Update_multipart methods set it, so patch, delete and the other uploads leave
     * earlier headers in place.
     */
    private Header[] responseHeaders;
    
    public BasicAuthClient(IPMIInterfaceConfig config){
        super();
        this.config = config;
        // Example: user "admin" and password "pw" give "admin:pw", which encodes to
        // "YWRtaW46cHc=". getBytes() uses the platform default charset.
        this.token = Base64.getEncoder().encodeToString((config.getUserName() + ":" + config.getPassword()).getBytes());
    }
    
    public int send_https_get ( String url ) throws Exception {
        // Passes 120 as secTimeout, so a plain GET always uses the timed client.
        return send_https_get ( url, 120 );
    }
    
    public int send_https_get ( String url, int secTimeout ) throws Exception {

        CloseableHttpClient httpClient = null;
        // A secTimeout of zero or below falls back to the no-argument prepareHttpClient.
        if(secTimeout > 0){
            httpClient = prepareHttpClient(secTimeout);
        }
        else {
            httpClient = prepareHttpClient();
        }
        // Clears the previous body and status before the request, so if execute throws, the fields
        // read as status 0 and an empty body rather than the old result.
        resetURL(url);

        HttpGet httpGet = new HttpGet(url);
        httpGet.setHeader("Authorization", "Basic "+this.token);

        CloseableHttpResponse response = httpClient.execute(httpGet);

        // The request line is logged only after execute has returned.
        if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0)
        {
            System.out.println("[ YOU -> BMC : Sending http get " + httpGet.getURI() + "]");
        }

        try {
            statusCode = response.getStatusLine().getStatusCode();
            responseHeaders = response.getAllHeaders();
            
            HttpEntity responseEntity = response.getEntity();

            // Reads the whole body into memory; the charset comes from the response Content-Type
            // when present.
            responseString = EntityUtils.toString(responseEntity);

            if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0)
            {
                System.out.println("[ BMC -> YOU : " + statusCode + "  " + responseString + "]");
            }

        } finally {
            // The response is closed before the client that produced it.
            response.close();
            httpClient.close();
        }

        return statusCode;
    }
    
    /**
     * Same GET as send_https_get, but when ignoreExcption is true an IOException becomes a status
     * instead of being thrown. Example: an unreachable host raises an IOException, so the method
     * returns 400 and the body stays "" from resetURL.
     */
    public int send_https_probe ( String url, boolean ignoreExcption ) throws Exception { 
        if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0)
        {
            System.out.println("[ YOU -> BMC : Sending http get " + url + "]");
        }
        
        CloseableHttpClient httpClient = prepareHttpClient();
        resetURL(url);
        
        CloseableHttpResponse response = null;
        HttpGet httpGet = new HttpGet(url);
        httpGet.setHeader("Authorization", "Basic "+this.token);
        
        // Sets a process-wide flag in GlobalDefine and does not reset it here, so the change
        // outlives this call for all code that reads it.
        GlobalDefine.PAUSE_DEBUG = true;
        
        try {
            response = httpClient.execute(httpGet);
            statusCode = response.getStatusLine().getStatusCode();
            responseHeaders = response.getAllHeaders();
            
            HttpEntity responseEntity = response.getEntity();
            responseString = EntityUtils.toString(responseEntity);
			
            if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0)
            {
                System.out.println("[ BMC -> YOU : " + statusCode + "  " + responseString + "]");       
            }

        } catch(IOException ex) {
            if(!ignoreExcption) {
                throw ex;
            }
            // SC_BAD_REQUEST is 400, the value callers see for a swallowed I/O failure.
            statusCode = HttpStatus.SC_BAD_REQUEST;
        } finally {
            if(response != null) {
                response.close();
            }
			if(httpClient != null) {
				httpClient.close(); 
			}
        }
        return statusCode;
    }

    public int send_https_post (String url, String bodyString) throws Exception {
        // Defaults the content type to application/json.
        return send_https_post( url, bodyString, "application/json" );
    }
    
    public int send_https_post (String url, String bodyString, String contentType) throws Exception {
        CloseableHttpClient httpClient = prepareHttpClient();
        resetURL( url );

        HttpPost httpPost = new HttpPost ( url );
        httpPost.setHeader ( "Authorization", "Basic "+this.token);

        // bodyString must be non-null; an empty string sends a POST with no entity and no
        // Content-type header.
        if ( bodyString.length() != 0 )
        {
            StringEntity body = new StringEntity(bodyString);
            // The caller-supplied content type is set as a request header; the StringEntity is
            // built without a charset argument.
            httpPost.setHeader( "Content-type", contentType );
            httpPost.setEntity(body);
        }

        if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0)
        {
            System.out.println("[ YOU -> BMC : Sending http post " + httpPost.getURI() + " with " + bodyString + " body]");
        }

        CloseableHttpResponse response = httpClient.execute(httpPost);
        try {
            statusCode = response.getStatusLine().getStatusCode();
            responseHeaders = response.getAllHeaders();
            
            HttpEntity responseEntity = response.getEntity();
            // A response without an entity, such as a 204, yields "" instead of failing in
            // EntityUtils.
            responseString = (responseEntity == null) ? "" : EntityUtils.toString(responseEntity);

            if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0)
            {
                System.out.println("[ BMC -> YOU : " + statusCode + "  " + responseString + "]" );
            }

        } finally {
            response.close();
            httpClient.close();
        }
        return statusCode;
    }

    //http post file openapi authenticate download file
    public int send_http_post_download (String url, String localFile) throws Exception
    {
        // Posts a JSON-typed request with no body and, on a 200 to 210 status, streams the
        // response body into localFile. On any other status the body is not read, no file is
        // created and responseString keeps the "" set by resetURL.
        CloseableHttpClient httpClient = prepareHttpClient();
        resetURL( url );

        HttpPost httpPost = new HttpPost ( url );
        httpPost.setHeader ( "Authorization", "Basic "+this.token);
        httpPost.setHeader( "Content-type", "application/json");
        if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0)
        {
            System.out.println("[ YOU -> BMC : Sending http post " + httpPost.getURI() + "]");
        }

        CloseableHttpResponse response = httpClient.execute(httpPost);
        try {
            statusCode = response.getStatusLine().getStatusCode();
            responseHeaders = response.getAllHeaders();
            HttpEntity responseEntity = response.getEntity();

            if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0)
            {
                System.out.println("[ BMC -> YOU : " + statusCode + "]");
            }
            // Inclusive range 200 to 210, the same success window statusCodeHandler uses.
            if ((statusCode >= 200) && (statusCode <=210))
            {
                // download file
                InputStream in = responseEntity.getContent();
                // Creates localFile or truncates an existing one before copying.
                FileOutputStream outputStream = new FileOutputStream(new File(localFile));
                // write file to local file from IO stream
                try{
                    int read = 0;
                    byte[] bytes = new byte[1024];
                    int i = 0;
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    while ((read = in.read(bytes)) != -1) {
                        outputStream.write(bytes, 0, read);
                    }
                }
                catch (Exception ex){
                    // Any copy error is rethrown unchecked with the original as its cause; the
                    // finally block below still runs first.
                    throw new RuntimeException("error writing zip file, error message : " + ex.getMessage(),ex);
                }
                finally {
                    try{
                        // Exceptions from closing are swallowed so they cannot replace the status
                        // already recorded.
                        outputStream.close();
                        in.close();
                    }
                    catch (Exception e){
                        //no need to catch this error if in close fail
                    }
                }
            }
        } finally {
            response.close();
            httpClient.close();
        }
        return statusCode;
    }

    /**
     * Uploads the raw file as application/octet-stream with progress reporting. It resets the
     * status and body itself instead of calling resetURL, so currentURL keeps its earlier value
     * and headers are not recorded.
     */
    public int send_https_post_uploadFile(String url, String filename, IPMIDCMOEMCommand.Progress progress) throws Exception {
        statusCode = 0;
        responseString = "";
        CloseableHttpClient httpClient = prepareHttpClient();
        HttpPost httpUpload = new HttpPost ( url );
        httpUpload.setHeader ( "Authorization", "Basic "+this.token);
        // FileEntity reports the file size as its content length, which becomes the total used for
        // percentages.
        FileEntity fileEntity = new FileEntity(new File(filename), ContentType.APPLICATION_OCTET_STREAM);
        // Truncates the float percentage to int; example: 2,500 of 10,000 bytes sent gives 25.0,
        // then 25.
        ProgressListener pListener = percentage -> {
            progress.setValue((int)percentage);
        };

        HttpEntity entity = new ProgressEntityWrapper(fileEntity, pListener);
        httpUpload.setEntity(entity);

        if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0)
        {
            System.out.println("[ YOU -> BMC : Sending http post " + httpUpload.getURI() + "]");
        }
        CloseableHttpResponse response = httpClient.execute(httpUpload);
        try {
            statusCode = response.getStatusLine().getStatusCode();
            HttpEntity responseEntity = response.getEntity();
            responseString = EntityUtils.toString(responseEntity);

            if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0)
            {
                System.out.println("[ BMC -> YOU : " + statusCode + "  " + responseString + "]" );
            }

        } finally {
            response.close();
            httpClient.close();
        }
        return statusCode;
    }

    /**
     * Sends a multipart form with a string part named "UpdateParameters" and a file part named
     * "UpdateFile", without progress reporting.
     */
    public int send_https_post_uploadFile (String url, String bodyString, String fileName) throws Exception {
        CloseableHttpClient httpClient = prepareHttpClient();
        resetURL( url );

        HttpPost httpUpload = new HttpPost ( url );
        httpUpload.setHeader ( "Authorization", "Basic "+this.token);

        FileBody fileBody;
        fileBody = new FileBody (new File(fileName));
        StringBody stringBody = new StringBody(bodyString, ContentType.MULTIPART_FORM_DATA);

        MultipartEntityBuilder mpBuilder = MultipartEntityBuilder.create();
        // BROWSER_COMPATIBLE writes each part with only its Content-Disposition header, as
        // browsers do.
        mpBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        mpBuilder.addPart("UpdateParameters", stringBody);
        mpBuilder.addPart("UpdateFile", fileBody);
        HttpEntity entity = mpBuilder.build();

        httpUpload.setEntity(entity);

        if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0)
        {
            System.out.println("[ YOU -> BMC : Sending http post " + httpUpload.getURI() + " with " + bodyString + " body]");
        }
        CloseableHttpResponse response = httpClient.execute(httpUpload);
        try {
            statusCode = response.getStatusLine().getStatusCode();
            HttpEntity responseEntity = response.getEntity();
            responseString = EntityUtils.toString(responseEntity);

            if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0)
            {
                System.out.println("[ BMC -> YOU : " + statusCode + "  " + responseString + "]" );
            }

        } finally {
            response.close();
            httpClient.close();
        }
        return statusCode;
    }

    /**
     * Multipart upload like the three-argument send_https_post_uploadFile but with progress. The
     * file part always comes first, and the "UpdateParameters" part is added only for a non-null,
     * non-empty bodyString. It records headers but does not call resetURL.
     */
    public int post_https_Update_multipart (String url, String filename, String bodyString
        , IPMIDCMOEMCommand.Progress progress) throws Exception
    {
        CloseableHttpClient httpClient = prepareHttpClient();
        HttpPost httpUpload = new HttpPost(url);
        httpUpload.setHeader ( "Authorization", "Basic "+this.token);
        FileBody fileBody;
        fileBody = new FileBody(new File(filename));

        MultipartEntityBuilder mpBuilder = MultipartEntityBuilder.create();
        mpBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        mpBuilder.addPart("UpdateFile", fileBody);
        if((bodyString != null) && !bodyString.isEmpty())
        {
            StringBody stringBody = new StringBody(bodyString, ContentType.MULTIPART_FORM_DATA);
            mpBuilder.addPart("UpdateParameters", stringBody);
        }

        HttpEntity entity = mpBuilder.build();
        ProgressListener pListener = percentage -> {
            progress.setValue((int)percentage);
        };

        // The wrapper surrounds the whole multipart entity, so progress counts boundaries and the
        // parameters part too, measured against the multipart's total length.
        httpUpload.setEntity(new ProgressEntityWrapper(entity,pListener));

        if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0)
        {
            System.out.println("[ YOU -> BMC : Sending http post " + httpUpload.getURI() + " with " + bodyString + " body]");
        }

        CloseableHttpResponse response = httpClient.execute(httpUpload);
        try{
            statusCode = response.getStatusLine().getStatusCode();
            responseHeaders = response.getAllHeaders();
            HttpEntity responseEntity = response.getEntity();

            responseString = EntityUtils.toString(responseEntity);

            if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0)
            {
                System.out.println("[ BMC -> YOU : " + statusCode + "  " + responseString + "]" );
            }
        } finally {
            response.close();
        }
        // The client is closed only after the try block completes normally.
        httpClient.close();
        return statusCode;
    }

    /**
     * Sends a PATCH whose non-empty body is tagged application/json; bodyString must be non-null,
     * and an empty one sends no entity.
     */
    public int send_https_patch (String url, String bodyString) throws Exception {
        CloseableHttpClient httpClient = prepareHttpClient();
        resetURL( url );

        HttpPatch httpPatch = new HttpPatch ( url );
        httpPatch.setHeader ( "Authorization", "Basic "+this.token);
        
        if ( bodyString.length() != 0 )
        {
            // StringEntity(String) is built without a charset; the overload below lets the caller
            // choose one.
            StringEntity body = new StringEntity(bodyString);
            httpPatch.setHeader( "Content-type", "application/json" );
            httpPatch.setEntity(body);
        }

        if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0)
        {
            System.out.println("[ YOU -> BMC : Sending http patch " + httpPatch.getURI() + " with " + bodyString + " body]" );
        }
        
        CloseableHttpResponse response = httpClient.execute(httpPatch);
        try {
            statusCode = response.getStatusLine().getStatusCode();
            HttpEntity responseEntity = response.getEntity();
            // A response with no entity yields an empty string.
            responseString = (responseEntity == null) ? "" : EntityUtils.toString(responseEntity);

            if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0)
            {
                System.out.println("[ BMC -> YOU : " + statusCode + "  " + responseString + "]" );
            }

        } finally {
            response.close();
            httpClient.close();
        }
        return statusCode;
    }

    /**
     * Same as the two-argument send_https_patch, but encodes the body with the named charset;
     * StringEntity rejects an unsupported charset name by throwing.
     */
    public int send_https_patch (String url, String bodyString, String charSet) throws Exception {
        CloseableHttpClient httpClient = prepareHttpClient();
        resetURL( url );

        HttpPatch httpPatch = new HttpPatch ( url );
        httpPatch.setHeader ( "Authorization", "Basic "+this.token);

        if ( bodyString.length() != 0 )
        {
            StringEntity body = new StringEntity(bodyString,charSet);
            httpPatch.setHeader( "Content-type", "application/json" );
            httpPatch.setEntity(body);
        }

        if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0)
        {
            System.out.println("[ YOU -> BMC : Sending http patch " + httpPatch.getURI() + " with " + bodyString + " body]" );
        }

        CloseableHttpResponse response = httpClient.execute(httpPatch);
        try {
            statusCode = response.getStatusLine().getStatusCode();
            HttpEntity responseEntity = response.getEntity();

            responseString = (responseEntity == null) ? "" : EntityUtils.toString(responseEntity);

            if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0)
            {
                System.out.println("[ BMC -> YOU : " + statusCode + "  " + responseString + "]" );
            }

        } finally {
            response.close();
            httpClient.close();
        }
        return statusCode;
    }
    
    /**
     * Sends a bodiless DELETE; the body is read when present, but headers are not recorded.
     */
    public int send_https_delete ( String url ) throws Exception {
        CloseableHttpClient httpClient = prepareHttpClient();
        resetURL( url );

        HttpDelete httpDelete = new HttpDelete ( url );
        httpDelete.setHeader ( "Authorization", "Basic "+this.token);

        if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0)
        {
            System.out.println("[ YOU -> BMC : Sending http delete " + httpDelete.getURI() + "]" );
        }

        CloseableHttpResponse response = httpClient.execute(httpDelete);
        try {

            statusCode = response.getStatusLine().getStatusCode();
            HttpEntity responseEntity = response.getEntity();

            responseString = (responseEntity == null) ? "" : EntityUtils.toString(responseEntity);

            if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL > 0)
            {
                System.out.println("[ BMC -> YOU : " + statusCode + "  " + responseString + "]" );
            }

        } finally {
            response.close();
            httpClient.close();
        }

        return statusCode;
    }

    public String getResponseString() {
        // Body of the most recent request, or "" when it was reset or the response had no entity.
        return responseString;
    }

    /**
     * Headers of the last request that recorded them, which may be older than the last request
     * sent.
     */
    public Header[] getResponseHeader() { return responseHeaders; }
    
    /**
     * Most send methods call this first, so a failed call cannot be mistaken for the previous
     * result.
     */
    private void resetURL(String url){
        responseString = "";
        currentURL = url;
        statusCode = 0;
    }
    
    public void printResult() {
        // Writes straight to System.out, not through any other output channel.
        System.out.println("URL:"+currentURL);
        System.out.println("Redfish StatusCode:"+statusCode);
    }

    /***
     * Wraps an HttpEntity so that writing it reports upload progress to a listener
     */
    public class ProgressEntityWrapper extends HttpEntityWrapper {

        /**
         * Receives the percentage after each write.
         */
        ProgressListener listener;

        public ProgressEntityWrapper(HttpEntity entity, com.velvera.redfish.BasicAuthClient.ProgressListener listener) {
            super(entity);
            this.listener = listener;
        }

        @Override
        public void writeTo(OutputStream outstream) throws IOException {
            // A new counter is made on each writeTo call, so the count starts at zero for every
            // send; the total comes from the wrapped entity's content length.
            super.writeTo(new com.velvera.redfish.BasicAuthClient.CountingOutputStream(outstream, listener, getContentLength()));
        }
    }

    /**
     * Passes each write to the wrapped stream, then reports the running percentage to the
     * listener.
     */
    public static class CountingOutputStream extends FilterOutputStream {

        private com.velvera.redfish.BasicAuthClient.ProgressListener listener;
        /**
         * Bytes written so far through this stream.
         */
        private long transferred;
        /**
         * Expected total, taken from the entity's content length.
         */
        private long totalBytes;

        public CountingOutputStream(OutputStream out, com.velvera.redfish.BasicAuthClient.ProgressListener listener, long totalBytes) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
            this.totalBytes = totalBytes;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);// write the whole chunk directly, FilterOutputStream.write would write it byte by byte
            // Counts len after the chunk is written, so the listener sees only bytes already
            // passed on.
            this.transferred += len;
            this.listener.progress(getCurrentProgress());
        }

        @Override
        public void write(int b) throws IOException {
            // Single-byte writes also update the count and notify the listener.
            out.write(b);
            this.transferred++;
            this.listener.progress(getCurrentProgress());
        }

        private float getCurrentProgress(){
            // Float division then scaling; example: 512 of 2048 bytes gives 0.25 times 100, which
            // is 25.0.
            return ((float) this.transferred / this.totalBytes) * 100;
        }
    }

    /**
     * Called with the percent written so far, after each write.
     */
    public interface ProgressListener {
        void progress(float percentage);
    }
}
