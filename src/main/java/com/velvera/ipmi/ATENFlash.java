/*
 * Updates BMC firmware through the BMC's web interface, after checking the firmware image locally.
 * A flash run reads the system GUID by IP and uses it to choose one of many image scanners. Each
 * scanner searches the file for a fixed byte signature and builds a version string from the bytes
 * that follow it. The run then reads the running version over an IPMI session and can skip the
 * update when the two strings match. The upload logs in, scrapes a CSRF token, enters update mode,
 * posts the image, polls a progress page and waits for pings again. The class is also its own
 * progress callback, drawing a bar of '>' marks on its MOut sink.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.stunnel.StunnelUtility;
import com.velvera.ipmi.text.MOut;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLParameters;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.config.CookieSpecs;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.ssl.TrustStrategy;
import org.apache.http.util.EntityUtils;

/**
 * Serves both as the flashing engine and as its own progress callback; flash wires a fresh
 * instance's progress field back to that same instance, so setValue and message print through the
 * shared MOut.
 */
public class ATENFlash implements IPMIDCMOEMCommand.Progress{
    /**
     * Output sink for the progress bar and status lines; defaults to MOut.G() and is copied into
     * the worker instance that flash creates, so replacing it here also redirects that run's
     * output.
     */
    MOut mout = MOut.G();

    /**
     *   preserveConfigFlag: 1:yes,0:no
     */
    int preserveConfigFlag = 1;

    public int getPreserveConfigFlag() {
        return preserveConfigFlag;
    }

    /**
     * The value is sent as decimal text in the preserve_config part of the upload request; no
     * range check is done here.
     */
    public void setPreserveConfigFlag(int preserveConfigFlag) {
        this.preserveConfigFlag = preserveConfigFlag;
    }

    public void setMOut(MOut mout) {
        this.mout = mout;
    }

    private void API____________(){}

    public static final String FLASH_VERSION = "V2.0";



    /**
     * Switches HTTP wire and header logging on or off for the whole process, through
     * java.util.logging levels and through commons-logging SimpleLog system properties. Because it
     * changes static logger state and system properties, the setting reaches every HTTP client in
     * the JVM, and flashWorker calls it with false at the start of each run, overriding an earlier
     * true.
     */
    public static void setEnableDebugMessage(boolean flag){
        if(flag){
            Logger.getLogger("org.apache.http.wire").setLevel(Level.FINEST);
            Logger.getLogger("org.apache.http.headers").setLevel(Level.FINEST);
            System.setProperty("org.apache.commons.logging.Log",
                    "org.apache.commons.logging.impl.SimpleLog");
            System.setProperty("org.apache.commons.logging.simplelog.showdatetime",
                    "true");
            System.setProperty("org.apache.commons.logging.simplelog.log.httpclient.wire",
                    "debug");
            System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.http",
                    "debug");
            System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.http.headers",
                    "debug");
        }else{
            Logger.getLogger("org.apache.http.wire").setLevel(Level.OFF);
            Logger.getLogger("org.apache.http.headers").setLevel(Level.OFF);
            System.setProperty("org.apache.commons.logging.Log",
                    "org.apache.commons.logging.impl.SimpleLog");
            System.setProperty("org.apache.commons.logging.simplelog.showdatetime",
                    "false");
            System.setProperty("org.apache.commons.logging.simplelog.log.httpclient.wire",
                    "ERROR");
            System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.http",
                    "ERROR");
            System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.http.headers",
                    "ERROR");
        }

    }
    /**
     * Performs one complete web-based update and returns normally when the BMC was reset, or when
     * the BMC was not reachable afterwards; every other failure surfaces as an exception whose
     * message is meant for the user. The steps must run in this order: each BMC page relies on the
     * session cookie set by login, and the upload relies on update mode having been entered.
     * Requires the progress field to be non-null, since it is used before the first request.
     */
    public void flashWorker(String ip, String username, String password, String filename,boolean ssl) throws Exception {
        boolean isIpv6 = false;
        // IPv6 literals need brackets in URLs and get their session cookie attached by hand on
        // later requests; this flag drives both.
        if(StunnelUtility.isIPv6(ip)) {
            isIpv6 = true;
        }

        setEnableDebugMessage(false);

        // The protocol may still change to https later if the login answers with 301, and every
        // later URL is built from this variable.
        String protocol = "http";

        if(ssl){
            protocol = "https";
        }
        SSLContextBuilder builder = new SSLContextBuilder();
        builder.loadTrustMaterial(null, new TrustStrategy(){

            @Override
            public boolean isTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                return true;
            }

        });

        // The socket factory offers every cipher suite the built SSL context supports, with TLSv1
        // and TLSv1.2 as the allowed protocol versions.
        SSLParameters params = builder.build().getSupportedSSLParameters();
        String suites[] = params.getCipherSuites();

        SSLConnectionSocketFactory sslSF = new SSLConnectionSocketFactory(builder.build(), new String[]{"TLSv1","TLSv1.2"}, suites,
                SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

        // The same BasicCookieStore goes to both the client and the context. Cookies that the
        // client stores from any response, including the login session cookie, can therefore be
        // read back through context.getCookieStore(), even though the context is never passed to
        // execute.
        RequestConfig globalConfig = RequestConfig.custom().setCookieSpec(CookieSpecs.STANDARD).build();
        CookieStore cookieStore = new BasicCookieStore();
        HttpClientContext context = HttpClientContext.create();
        context.setAttribute(HttpClientContext.COOKIE_STORE, cookieStore);
        CloseableHttpClient httpClient = HttpClients.custom().setDefaultRequestConfig(globalConfig)
                .setDefaultCookieStore(cookieStore).setSSLSocketFactory(sslSF).build();

        // Wraps a bare IPv6 literal in brackets once, so it can sit in the URL authority; an
        // address already containing '[' is left unchanged.
        if(isIpv6) {
            if (!ip.contains("[")) {
                ip = "[" + ip + "]";
            }
        }
        // setValue returns at once for 0, so this call prints nothing.
        progress.setValue(0);

        try {
            // Up to 10 reachability probes with a 30-second timeout each, so a host that never
            // answers costs up to about five minutes before "Connect Failed". retry reaches 0 only
            // when every probe failed; a success on the last try leaves it at 1.
            int retry = 10;
            InetAddress address = InetAddress.getByName(ip);
            for (; retry>0; retry--){
                // Each probe may block for up to 30 seconds; the loop leaves at the first success.
                boolean result = address.isReachable(30000);
                if(result){
                    //Good
                    break;
                }

            }
            if(retry==0){
                progress.message("Connect Failed");
                throw new Exception("Connect Failed");
            }



            // Opens the root page before logging in; the body is never read, and any cookies the
            // response sets land in the shared store.
            HttpGet httpGet = new HttpGet(protocol+"://" + ip + "/");


            CloseableHttpResponse response1

                    = httpClient.execute(httpGet);


            try {
                response1.getEntity();


            } finally {
                // Closing without reading the entity releases the connection; nothing from this
                // response is used.
                response1.close();
            }

            // Login is a URL-encoded form post with the fields name and pwd, plus a Referer header
            // built from the same protocol and host.
            HttpPost httpPost = new HttpPost(protocol+"://" + ip + "/cgi/login.cgi");

            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("name", username));//username
            nvps.add(new BasicNameValuePair("pwd", password)); //password
            httpPost.setEntity(new UrlEncodedFormEntity(nvps));

            httpPost.addHeader("Referer", protocol+"://" + ip);


            CloseableHttpResponse response2

                    = httpClient.execute(httpPost);


            // The try/finally closes whichever response2 is current at the end, which is the
            // redirected one when a 301 was handled.
            try {
                HttpEntity entity2 = response2.getEntity();
                String response2String = EntityUtils.toString(entity2);


                // A 301 on the login post switches this and every later request to https and
                // repeats the same login form once. A second redirect is not followed; its body
                // goes straight to the success check below.
                if(response2.getStatusLine().getStatusCode() == 301){
                    //when we get 301 error, we will redirect login to https.

                    protocol = "https";
                    // The repeated login is built exactly like the first one, only over https, and
                    // its body replaces the first one for the success check.
                    httpPost = new HttpPost(protocol+"://" + ip + "/cgi/login.cgi");

                    nvps = new ArrayList<NameValuePair>();
                    nvps.add(new BasicNameValuePair("name", username));//username
                    nvps.add(new BasicNameValuePair("pwd", password)); //password
                    httpPost.setEntity(new UrlEncodedFormEntity(nvps));

                    httpPost.addHeader("Referer", protocol+"://" + ip);


                    response2
                            = httpClient.execute(httpPost);


                    entity2 = response2.getEntity();
                    response2String = EntityUtils.toString(entity2);
                }


                // Login success is judged only from the body. The page must contain
                // url_name=mainmenu; otherwise the run stops with "Authentication failed" before
                // anything is changed on the BMC.
                if (response2String.indexOf("url_name=mainmenu")==-1) {
                    throw new Exception("Authentication failed");
                }

            } finally {
                response2.close();

            }

            // end login

            HttpGet httpGetCSRFToken = new HttpGet(protocol+"://" + ip + "/cgi/url_redirect.cgi?url_name=sys_info");

            // The sys_info page is fetched only to scrape the CSRF token embedded in it; its whole
            // body is read into a string before the response is closed.
            CloseableHttpResponse response2_1

                    = httpClient.execute(httpGetCSRFToken);


            String httpCSRFTokenResponseString;
            try {
                HttpEntity entity2_1 = response2_1.getEntity();
                httpCSRFTokenResponseString = EntityUtils.toString(entity2_1);
            } finally {
                response2_1.close();

            }
            // The token stays empty when the page has no CSRF_TOKEN key, and the upload then omits
            // the CSRF header.
            String token = "";
            if(httpCSRFTokenResponseString.indexOf("CSRF_TOKEN")!=-1){
                // skip the key and the two characters after it, then take the quoted value
                token = httpCSRFTokenResponseString.substring(httpCSRFTokenResponseString.indexOf("CSRF_TOKEN")+12);
                // Worked trace for a body containing "CSRF_TOKEN", "abc": the substring left after
                // the skip is  "abc", i_1 points just past its first quote and i_2 at the next
                // quote, giving abc. The two quotes must both be present after the key for the
                // substring to succeed.
                int i_1 = token.indexOf("\"")+1;
                int i_2 = token.indexOf("\"",token.indexOf("\"")+1);

                token = token.substring(i_1,i_2);

            }





            // enter update mode

            progress.message("Entering update mode... ");

            // Requesting this page switches the BMC into firmware-update mode; as with the root
            // page, the body is discarded.
            HttpGet httpEnterUpdateMode = new HttpGet(protocol+"://" + ip + "/cgi/url_redirect.cgi?url_name=main_fw_upload");



            // For IPv6 hosts, cookies whose name contains SID are copied from the store into
            // explicit Cookie headers, one header per cookie. The same copy is repeated for the
            // upload and for each progress poll.
            if(isIpv6) {
                List<Cookie> cookies = context.getCookieStore().getCookies();

                for (Cookie c: cookies) {
                    if(c.getName().contains("SID")) {
                        httpEnterUpdateMode.addHeader("Cookie", c.getName() + "=" + c.getValue());
                    }
                }
            }


            CloseableHttpResponse response3

                    = httpClient.execute(httpEnterUpdateMode);


            try {
                response3.getEntity();


            } finally {
                response3.close();

            }

            // Fixed 10-second pause after entering update mode; an interrupt only shortens it.
            try {
                Thread.sleep(10000);
            } catch (InterruptedException ex) {
            }
            // 9999 is the callback's sentinel that prints "Done", closing the previous status line
            // before the next message starts a new one.
            progress.setValue(9999);
            progress.message("Uploading" +((protocol.equals("https"))?"[SSL|TLS]":"")+"... ");
            // Multipart upload in browser-compatible mode with three parts: FileType with the
            // fixed text "3", preserve_config from preserveConfigFlag, and the image file under
            // FS_Whatever.
            HttpPost httpUpload = new HttpPost(protocol+"://" + ip + "/cgi/firmware_upload.cgi");

            FileBody fileBody = new FileBody(new File(filename));
            StringBody stringBody1 = new StringBody("3", ContentType.MULTIPART_FORM_DATA);
            // preserveConfigFlag is sent as its decimal text, for example 1 becomes "1".
            StringBody stringBody2 = new StringBody(preserveConfigFlag+"", ContentType.MULTIPART_FORM_DATA);

            MultipartEntityBuilder mpBuilder = MultipartEntityBuilder.create();
            mpBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            mpBuilder.addPart("FileType", stringBody1);
            mpBuilder.addPart("preserve_config", stringBody2);
            mpBuilder.addPart("FS_Whatever", fileBody);


            HttpEntity entity = mpBuilder.build();
            httpUpload.setEntity(entity);

            // Same SID cookie copy as for the update-mode request.
            if(isIpv6) {
                List<Cookie> cookies = context.getCookieStore().getCookies();

                for (Cookie c: cookies) {
                    if(c.getName().contains("SID")) {
                        httpUpload.addHeader("Cookie", c.getName() + "=" + c.getValue());
                    }
                }
            }

            // Referer is always sent; CSRF_TOKEN is sent only when a token was scraped.
            httpUpload.addHeader("Referer", protocol+"://" + ip);
            if(token.length()!=0) {
                httpUpload.addHeader("CSRF_TOKEN", token);
            }
            CloseableHttpResponse response4
                    = httpClient.execute(httpUpload);
            // 403 and 500 end the run before the body is read, with messages for a rejected CSRF
            // token and for a BMC server error.
            if(response4.getStatusLine().getStatusCode()==403){
                response4.close();
                throw new Exception("CSRF authentification failed");
            }
            if(response4.getStatusLine().getStatusCode()==500){
                response4.close();
                throw new Exception("BMC internal server error");
            }

            String httpUploadResponseString;
            try {
                HttpEntity entity4 = response4.getEntity();
                httpUploadResponseString = EntityUtils.toString(entity4);
            } finally {
                response4.close();
            }




            // The BMC reports validation problems in the body of a normal response, so each known
            // phrase is matched as a substring and turned into an exception. A body containing
            // none of them counts as accepted.
            if(httpUploadResponseString.indexOf("Update package type mismatch!")!=-1){
                throw new Exception("Update package type mismatch! Please select the correct type and try again!");
            }

            if(httpUploadResponseString.indexOf("Another user is updating!")!=-1){
                throw new Exception("Another user is updating! Please wait for the BMC to restart!");
            }


            if(httpUploadResponseString.indexOf("This update package is not compatible")!=-1){
                throw new Exception("This update package is not compatible with your system configuration.");
            }

            if(httpUploadResponseString.indexOf("Update package verification failed!")!=-1){
                throw new Exception("Update package verification failed!");
            }

            if(httpUploadResponseString.indexOf("downgrade to this update package version!")!=-1){
                throw new Exception("Can't downgrade to this update package version!");
            }



            // Same sentinel as before: prints "Done" after the uploading line.
            progress.setValue(9999);
            progress.message("Updating ");

            // i holds the last percent read, and missPercentCount counts polls without a percent
            // tag over the whole loop. progressRetry counts failed polls since the last good
            // reading.
            int i = 0,missPercentCount = 0,progressRetry = 0;

            // Polls until the page reports exactly 100; each good reading is followed by a
            // one-second wait.
            while (i!=100) {
                try {

                    HttpGet httpGetUpgradeProgress = new HttpGet(protocol+"://" + ip + "/cgi/upgrade_process.cgi");

                    if(isIpv6) {
                        List<Cookie> cookies = context.getCookieStore().getCookies();

                        for (Cookie c: cookies) {
                            if(c.getName().contains("SID")) {
                                httpGetUpgradeProgress.addHeader("Cookie", c.getName() + "=" + c.getValue());
                            }
                        }
                    }
                    CloseableHttpResponse response5
                            = httpClient.execute(httpGetUpgradeProgress);

                    // Each poll reads the whole body into a string before parsing it.
                    HttpEntity entity5 = response5.getEntity();
                    String response5String = EntityUtils.toString(entity5);

                    // Example: a body containing <percent x="1">42</percent> gives percentString
                    // starting at <percent and frontLength just past its first '>'. The text from
                    // there to </percent> is trimmed and parsed to 42. Non-numeric text throws
                    // NumberFormatException, which the catch below handles.
                    if(response5String.indexOf("<percent")>0&&response5String.indexOf("</percent>")>0) {
                        String percentString = response5String.substring(response5String.indexOf("<percent"));
                        int frontLength = percentString.indexOf('>') + 1;
                        // Only exactly 100 ends the loop; any other parsed value keeps polling.
                        i = Integer.valueOf(percentString.substring(frontLength,percentString.indexOf("</percent>")).trim());
                        progress.setValue(i);
                        Thread.sleep(1000);
                        progressRetry = 0;
                    }else{
                        // Because of the post-increment, misses 1 to 6 pass and the 7th throws; a
                        // good reading does not reset this count.
                        if(missPercentCount++>5){
                            throw new Exception("Cannot get update progress. Please retry after 1 minute");
                        }
                        Thread.sleep(1000);
                    }
                }catch (Exception e){
                    // Errors before any percent was read, while i is still 0, abort the update.
                    // Once progress has started, errors are treated as the BMC being busy. Two are
                    // retried at once without a pause, and the third since the last good reading
                    // ends polling with the bar forced to 100 while i keeps its last value.
                    if(i==0){
                        //Update Fail
                        throw e;
                    }else{
                        //Update OK, but busy now.
                        if(progressRetry==2){
                            // Forces the bar to 100 and prints "100%", although i is unchanged.
                            progress.setValue(100);
                            break;
                        }else{
                            progressRetry++;
                        }


                    }

                }
            }


            // retry is reused for the reachability wait after the reset, now with 20 probes.
            retry = 20;

            // When polling stopped early, the wait scales with the remaining percent: (100 - i) *
            // 3 seconds, so i = 60 gives 120 seconds.
            if(i==100){
                progress.message("Resetting BMC");
            }else {
                // The bracketed number is the last percent read before polling stopped.
                progress.message("Wait for BMC reset["+i+"] ...");
                try {
                    Thread.sleep((100-i)*3*1000);
                } catch (InterruptedException ex) {

                }
            }
            try {
                Thread.sleep(10000);
            } catch (InterruptedException ex) {

            }
            // Up to 20 probes with a 3-second timeout each, after the 10-second pause. If none
            // succeed, the method only prints guidance and returns without an exception, so flash
            // still reports success.
            for (; retry>0; retry--){
                boolean result = address.isReachable(3000);
                if(result){
                    //Good
                    break;
                }

            }
            if(retry==0){
                progress.message("BMC IP is unavailable currently. Please check after 2 minutes later");
                progress.message("RoT devices will perform system backup, may need up to 8 minutes to recover.");
                return;
            }
            progress.message("Done");


        } catch (Exception ex) {
            throw ex;


        }finally {
            // Closing the client releases its connections on success, on failure and on the early
            // return alike.
            httpClient.close();
        }

    }

    /**
     * Passes null as the GUID; with an image of exactly 16 MiB the GUID is never consulted.
     */
    public String checkFirmwareVersion(String filename) throws Exception {
        return checkFirmwareVersion(filename,null);
    }
    /**
     * Picks the scanner from the file size and the GUID. Exactly 16 MiB always uses the X9
     * scanner, and a smaller file is rejected as invalid firmware. A larger file goes through the
     * GUID tests in order, and the first matching test decides. The chosen scanner's exception
     * propagates when its signature is missing.
     */
    public String checkFirmwareVersion(String filename,byte guid[]) throws Exception {
        String firmwareVersion;
        File firmware = new File(filename);
        // 16 * 1024 * 1024 = 16,777,216 bytes; this size test runs before any GUID test.
        if(firmware.length()==16*1024*1024){
            //only x9
            firmwareVersion = checkFirmwareVersionX9(filename);
        }else if(firmware.length()>16*1024*1024){
            if(IPMIMessagingCommand.isATENGUID(guid)){
                //x9
                firmwareVersion = checkFirmwareVersionX9(filename);
            }else if(IPMIMessagingCommand.isATENAspeedGUID(guid)){
                //x10
                firmwareVersion = checkFirmwareVersionX10(filename);
            }else if(IPMIMessagingCommand.isMicroBladeCMMGUID(guid)||IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid)) {
                firmwareVersion = checkFirmwareVersionMicroCMM(filename);
            }else if(IPMIMessagingCommand.isMicroBladeNodeGUID(guid)||IPMIMessagingCommand.isATENSuperBladeGUID(guid)) {
                firmwareVersion = checkFirmwareVersionMicroBladeNode(filename);
            }else if(IPMIMessagingCommand.isATENSuperBladeGUID(guid)) {
                firmwareVersion = checkFirmwareVersionMicroBladeNode(filename);
            }else if(IPMIMessagingCommand.isSAS3_946E90GUID(guid)){
                firmwareVersion = checkFirmwareVersionSAS_946E90(filename);
            }else if(IPMIMessagingCommand.isAST2400GUID(guid)){
                firmwareVersion = checkFirmwareVersionAST2400(filename);
            }else if(IPMIMessagingCommand.isCB3GUID(guid)){
                firmwareVersion = checkFirmwareVersionX10(filename);
            }else if(IPMIMessagingCommand.isAST2500GUID(guid)){
                firmwareVersion = checkFirmwareVersionAST2500(filename);
            }else if(IPMIMessagingCommand.isP8DTUGUID(guid)){
                firmwareVersion = checkFirmwareVersionP8(filename);
            }else if(IPMIMessagingCommand.is8USuperBladeGUID(guid)){
                firmwareVersion = checkFirmwareVersion8USuperBlade(filename);
            }else if(IPMIMessagingCommand.isAST2500HW1GUID(guid)){
                firmwareVersion = checkFirmwareVersionAST2500HW1(filename);
            }else if(IPMIMessagingCommand.isH11GUID(guid)){
                firmwareVersion = checkFirmwareVersionH11(filename);
            }else if(IPMIMessagingCommand.isPOWER9GUID(guid)){
                firmwareVersion = checkFirmwareVersionP9(filename);
            }else if(IPMIMessagingCommand.isH12GUID(guid)){
                firmwareVersion = checkFirmwareVersionH12(filename);
            }else if(IPMIMessagingCommand.isH12RoTGUID(guid)){
                firmwareVersion = checkFirmwareVersionH12RoT(filename);
            }else if(IPMIMessagingCommand.isNuvotonGUID(guid)){
                firmwareVersion = checkFirmwareVersionNuvoton(filename);
            }else if(IPMIMessagingCommand.isX11RotGUID(guid)){
                firmwareVersion = checkFirmwareVersionX11Rot(filename);
            }else if(IPMIMessagingCommand.isX12GUID(guid)){
                firmwareVersion = checkFirmwareVersionX12(filename);
            }else if(IPMIMessagingCommand.isX12RoTGUID(guid)){
                firmwareVersion = checkFirmwareVersionX12RoT(filename);
            }else if(IPMIMessagingCommand.isX12RoTHW1GUID(guid)){
                firmwareVersion = checkFirmwareVersionX12RoTHW1(filename);
            }else if(IPMIMessagingCommand.isJBOF2500GUID(guid)){
                firmwareVersion = checkFirmwareVersionJBOF2500(filename);
            }else if(IPMIMessagingCommand.isJBOD2500GUID(guid)){
                firmwareVersion = checkFirmwareVersionJBOD2500(filename);
            }else {
                throw new Exception("Target BMC type error");
            }
        }else {
            //Unknown file;
            throw new Exception("Invalid firmware");
        }

        return firmwareVersion;
    }
    /**
     * Reads 16 bytes from each 64 KiB block (0x10000 bytes), starting 80 bytes before the block's
     * end. A 16 MiB file has 256 blocks, and its last read starts at 16,777,136. Every block is
     * checked with no early exit, so when several blocks carry the signature the last one wins. A
     * short read closes the file and throws "File error".
     */
    public String checkFirmwareVersionX9(String filename) throws Exception {

        String version = null;
        File firmware = new File(filename);

        byte []byte16 = new byte[16];
        RandomAccessFile raf = new RandomAccessFile(filename,"r");

        for (int i=0;i<firmware.length()/65536;i++){
            raf.seek((i+1)*0x10000-80);
            int count = raf.read(byte16);
            if(count!=byte16.length){
                raf.close();
                throw new Exception("File error");
            }
            // The signature sits at bytes 3 to 6 of the 16-byte window. The major number is byte
            // 11 printed as a signed decimal, and the minor is byte 12 passed through
            // ByteUtility.byteToHex.
            if(byte16[3]==0x41&&byte16[4]==0x54&&byte16[5]==0x45&&byte16[6]==0x4e){
                version = byte16[11]+"."+ ByteUtility.byteToHex(byte16[12]);
            }
        }
        raf.close();
        if(version==null){
            throw new Exception("invalid file (X8,X9 BMC *.bin required)");
        }
        // Only this exact string is rewritten; every other version is returned as read.
        if(version.equals("30.30")){
            version="00.00";
        }
        return version;


    }

    /**
     * Searches the second half of the file for a signature on block boundaries, starting with 4
     * KiB blocks. A 32 MiB file has 33,554,432 / 4096 = 8192 blocks, so i runs from 4096 to 8190
     * and reads start at 4097 * 4096 up to 8191 * 4096. With no match, the block size halves and
     * the scan repeats down to 64; halving below 0x40 ends the search, seven passes in all. The
     * first match stops all scanning.
     */
    public String checkFirmwareVersionX10(String filename) throws Exception {

        String version = null;
        File firmware = new File(filename);

        byte []byte16 = new byte[16];
        RandomAccessFile raf = new RandomAccessFile(filename,"r");
        int block = 0x1000;
        while (true){
            // The bounds are recomputed from the current block size on each pass; for a file
            // shorter than two blocks the range is empty and the pass reads nothing.
            for (int i=(int)(firmware.length()/block/2);i<firmware.length()/block-1;i++){
                raf.seek((i+1)*block);
                int count = raf.read(byte16);
                if(count!=byte16.length){
                    raf.close();
                    throw new Exception("File error");
                }
                // The version is byte 8 as a signed decimal, a dot, and byteToHex of byte 9, so a
                // major byte of 3 gives "3." followed by that hex text.
                if(byte16[0]==0x41&&byte16[1]==0x54&&byte16[2]==0x45&&byte16[3]==0x4e){
                    version = byte16[8]+"."+ ByteUtility.byteToHex(byte16[9]);
                    break;
                }
            }
            // The inner break only leaves the for loop, so this second break is needed to leave
            // the while loop; without it the next smaller block size would scan again and could
            // overwrite version.
            if(!(version==null)){
                break;
            }

            // Halving gives finer alignment, so a signature not on a 4 KiB boundary can still be
            // found; the finer passes also revisit offsets already checked.
            block/=2;
            if(block<0x40){
                break;
            }
        }

        raf.close();
        if(version==null){
            throw new Exception("Invalid file (X10 ASPEED BMC *.bin required)");
        }

        return version;
    }

    /**
     * Same halving block search as checkFirmwareVersionX10 over 32-byte windows. Beyond the 8-byte
     * signature, a match also needs byte 18 equal to 0x71 and byte 27 equal to 0x18.
     */
    public String checkFirmwareVersionP8(String filename) throws Exception {

        String version = null;
        File firmware = new File(filename);

        byte []byte32 = new byte[32];
        RandomAccessFile raf = new RandomAccessFile(filename,"r");
        int block = 0x1000;
        while (true){
            for (int i=(int)(firmware.length()/block/2);i<firmware.length()/block-1;i++){
                raf.seek((i+1)*block);
                int count = raf.read(byte32);
                if(count!=byte32.length){
                    raf.close();
                    throw new Exception("File error");
                }
                if(byte32[0]==0x41&&byte32[1]==0x54&&byte32[2]==0x45&&byte32[3]==0x4e&&byte32[4]==0x73&&byte32[5]==0x5f&&byte32[6]==0x46&&byte32[7]==0x57&&byte32[18]==0x71&&byte32[27]==0x18){
                    version = byte32[8]+"."+ ByteUtility.byteToHex(byte32[9]);
                    break;
                }
            }
            if(!(version==null)){
                break;
            }

            block/=2;
            if(block<0x40){
                break;
            }
        }

        raf.close();
        if(version==null){
            throw new Exception("Invalid file (P8 ASPEED BMC *.bin required)");
        }

        return version;
    }

    /**
     * Same halving search; the signature here runs over bytes 0 to 16, so the version comes from
     * bytes 17 and 18.
     */
    public String checkFirmwareVersionMicroCMM(String filename) throws Exception {

        String version = null;
        File firmware = new File(filename);

        byte []byte32 = new byte[32];
        RandomAccessFile raf = new RandomAccessFile(filename,"r");
        int block = 0x1000;
        while (true){
            for (int i=(int)(firmware.length()/block/2);i<firmware.length()/block-1;i++){
                raf.seek((i+1)*block);
                int count = raf.read(byte32);
                if(count!=byte32.length){
                    raf.close();
                    throw new Exception("File error");
                }
                if(byte32[0]==0x41&&byte32[1]==0x54&&byte32[2]==0x45&&byte32[3]==0x4e&&byte32[4]==0x73&&byte32[5]==0x5f&&byte32[6]==0x46&&byte32[7]==0x57&&byte32[8]==0x5f&&byte32[9]==0x4d&&byte32[10]==0x69&&byte32[11]==0x63&&byte32[12]==0x72&&byte32[13]==0x6f&&byte32[14]==0x43&&byte32[15]==0x4d&&byte32[16]==0x4d){
                    version = byte32[17]+"."+ ByteUtility.byteToHex(byte32[18]);
                    break;
                }
            }
            if(!(version==null)){
                break;
            }

            block/=2;
            if(block<0x40){
                break;
            }
        }

        raf.close();
        if(version==null){
            throw new Exception("Invalid file (MicroCMM *.bin required)");
        }

        return version;
    }
    /**
     * Same halving search with a 19-byte signature; the version comes from bytes 19 and 20, plus
     * an optional third field.
     */
    public String checkFirmwareVersionMicroBladeNode(String filename) throws Exception {

        String version = null;
        File firmware = new File(filename);

        byte []byte32 = new byte[32];
        RandomAccessFile raf = new RandomAccessFile(filename,"r");
        int block = 0x1000;
        while (true){
            for (int i=(int)(firmware.length()/block/2);i<firmware.length()/block-1;i++){
                raf.seek((i+1)*block);
                int count = raf.read(byte32);
                if(count!=byte32.length){
                    raf.close();
                    throw new Exception("File error");
                }
                if(byte32[0]==0x41&&byte32[1]==0x54&&byte32[2]==0x45&&byte32[3]==0x4e&&byte32[4]==0x73&&byte32[5]==0x5f&&byte32[6]==0x46&&byte32[7]==0x57&&byte32[8]==0x5f&&byte32[9]==0x4d&&byte32[10]==0x69&&byte32[11]==0x63&&byte32[12]==0x72&&byte32[13]==0x6f&&byte32[14]==0x42&&byte32[15]==0x6c&&byte32[16]==0x61&&byte32[17]==0x64&&byte32[18]==0x65){
                    version = byte32[19]+"."+ ByteUtility.byteToHex(byte32[20]);
                    break;
                }
            }
            // byte32 still holds the matched window because the inner loop broke right after the
            // match, so byte 29 belongs to the same record. 0xff there means no third field; any
            // other value appends "." and its hex text.
            if(!(version==null)){
                if(byte32[29]!=(byte)0xff){
                    version = version + "."+ ByteUtility.byteToHex(byte32[29]);
                }

                break;
            }

            block/=2;
            if(block<0x40){
                break;
            }
        }

        raf.close();
        if(version==null){
            throw new Exception("Invalid file (MicroBlade *.bin required)");
        }

        return version;
    }
    /**
     * Halving search with a 15-byte signature; the version comes from bytes 15 and 16, with no
     * third field.
     */
    public String checkFirmwareVersionSAS_946E90(String filename) throws Exception {

        String version = null;
        File firmware = new File(filename);

        byte []byte32 = new byte[32];
        RandomAccessFile raf = new RandomAccessFile(filename,"r");
        int block = 0x1000;
        while (true){
            for (int i=(int)(firmware.length()/block/2);i<firmware.length()/block-1;i++){
                raf.seek((i+1)*block);
                int count = raf.read(byte32);
                if(count!=byte32.length){
                    raf.close();
                    throw new Exception("File error");
                }
                if(byte32[0]==0x41&&byte32[1]==0x54&&byte32[2]==0x45&&byte32[3]==0x4e&&byte32[4]==0x73&&byte32[5]==0x5f&&byte32[6]==0x46&&byte32[7]==0x57&&byte32[8]==0x5f&&byte32[9]==0x39&&byte32[10]==0x34&&byte32[11]==0x36&&byte32[12]==0x45&&byte32[13]==0x39&&byte32[14]==0x30){
                    version = byte32[15]+"."+ ByteUtility.byteToHex(byte32[16]);
                    break;
                }
            }
            if(!(version==null)){
                break;
            }

            block/=2;
            if(block<0x40){
                break;
            }
        }

        raf.close();
        if(version==null){
            throw new Exception("Invalid file (SAS BMC *.bin required)");
        }

        return version;
    }
    /**
     * Halving search where a match needs the 8-byte signature plus byte 30 = 0x31 and byte 31 =
     * 0x01; the version comes from bytes 8 and 9, two fields only.
     */
    public String checkFirmwareVersionAST2400(String filename) throws Exception {

        String version = null;
        File firmware = new File(filename);

        byte []byte32 = new byte[32];
        RandomAccessFile raf = new RandomAccessFile(filename,"r");
        int block = 0x1000;
        while (true){
            for (int i=(int)(firmware.length()/block/2);i<firmware.length()/block-1;i++){
                raf.seek((i+1)*block);
                int count = raf.read(byte32);
                if(count!=byte32.length){
                    raf.close();
                    throw new Exception("File error");
                }
                if(byte32[0]==0x41&&byte32[1]==0x54&&byte32[2]==0x45&&byte32[3]==0x4e&&byte32[4]==0x73&&byte32[5]==0x5f&&byte32[6]==0x46&&byte32[7]==0x57&&byte32[30]==0x31&&byte32[31]==0x01){
                    version = byte32[8]+"."+ ByteUtility.byteToHex(byte32[9]);
                    break;
                }
            }
            if(!(version==null)){
                break;
            }

            block/=2;
            if(block<0x40){
                break;
            }
        }

        raf.close();
        if(version==null){
            throw new Exception("Invalid file (X11 AST2400 BMC *.bin required)");
        }

        return version;
    }
    /**
     * Uses a different 8-byte signature from the X10 family and keys on byte 30 = 0x41 with byte
     * 31 = 0x01; byte 29 adds an optional third field.
     */
    public String checkFirmwareVersionAST2500(String filename) throws Exception {

        String version = null;
        File firmware = new File(filename);

        byte []byte32 = new byte[32];
        RandomAccessFile raf = new RandomAccessFile(filename,"r");
        int block = 0x1000;
        while (true){
            for (int i=(int)(firmware.length()/block/2);i<firmware.length()/block-1;i++){
                raf.seek((i+1)*block);
                int count = raf.read(byte32);
                if(count!=byte32.length){
                    raf.close();
                    throw new Exception("File error");
                }
                if(byte32[0]==0x53&&byte32[1]==0x4D&&byte32[2]==0x43&&byte32[3]==0x49&&byte32[4]==0x73&&byte32[5]==0x5f&&byte32[6]==0x46&&byte32[7]==0x57&&byte32[30]==0x41&&byte32[31]==0x01){
                    version = byte32[8]+"."+ ByteUtility.byteToHex(byte32[9]);
                    break;
                }
            }
            // Example: bytes 8, 9 and 29 of 1, 0x23 and 0x05 give "1.", then byteToHex(0x23), ".",
            // and byteToHex(0x05). A 0xff in byte 29 would leave just the first two fields.
            if(!(version==null)){
                if(byte32[29]!=(byte)0xff){
                    version = version + "."+ ByteUtility.byteToHex(byte32[29]);
                }
                break;
            }

            block/=2;
            if(block<0x40){
                break;
            }
        }

        raf.close();
        if(version==null){
            throw new Exception("Invalid file (X11 AST2500 BMC *.bin required)");
        }

        return version;
    }
    /**
     * Same layout as checkFirmwareVersionAST2500 with byte 30 = 0x61, but it returns only two
     * fields and ignores byte 29.
     */
    public String checkFirmwareVersionH11(String filename) throws Exception {

        String version = null;
        File firmware = new File(filename);

        byte []byte32 = new byte[32];
        RandomAccessFile raf = new RandomAccessFile(filename,"r");
        int block = 0x1000;
        while (true){
            for (int i=(int)(firmware.length()/block/2);i<firmware.length()/block-1;i++){
                raf.seek((i+1)*block);
                int count = raf.read(byte32);
                if(count!=byte32.length){
                    raf.close();
                    throw new Exception("File error");
                }
                if(byte32[0]==0x53&&byte32[1]==0x4D&&byte32[2]==0x43&&byte32[3]==0x49&&byte32[4]==0x73&&byte32[5]==0x5f&&byte32[6]==0x46&&byte32[7]==0x57&&byte32[30]==0x61&&byte32[31]==0x01){
                    version = byte32[8]+"."+ ByteUtility.byteToHex(byte32[9]);
                    break;
                }
            }
            if(!(version==null)){
                break;
            }

            block/=2;
            if(block<0x40){
                break;
            }
        }

        raf.close();
        if(version==null){
            throw new Exception("Invalid file (H11 BMC *.bin required)");
        }

        return version;
    }
    /**
     * Same as the P8 check except that byte 27 must be 0x19.
     */
    public String checkFirmwareVersionP9(String filename) throws Exception {

        String version = null;
        File firmware = new File(filename);

        byte []byte32 = new byte[32];
        RandomAccessFile raf = new RandomAccessFile(filename,"r");
        int block = 0x1000;
        while (true){
            for (int i=(int)(firmware.length()/block/2);i<firmware.length()/block-1;i++){
                raf.seek((i+1)*block);
                int count = raf.read(byte32);
                if(count!=byte32.length){
                    raf.close();
                    throw new Exception("File error");
                }
                if(byte32[0]==0x41&&byte32[1]==0x54&&byte32[2]==0x45&&byte32[3]==0x4e&&byte32[4]==0x73&&byte32[5]==0x5f&&byte32[6]==0x46&&byte32[7]==0x57&&byte32[18]==0x71&&byte32[27]==0x19){
                    version = byte32[8]+"."+ ByteUtility.byteToHex(byte32[9]);
                    break;
                }
            }
            if(!(version==null)){
                break;
            }

            block/=2;
            if(block<0x40){
                break;
            }
        }

        raf.close();
        if(version==null){
            throw new Exception("Invalid file (P9 ASPEED BMC *.bin required)");
        }

        return version;
    }

    /**
     * Reads 48-byte windows because its 19-byte signature pushes the fields further out: the
     * version comes from bytes 21 and 22, and an optional third field from byte 42.
     */
    public String checkFirmwareVersion8USuperBlade(String filename) throws Exception {

        String version = null;
        File firmware = new File(filename);

        byte []byte48 = new byte[48];
        RandomAccessFile raf = new RandomAccessFile(filename,"r");
        int block = 0x1000;
        while (true){
            for (int i=(int)(firmware.length()/block/2);i<firmware.length()/block-1;i++){
                raf.seek((i+1)*block);
                int count = raf.read(byte48);
                if(count!=byte48.length){
                    raf.close();
                    throw new Exception("File error");
                }
                if(byte48[0]==0x41&&byte48[1]==0x54&&byte48[2]==0x45&&byte48[3]==0x4e&&byte48[4]==0x73&&byte48[5]==0x5f&&byte48[6]==0x46&&byte48[7]==0x57&&byte48[8]==0x5f&&byte48[9]==0x53&&byte48[10]==0x75&&byte48[11]==0x70&&byte48[12]==0x65&&byte48[13]==0x72&&byte48[14]==0x42&&byte48[15]==0x6c&&byte48[16]==0x61&&byte48[17]==0x64&&byte48[18]==0x65){
                    version = byte48[21]+"."+ ByteUtility.byteToHex(byte48[22]);
                    break;
                }
            }
            if(!(version==null)){
                if(byte48[42]!=(byte)0xff){
                    version = version + "."+ ByteUtility.byteToHex(byte48[42]);
                }

                break;
            }

            block/=2;
            if(block<0x40){
                break;
            }
        }

        raf.close();
        if(version==null){
            throw new Exception("Invalid file (B11IPMI *.bin required)");
        }

        return version;
    }

    /**
     * Byte 30 is masked with 0xFF before being compared with 0xb1. A Java byte above 0x7F is
     * negative, so unmasked it would never equal the int literal. Byte 29 adds an optional third
     * field.
     */
    public String checkFirmwareVersionH12(String filename) throws Exception {

        String version = null;
        File firmware = new File(filename);

        byte []byte32 = new byte[32];
        RandomAccessFile raf = new RandomAccessFile(filename,"r");
        int block = 0x1000;
        while (true){
            for (int i=(int)(firmware.length()/block/2);i<firmware.length()/block-1;i++){
                raf.seek((i+1)*block);
                int count = raf.read(byte32);
                if(count!=byte32.length){
                    raf.close();
                    throw new Exception("File error");
                }
                if(byte32[0]==0x53&&byte32[1]==0x4D&&byte32[2]==0x43&&byte32[3]==0x49&&byte32[4]==0x73&&byte32[5]==0x5f&&byte32[6]==0x46&&byte32[7]==0x57&&(byte32[30]&0xFF)==0xb1&&byte32[31]==0x01){
                    version = byte32[8]+"."+ ByteUtility.byteToHex(byte32[9]);
                    break;
                }
            }
            if(!(version==null)){
                if(byte32[29]!=(byte)0xff){
                    version = version + "."+ ByteUtility.byteToHex(byte32[29]);
                }
                break;
            }

            block/=2;
            if(block<0x40){
                break;
            }
        }

        raf.close();
        if(version==null){
            throw new Exception("Invalid file (H12 BMC *.bin required)");
        }

        return version;
    }
    /**
     * Same as the H12 check with byte 30 = 0x22, a value for which the mask makes no difference;
     * optional third field from byte 29.
     */
    public String checkFirmwareVersionH12RoT(String filename) throws Exception {

        String version = null;
        File firmware = new File(filename);

        byte []byte32 = new byte[32];
        RandomAccessFile raf = new RandomAccessFile(filename,"r");
        int block = 0x1000;
        while (true){
            for (int i=(int)(firmware.length()/block/2);i<firmware.length()/block-1;i++){
                raf.seek((i+1)*block);
                int count = raf.read(byte32);
                if(count!=byte32.length){
                    raf.close();
                    throw new Exception("File error");
                }
                if(byte32[0]==0x53&&byte32[1]==0x4D&&byte32[2]==0x43&&byte32[3]==0x49&&byte32[4]==0x73&&byte32[5]==0x5f&&byte32[6]==0x46&&byte32[7]==0x57&&(byte32[30]&0xFF)==0x22&&byte32[31]==0x01){
                    version = byte32[8]+"."+ ByteUtility.byteToHex(byte32[9]);
                    break;
                }
            }
            if(!(version==null)){
                if(byte32[29]!=(byte)0xff){
                    version = version + "."+ ByteUtility.byteToHex(byte32[29]);
                }
                break;
            }

            block/=2;
            if(block<0x40){
                break;
            }
        }

        raf.close();
        if(version==null){
            throw new Exception("Invalid file (H12RoT BMC *.bin required)");
        }

        return version;
    }
    /**
     * Byte 30 is compared with (byte)0x91, the cast doing the job of the mask in the H12 check;
     * optional third field from byte 29.
     */
    public String checkFirmwareVersionAST2500HW1(String filename) throws Exception {

        String version = null;
        File firmware = new File(filename);

        byte []byte32 = new byte[32];
        RandomAccessFile raf = new RandomAccessFile(filename,"r");
        int block = 0x1000;
        while (true){
            for (int i=(int)(firmware.length()/block/2);i<firmware.length()/block-1;i++){
                raf.seek((i+1)*block);
                int count = raf.read(byte32);
                if(count!=byte32.length){
                    raf.close();
                    throw new Exception("File error");
                }
                if(byte32[0]==0x53&&byte32[1]==0x4D&&byte32[2]==0x43&&byte32[3]==0x49&&byte32[4]==0x73&&byte32[5]==0x5f&&byte32[6]==0x46&&byte32[7]==0x57&&byte32[30]==(byte)0x91&&byte32[31]==0x01){
                    version = byte32[8]+"."+ ByteUtility.byteToHex(byte32[9]);
                    break;
                }
            }
            if(!(version==null)){
                if(byte32[29]!=(byte)0xff){
                    version = version + "."+ ByteUtility.byteToHex(byte32[29]);
                }
                break;
            }

            block/=2;
            if(block<0x40){
                break;
            }
        }

        raf.close();
        if(version==null){
            throw new Exception("Invalid file (X11 AST2500 BMC *.bin required)");
        }

        return version;
    }
    /**
     * Same halving search keyed on byte 30 = (byte)0xe1; two-field version only.
     */
    public String checkFirmwareVersionNuvoton(String filename) throws Exception {

        String version = null;
        File firmware = new File(filename);

        byte []byte32 = new byte[32];
        RandomAccessFile raf = new RandomAccessFile(filename,"r");
        int block = 0x1000;
        while (true){
            for (int i=(int)(firmware.length()/block/2);i<firmware.length()/block-1;i++){
                raf.seek((i+1)*block);
                int count = raf.read(byte32);
                if(count!=byte32.length){
                    raf.close();
                    throw new Exception("File error");
                }
                if(byte32[0]==0x53&&byte32[1]==0x4D&&byte32[2]==0x43&&byte32[3]==0x49&&byte32[4]==0x73&&byte32[5]==0x5f&&byte32[6]==0x46&&byte32[7]==0x57&&byte32[30]==(byte)0xe1&&byte32[31]==0x01){
                    version = byte32[8]+"."+ ByteUtility.byteToHex(byte32[9]);
                    break;
                }
            }
            if(!(version==null)){
                break;
            }

            block/=2;
            if(block<0x40){
                break;
            }
        }

        raf.close();
        if(version==null){
            throw new Exception("Invalid file (X11 Nuvoton BMC *.bin required)");
        }

        return version;
    }
    /**
     * Keyed on byte 30 = (byte)0xd1; optional third field from byte 29.
     */
    public String checkFirmwareVersionX11Rot(String filename) throws Exception {

        String version = null;
        File firmware = new File(filename);

        byte []byte32 = new byte[32];
        RandomAccessFile raf = new RandomAccessFile(filename,"r");
        int block = 0x1000;
        while (true){
            for (int i=(int)(firmware.length()/block/2);i<firmware.length()/block-1;i++){
                raf.seek((i+1)*block);
                int count = raf.read(byte32);
                if(count!=byte32.length){
                    raf.close();
                    throw new Exception("File error");
                }
                if(byte32[0]==0x53&&byte32[1]==0x4D&&byte32[2]==0x43&&byte32[3]==0x49&&byte32[4]==0x73&&byte32[5]==0x5f&&byte32[6]==0x46&&byte32[7]==0x57&&byte32[30]==(byte)0xd1&&byte32[31]==0x01){
                    version = byte32[8]+"."+ ByteUtility.byteToHex(byte32[9]);
                    break;
                }
            }
            if(!(version==null)){
                if(byte32[29]!=(byte)0xff){
                    version = version + "."+ ByteUtility.byteToHex(byte32[29]);
                }
                break;
            }

            block/=2;
            if(block<0x40){
                break;
            }
        }

        raf.close();
        if(version==null){
            throw new Exception("Invalid file (X11 Rot BMC *.bin required)");
        }

        return version;
    }
    /**
     * Keyed on byte 30 = (byte)0xf1; optional third field from byte 29.
     */
    public String checkFirmwareVersionX12RoT(String filename) throws Exception {

        String version = null;
        File firmware = new File(filename);

        byte []byte32 = new byte[32];
        RandomAccessFile raf = new RandomAccessFile(filename,"r");
        int block = 0x1000;
        while (true){
            for (int i=(int)(firmware.length()/block/2);i<firmware.length()/block-1;i++){
                raf.seek((i+1)*block);
                int count = raf.read(byte32);
                if(count!=byte32.length){
                    raf.close();
                    throw new Exception("File error");
                }
                if(byte32[0]==0x53&&byte32[1]==0x4D&&byte32[2]==0x43&&byte32[3]==0x49&&byte32[4]==0x73&&byte32[5]==0x5f&&byte32[6]==0x46&&byte32[7]==0x57&&byte32[30]==(byte)0xf1&&byte32[31]==0x01){
                    version = byte32[8]+"."+ ByteUtility.byteToHex(byte32[9]);
                    break;
                }
            }
            if(!(version==null)){
                if(byte32[29]!=(byte)0xff){
                    version = version + "."+ ByteUtility.byteToHex(byte32[29]);
                }
                break;
            }

            block/=2;
            if(block<0x40){
                break;
            }
        }

        raf.close();
        if(version==null){
            throw new Exception("Invalid file (X12 RoT BMC *.bin required)");
        }

        return version;
    }
    /**
     * Keyed on byte 30 = 0x02; optional third field from byte 29.
     */
    public String checkFirmwareVersionX12RoTHW1(String filename) throws Exception {

        String version = null;
        File firmware = new File(filename);

        byte []byte32 = new byte[32];
        RandomAccessFile raf = new RandomAccessFile(filename,"r");
        int block = 0x1000;
        while (true){
            for (int i=(int)(firmware.length()/block/2);i<firmware.length()/block-1;i++){
                raf.seek((i+1)*block);
                int count = raf.read(byte32);
                if(count!=byte32.length){
                    raf.close();
                    throw new Exception("File error");
                }
                if(byte32[0]==0x53&&byte32[1]==0x4D&&byte32[2]==0x43&&byte32[3]==0x49&&byte32[4]==0x73&&byte32[5]==0x5f&&byte32[6]==0x46&&byte32[7]==0x57&&byte32[30]==0x02&&byte32[31]==0x01){
                    version = byte32[8]+"."+ ByteUtility.byteToHex(byte32[9]);
                    break;
                }
            }
            if(!(version==null)){
                if(byte32[29]!=(byte)0xff){
                    version = version + "."+ ByteUtility.byteToHex(byte32[29]);
                }
                break;
            }

            block/=2;
            if(block<0x40){
                break;
            }
        }

        raf.close();
        if(version==null){
            throw new Exception("Invalid file (X12 RoT HW1 BMC *.bin required)");
        }

        return version;
    }
    /**
     * Keyed on byte 30 = 0x32; optional third field from byte 29.
     */
    public String checkFirmwareVersionX12(String filename) throws Exception {

        String version = null;
        File firmware = new File(filename);

        byte []byte32 = new byte[32];
        RandomAccessFile raf = new RandomAccessFile(filename,"r");
        int block = 0x1000;
        while (true){
            for (int i=(int)(firmware.length()/block/2);i<firmware.length()/block-1;i++){
                raf.seek((i+1)*block);
                int count = raf.read(byte32);
                if(count!=byte32.length){
                    raf.close();
                    throw new Exception("File error");
                }
                if(byte32[0]==0x53&&byte32[1]==0x4D&&byte32[2]==0x43&&byte32[3]==0x49&&byte32[4]==0x73&&byte32[5]==0x5f&&byte32[6]==0x46&&byte32[7]==0x57&&byte32[30]==0x32&&byte32[31]==0x01){
                    version = byte32[8]+"."+ ByteUtility.byteToHex(byte32[9]);
                    break;
                }
            }
            if(!(version==null)){
                if(byte32[29]!=(byte)0xff){
                    version = version + "."+ ByteUtility.byteToHex(byte32[29]);
                }
                break;
            }

            block/=2;
            if(block<0x40){
                break;
            }
        }

        raf.close();
        if(version==null){
            throw new Exception("Invalid file (X12 BMC *.bin required)");
        }

        return version;
    }
    /**
     * Keyed on byte 30 = (byte)0x82; optional third field from byte 29.
     */
    public String checkFirmwareVersionJBOF2500(String filename) throws Exception {

        String version = null;
        File firmware = new File(filename);

        byte []byte32 = new byte[32];
        RandomAccessFile raf = new RandomAccessFile(filename,"r");
        int block = 0x1000;
        while (true){
            for (int i=(int)(firmware.length()/block/2);i<firmware.length()/block-1;i++){
                raf.seek((i+1)*block);
                int count = raf.read(byte32);
                if(count!=byte32.length){
                    raf.close();
                    throw new Exception("File error");
                }
                if(byte32[0]==0x53&&byte32[1]==0x4D&&byte32[2]==0x43&&byte32[3]==0x49&&byte32[4]==0x73&&byte32[5]==0x5f&&byte32[6]==0x46&&byte32[7]==0x57&&byte32[30]==(byte)0x82&&byte32[31]==0x01){
                    version = byte32[8]+"."+ ByteUtility.byteToHex(byte32[9]);
                    break;
                }
            }
            if(!(version==null)){
                if(byte32[29]!=(byte)0xff){
                    version = version + "."+ ByteUtility.byteToHex(byte32[29]);
                }
                break;
            }

            block/=2;
            if(block<0x40){
                break;
            }
        }

        raf.close();
        if(version==null){
            throw new Exception("Invalid file (JBOF AST2500 BMC *.bin required)");
        }

        return version;
    }
    /**
     * Keyed on byte 30 = (byte)0xa2; optional third field from byte 29.
     */
    public String checkFirmwareVersionJBOD2500(String filename) throws Exception {

        String version = null;
        File firmware = new File(filename);

        byte []byte32 = new byte[32];
        RandomAccessFile raf = new RandomAccessFile(filename,"r");
        int block = 0x1000;
        while (true){
            for (int i=(int)(firmware.length()/block/2);i<firmware.length()/block-1;i++){
                raf.seek((i+1)*block);
                int count = raf.read(byte32);
                if(count!=byte32.length){
                    raf.close();
                    throw new Exception("File error");
                }
                if(byte32[0]==0x53&&byte32[1]==0x4D&&byte32[2]==0x43&&byte32[3]==0x49&&byte32[4]==0x73&&byte32[5]==0x5f&&byte32[6]==0x46&&byte32[7]==0x57&&byte32[30]==(byte)0xa2&&byte32[31]==0x01){
                    version = byte32[8]+"."+ ByteUtility.byteToHex(byte32[9]);
                    break;
                }
            }
            if(!(version==null)){
                if(byte32[29]!=(byte)0xff){
                    version = version + "."+ ByteUtility.byteToHex(byte32[29]);
                }
                break;
            }

            block/=2;
            if(block<0x40){
                break;
            }
        }

        raf.close();
        if(version==null){
            throw new Exception("Invalid file (JBOD AST2500 BMC *.bin required)");
        }

        return version;
    }
    /**
     * Highest percentage already drawn. It starts at -1 so the first real value draws from zero,
     * and it is never reset, so a reused instance draws nothing until a later run passes the old
     * maximum.
     */
    int valueBak = -1;
    /**
     * Draws roughly one '>' for every two percent of new progress: the loop runs once per point
     * gained and prints on every other step by parity. From the start, value 10 runs i = 0..10 and
     * prints at even i, six marks; a later 20 runs i = 0..9 and adds five. The value 0 is ignored,
     * and 9999 is a sentinel that prints "Done".
     */
    @Override
    public void setValue(int value) {

        if(value==9999) {
            mout.print("Done");
            return;
        }
        if(value==0){
            return;
        }
        // Only growth is drawn; a repeated or lower value changes nothing, valueBak included.
        if(value>valueBak) {
            for (int i = 0; i < value - valueBak; i++) {
                if((i+value)%2==0) {
                    mout.print(">");
                }
            }
            // "100%" follows the marks and can appear only once, since 100 can be exceeded by
            // nothing else.
            if(value==100) {
                mout.print("100%");
            }
            valueBak = value;
        }
    }

    /**
     * Every message starts on a new line, so the '>' marks and the "Done" of the previous step
     * stay on the line before it.
     */
    @Override
    public void message(String message) {
        mout.print("\n"+message);
    }

    /**
     * The remaining-amount callback is accepted and ignored.
     */
    @Override
    public void left(long value) {

    }

    /**
     * Opens an IPMI session with the given credentials, reads device info and closes the session
     * before formatting. The format matches the image scanners, so flash can compare the strings
     * directly. It is revision 1 as a decimal, a dot, revision 2 through byteToHex, plus the first
     * auxiliary byte when the device flags it.
     */
    public String getCurrentFWVersion(String ip,String username,String password) throws Exception {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp(ip);
        config.setUserName(username);
        config.setPassword(password);
        config.setPrivilege((byte) 0x04);
        IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(null);

        ISessionController sessionController = SessionControllerFactory.createSessionController(config,ipmiGlobalCommand);
        if(sessionController == null) {
           throw new Exception("Connect failed");
        }
        // The device info comes from the global command object bound to the session, and the
        // session is closed right after it is read.
        DeviceInfo deviceInfo = ipmiGlobalCommand.getDevice();
        sessionController.closeSession();
        if(deviceInfo.usingAuxiliaryFWVesion){
            return ""+deviceInfo.firmwareRevision1+"."+ByteUtility.byteToHex(deviceInfo.firmwareRevision2)+"."+ByteUtility.byteToHex(deviceInfo.auxiliaryFirmwareRevisionInfo[0]);
        }else{
            return ""+deviceInfo.firmwareRevision1+"."+ByteUtility.byteToHex(deviceInfo.firmwareRevision2);
        }
    }
    /**
     * Zero means nothing to report. Example: 125,000 ms gives lHour 0 and a remainder of 125,000,
     * then lMin 2 and a remainder of 5,000, then lSec 5, printed as "2 min 5 sec(s)".
     */
    public void printTimeString(String message,long lTime){
        if (lTime == 0) {
            return;
        }
        //1 day = 24 * 60 * 60 * 1000 = 86400000
        long lDay = lTime / 86400000;
        long lLeft = lTime;
        //1 hour = 60 * 60 * 1000 = 3600000
        long lHour = lLeft / 3600000;
        lLeft %= 3600000;
        //1 minute = 60 * 1000 = 60000
        long lMin = lLeft / 60000;
        lLeft %= 60000;
        //1 sec = 1000
        long lSec = lLeft / 1000;
        mout.println(message+": "+lMin+ " min "+lSec+" sec(s)");
    }
    /**
     * Shorthand that preserves configuration (1), always updates, adds no delay afterwards and
     * starts over plain HTTP.
     */
    public boolean flash(String ip,String id,String pw,String filename){
        return flash(ip, id,  pw,filename,
                1,false,0,false);
    }
    /**
     * Runs a whole update and reports the outcome as a boolean, printing any error message instead
     * of throwing. The work happens on a fresh instance that shares this object's MOut and
     * receives preserve_config. The order is: check the image against the GUID, read the BMC
     * version, optionally skip, flash, report elapsed time, then wait delayAfterUpdate seconds.
     */
    public boolean flash(String ip,String id,String pw,String filename,int preserve_config,boolean checkEqualVersion,int delayAfterUpdate,boolean ssl){
        long start = System.currentTimeMillis();
        // A separate instance keeps the run's valueBak and preserve flag apart from this object,
        // whose own progress callback and flag are not used.
        ATENFlash atenFlash = new ATENFlash();
        atenFlash.progress = atenFlash;
        atenFlash.setMOut(mout);
        atenFlash.setPreserveConfigFlag(preserve_config);


        // The GUID read from the BMC picks the scanner. Unlike checkFirmwareVersion there is no
        // file-size test here, so every file goes through the GUID chain, and the first matching
        // test wins.
        byte [] guid = IPMIMessagingCommand.getSystemGUIDByIP(ip);
        mout.print("Check firmware file...");
        String firmwareVersion = null;
        try {
            if(IPMIMessagingCommand.isATENGUID(guid)){
                firmwareVersion = atenFlash.checkFirmwareVersionX9(filename);
            }else if(IPMIMessagingCommand.isATENAspeedGUID(guid)){
                firmwareVersion = atenFlash.checkFirmwareVersionX10(filename);
            }else if(IPMIMessagingCommand.isMicroBladeCMMGUID(guid)||IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid)) {
                firmwareVersion = atenFlash.checkFirmwareVersionMicroCMM(filename);
            }else if(IPMIMessagingCommand.isMicroBladeNodeGUID(guid)||IPMIMessagingCommand.isATENSuperBladeGUID(guid)) {
                firmwareVersion = atenFlash.checkFirmwareVersionMicroBladeNode(filename);
            }else if(IPMIMessagingCommand.isATENSuperBladeGUID(guid)) {
                firmwareVersion = atenFlash.checkFirmwareVersionMicroBladeNode(filename);
            }else if(IPMIMessagingCommand.isSAS3_946E90GUID(guid)){
                firmwareVersion = atenFlash.checkFirmwareVersionSAS_946E90(filename);
            }else if(IPMIMessagingCommand.isAST2400GUID(guid)){
                firmwareVersion = atenFlash.checkFirmwareVersionAST2400(filename);
            }else if(IPMIMessagingCommand.isCB3GUID(guid)){
                firmwareVersion = atenFlash.checkFirmwareVersionX10(filename);
            }else if(IPMIMessagingCommand.isAST2500GUID(guid)){
                firmwareVersion = atenFlash.checkFirmwareVersionAST2500(filename);
            }else if(IPMIMessagingCommand.isP8DTUGUID(guid)){
                firmwareVersion = atenFlash.checkFirmwareVersionP8(filename);
            }else if(IPMIMessagingCommand.is8USuperBladeGUID(guid)){
                firmwareVersion = atenFlash.checkFirmwareVersion8USuperBlade(filename);
            }else if(IPMIMessagingCommand.isAST2500HW1GUID(guid)){
                firmwareVersion = atenFlash.checkFirmwareVersionAST2500HW1(filename);
            }else if(IPMIMessagingCommand.isH11GUID(guid)){
                firmwareVersion = atenFlash.checkFirmwareVersionH11(filename);
            }else if(IPMIMessagingCommand.isPOWER9GUID(guid)){
                firmwareVersion = atenFlash.checkFirmwareVersionP9(filename);
            }else if(IPMIMessagingCommand.isH12GUID(guid)){
                firmwareVersion = atenFlash.checkFirmwareVersionH12(filename);
            }else if(IPMIMessagingCommand.isH12RoTGUID(guid)){
                firmwareVersion = atenFlash.checkFirmwareVersionH12RoT(filename);
            }else if(IPMIMessagingCommand.isNuvotonGUID(guid)){
                firmwareVersion = atenFlash.checkFirmwareVersionNuvoton(filename);
            }else if(IPMIMessagingCommand.isX11RotGUID(guid)){
                firmwareVersion = atenFlash.checkFirmwareVersionX11Rot(filename);
            }else if(IPMIMessagingCommand.isX12GUID(guid)){
                firmwareVersion = atenFlash.checkFirmwareVersionX12(filename);
            }else if(IPMIMessagingCommand.isX12RoTGUID(guid)){
                firmwareVersion = atenFlash.checkFirmwareVersionX12RoT(filename);
            }else if(IPMIMessagingCommand.isX12RoTHW1GUID(guid)){
                firmwareVersion = atenFlash.checkFirmwareVersionX12RoTHW1(filename);
            }else if(IPMIMessagingCommand.isJBOF2500GUID(guid)){
                firmwareVersion = atenFlash.checkFirmwareVersionJBOF2500(filename);
            }else if(IPMIMessagingCommand.isJBOD2500GUID(guid)){
                firmwareVersion = atenFlash.checkFirmwareVersionJBOD2500(filename);
            }else {
                throw new Exception("Target BMC type error");
            }
        }catch (Exception ex){
            // Scanner failures, including "Target BMC type error" for an unknown GUID, end the run
            // here with false.
            mout.println(ex.getMessage());
            return false;
        }
        mout.println(" Done (ver:"+firmwareVersion+")");

        mout.print("Check BMC status...");
        String bmcVersion = null;
        try {
            // A failed IPMI session ("Connect failed") also ends the run with false.
            bmcVersion = atenFlash.getCurrentFWVersion(ip,id,pw);
        }catch (Exception ex){
            mout.println(ex.getMessage());
            return false;
        }
        mout.print(" Done (ver:"+bmcVersion+")");

        // Plain string equality, so the image and BMC versions must be formatted the same way,
        // optional third field included; on a match it returns true without flashing.
        if(checkEqualVersion&&firmwareVersion.equals(bmcVersion)){
            mout.println("\nThe BMC version is equal to BMC firmware file. Ignore update");
            return true;
        }


        try {
            // ssl selects https from the start; without it the worker can still switch to https on
            // a 301.
            atenFlash.flashWorker(ip, id, pw, filename,ssl);
        } catch (Exception e) {
            mout.println(e.getMessage());
            // Applies only to a MicroBlade CMM whose upload failed verification: it opens an IPMI
            // session and issues a cold reset, and still returns false. A null session returns
            // false without the reset.
            if(e.getMessage().contains("Update package verification failed")&&IPMIMessagingCommand.isMicroBladeCMMGUID(guid)){
                //on a MicroBlade CMM, perform one cold reset when the update package verification failed

                IPMIInterfaceConfig config = new IPMIInterfaceConfig();
                config.setIp(ip);
                config.setUserName(id);
                config.setPassword(pw);
                config.setPrivilege((byte) 0x04);
                IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(null);

                ISessionController sessionController = SessionControllerFactory.createSessionController(config,ipmiGlobalCommand);
                if(sessionController == null) {
                   return false;
                }
                mout.println("\nPerform BMC reset..");
                ipmiGlobalCommand.coldReset();
                sessionController.closeSession();
            }
            return false;
        }
        // The elapsed time covers the checks as well as the upload.
        printTimeString("\nTotal Elapsed Time",System.currentTimeMillis()-start);
        if(delayAfterUpdate!=0){
            mout.println("Wait "+delayAfterUpdate+" sec(s)");
            try {
                // delayAfterUpdate is in seconds; an interrupt only cuts the wait short.
                Thread.sleep(delayAfterUpdate*1000);
            } catch (InterruptedException ex) {
            }
        }


        return true;
    }





    /**
     * Clears the message centre's observers, then flashes one fixed host using
     * StunnelUtility.testADMIN() for both the user name and the password. The progress assignment
     * here does not reach the run, because flash builds its own instance.
     */
    public static void main(String [] args) throws Exception {
        MessageCenter.getInstance().deleteObservers();

        ATENFlash atenFlash = new ATENFlash();
        atenFlash.progress = atenFlash;

        atenFlash.flash("203.0.113.2",StunnelUtility.testADMIN(),StunnelUtility.testADMIN(),"c:\\REDFISH_X10_311.bin",1,false,0,false);
    }

    public IPMIDCMOEMCommand.Progress getProgress() {
        return progress;
    }

    public void setProgress(IPMIDCMOEMCommand.Progress progress) {
        this.progress = progress;
    }

    /**
     * Callback used by flashWorker and must be set before that method runs; flash sets it on its
     * own worker instance.
     */
    IPMIDCMOEMCommand.Progress progress;
}
