/*
 * Flashes a BIOS image through a BMC's web interface. flashWorker logs in over HTTPS, scrapes a
 * CSRF token, walks the BMC through a fixed series of ipmi.cgi operations and uploads the file as
 * multipart. It then starts the flash on a background thread while the calling thread polls a
 * progress page and waits for the BMC to answer pings again. Every request goes through one
 * HttpClient with one cookie store, so the login session cookie carries through each later call,
 * and the client is closed in flashWorker's finally block. The class can also act as a progress
 * sink that draws a '>' bar through MOut, but flashWorker reports only to the object installed
 * with setProgress.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.stunnel.StunnelUtility;
import com.velvera.ipmi.text.MOut;

import java.io.File;
import java.io.IOException;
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
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.FormBodyPartBuilder;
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
 * Implements the Progress callbacks so an instance can be handed to setProgress and print its own
 * flash progress through mout.
 */
public class ATENFlashBios implements IPMIDCMOEMCommand.Progress{
    /**
     * Output writer for setValue and message; defaults to the shared MOut and can be replaced with
     * setMOut.
     */
    MOut mout = MOut.G();
    int preserveConfigFlag = 1;

    public int getPreserveConfigFlag() {
        return preserveConfigFlag;
    }

    public void setPreserveConfigFlag(int preserveConfigFlag) {
        this.preserveConfigFlag = preserveConfigFlag;
    }

    public void setMOut(MOut mout) {
        this.mout = mout;
    }

    /// API
    private void API____________() {
    }

    public static final String FLASH_VERSION = "V2.0";


    /**
     * Static and JVM-wide: it sets java.util.logging levels on the HttpClient wire and header
     * loggers and writes commons-logging SimpleLog system properties, so it affects every
     * HttpClient user in the process, not just this class. True turns on FINEST/debug with
     * timestamps; false sets OFF/ERROR without timestamps.
     */
    public static void setEnableDebugMessage(boolean flag) {
        if (flag) {
          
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
          
        }
        else {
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
     * Runs the whole flash synchronously and throws on connection, login, upload or early progress
     * failures. The progress field must be set beforehand, because it is used from the first step.
     * The three preserve flags matter only as shown below: NVRAM and SMBIOS become BIOS_OPTION
     * fields, and isPreserveME is not read. The file is read from filename, and only its last
     * backslash-separated segment is sent as the upload name.
     */
    public void flashWorker(IPMIInterfaceConfig config, String filename, boolean isPreserveME, boolean isPreserveNVRAM, boolean isPreserveSMBIOS) throws Exception {
        boolean isIpv6 = false;
        String ip = config.getIp();
        
    
        String username = config.getUserName();
        String password = config.getPassword();

        // IPv6 literals need brackets when placed in a URL and their SID cookies are sent by hand
        // further down, so the address family is worked out once here.
        if (StunnelUtility.isIPv6(ip)) {
            isIpv6 = true;
        }

        // Forces wire logging off on every run, which overrides any earlier
        // setEnableDebugMessage(true).
        setEnableDebugMessage(false);
        String protocol = "https";

        SSLContextBuilder builder = new SSLContextBuilder();
        // The trust strategy returns true for every certificate chain, so the BMC's certificate is
        // accepted without a trust store.
        builder.loadTrustMaterial(null, new TrustStrategy() {
            @Override
            public boolean isTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                return true;
            }
        });
        
        final SSLParameters params = builder.build().getSupportedSSLParameters();
        final String[] suites = params.getCipherSuites();
        // Enables TLSv1 and TLSv1.2 with every cipher suite the built context supports, and uses
        // the allow-all hostname verifier, so a BMC reached by bare IP still connects.
        SSLConnectionSocketFactory sslSF = new SSLConnectionSocketFactory(builder.build(),new String[] {"TLSv1", "TLSv1.2"}, suites, SSLConnectionSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
        
 
        
        RequestConfig globalConfig = RequestConfig.custom()
                .setCookieSpec(CookieSpecs.STANDARD).build();        
        
        // The context gets the same store object that the client uses by default, so reading
        // context.getCookieStore() later sees the cookies that the client's responses have stored.
        CookieStore cookieStore = new BasicCookieStore();
        HttpClientContext context = HttpClientContext.create(); 
        context.setAttribute(HttpClientContext.COOKIE_STORE, cookieStore); 
        CloseableHttpClient httpClient = HttpClients.custom()
                .setDefaultRequestConfig(globalConfig)            
                .setDefaultCookieStore(cookieStore)
                .setSSLSocketFactory(sslSF)
                .build();


        // Wraps an IPv6 literal once, e.g. fe80::1 becomes [fe80::1]; an address that already
        // contains '[' is left alone so the URLs below stay valid.
        if (isIpv6) {
            if (!ip.contains("[")) {
                ip = "[" + ip + "]";
            }

        }

        // Zero is ignored by this class's own setValue, so this only resets a progress sink that
        // tracks zero.
        progress.setValue(0);
        try {
            // Up to ten ICMP/echo reachability checks of 30 s each, so at most about five minutes
            // are spent before the flash is given up.
            int retry = 10;
            java.net.InetAddress address = java.net.InetAddress.getByName(ip);
            for (; retry > 0; --retry) {
                boolean result = address.isReachable(30000);
                if (result) {
                    break;
                }

            }

            // The loop breaks with retry still above zero on success, e.g. 10 when the first check
            // answers, so zero means all ten attempts failed.
            if (retry == 0) {
                progress.message("Connect Failed");
                throw new Exception("Connect Failed");
            }
            



            // Opens the root page first so the BMC can set any initial cookies before login; the
            // body is not read.
            HttpGet httpGet = new HttpGet(protocol + "://" + ip + "/");
            CloseableHttpResponse response1 = httpClient.execute(httpGet);

            try {
                 HttpEntity entity2 = response1.getEntity();

            }
            finally {
                response1.close();
            }

            // Posts the credentials as a form with a Referer header pointing at the same host.
            HttpPost httpPost = new HttpPost(protocol + "://" + ip + "/cgi/login.cgi");
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("name", username));
            nvps.add(new BasicNameValuePair("pwd", password));


            httpPost.setEntity(new UrlEncodedFormEntity(nvps));
            httpPost.addHeader("Referer", protocol + "://" + ip);
            CloseableHttpResponse response2 = httpClient.execute(httpPost);
            
           
            try {
                HttpEntity entity2 = response2.getEntity();
                String response2String = EntityUtils.toString(entity2);
                // On a 301 the login is posted once more on https; protocol is already https here,
                // so the second request goes to the same URL.
                if (response2.getStatusLine().getStatusCode() == 301) {
                    protocol = "https";
                    httpPost = new HttpPost(protocol + "://" + ip + "/cgi/login.cgi");
                    httpPost.setEntity(new UrlEncodedFormEntity(nvps));
                    httpPost.addHeader("Referer", protocol + "://" + ip);
                    response2 = httpClient.execute(httpPost);
                    entity2 = response2.getEntity();
                    response2String = EntityUtils.toString(entity2);
                }
                // Login success is judged only by the body containing a redirect to the main menu,
                // not by the status code.
                if (response2String.indexOf("url_name=mainmenu") == -1) {
                    throw new  Exception("Authentication failed");
                }                
            }
            finally {
                response2.close();
            }
        
           
            // The system-info page is fetched only so that its HTML can be searched for the CSRF
            // token.
            HttpGet httpGetCSRFToken = new HttpGet(protocol + "://" + ip + "/cgi/url_redirect.cgi?url_name=sys_info");
            CloseableHttpResponse response2_1 = httpClient.execute(httpGetCSRFToken);
            String httpCSRFTokenResponseString;
            try {
                 HttpEntity entity2_1 = response2_1.getEntity();

                 httpCSRFTokenResponseString = EntityUtils.toString(entity2_1);                
            }
            finally {
                response2_1.close();
            }  
            
            String token = "";
            // Skips 12 characters past the start of the CSRF_TOKEN marker and takes the text
            // between the next two double quotes. For example, if the text after the skip is ,
            // "abc") the start index points just after the first quote and the end index at the
            // second, giving abc. If no second quote follows, substring throws and the flash
            // aborts. An empty token means every later CSRF_TOKEN header and form part is omitted.
            if(httpCSRFTokenResponseString.indexOf("CSRF_TOKEN") != -1) {
                token = httpCSRFTokenResponseString.substring(
                    httpCSRFTokenResponseString.indexOf("CSRF_TOKEN") + 12);
                int startIndex = token.indexOf("\"") + 1;
                int endIndex = token.indexOf("\"", token.indexOf("\"") + 1);
                token = token.substring(startIndex, endIndex);                
            }
     
            progress.message("Entering update mode... ");
         
            // Opens the BIOS upload page; the response is closed unread, since the request only
            // has to reach the BMC before the ipmi.cgi calls.
            HttpGet httpEnterUpdateMode = new HttpGet(protocol + "://" + ip + "/cgi/url_redirect.cgi?url_name=main_bios_upload");
            // For IPv6 targets each cookie whose name contains SID is also added as an explicit
            // Cookie header, on top of whatever the client's own cookie handling sends.
            if (isIpv6) {
                CookieStore cs = context.getCookieStore();
                for (Cookie c : cs.getCookies()) {
                    if (c.getName().contains("SID")) {
                        httpEnterUpdateMode.addHeader("Cookie", c.getName() + "=" + c.getValue());
                    }

                }
            }
            CloseableHttpResponse responseUpdateMode = httpClient.execute(httpEnterUpdateMode);           
            
           
            try {
                 HttpEntity entityUpdateMode = responseUpdateMode.getEntity();
            }
            finally {
                responseUpdateMode.close();
            }
         
          
          
          
      
                   
            // Each ipmi.cgi call posts an op name, an r argument and an empty underscore field,
            // carries the CSRF token as a header when one was found, and has its response closed
            // before the next call starts. The order MISC, BIOS_UPLOAD, BIOS_UPDATE_START is kept
            // as the BMC's upload sequence.
            HttpPost httpPostMiscXML = new HttpPost(protocol + "://" + ip + "/cgi/ipmi.cgi");
            List<NameValuePair> nvpsMiscXML = new ArrayList<NameValuePair>();
            nvpsMiscXML.add(new BasicNameValuePair("op", "COMPONENT_UPDATE_MISC.XML"));
            nvpsMiscXML.add(new BasicNameValuePair("r", "(0,0)"));
            nvpsMiscXML.add(new BasicNameValuePair("_", ""));
            httpPostMiscXML.setEntity(new UrlEncodedFormEntity(nvpsMiscXML));
            
            if(!token.isEmpty()) {
                httpPostMiscXML.addHeader("CSRF_TOKEN", token);
            }
            CloseableHttpResponse responseMiscXML = httpClient.execute(httpPostMiscXML);              

            try {
                 HttpEntity entityMiscXML = responseMiscXML.getEntity();
            }
            finally {
                responseMiscXML.close();
            }                    
                         
     
            HttpPost httpPostUploadXML = new HttpPost(protocol + "://" + ip + "/cgi/ipmi.cgi");
            List<NameValuePair> nvpsUpload = new ArrayList<NameValuePair>();
            nvpsUpload.add(new BasicNameValuePair("op", "BIOS_UPLOAD.XML"));
            nvpsUpload.add(new BasicNameValuePair("r", "(0,0)"));
            nvpsUpload.add(new BasicNameValuePair("_", ""));
            httpPostUploadXML.setEntity(new UrlEncodedFormEntity(nvpsUpload));
           
            
            if(!token.isEmpty()) {
                httpPostUploadXML.addHeader("CSRF_TOKEN", token);
            }            
            CloseableHttpResponse responseUpload = httpClient.execute(httpPostUploadXML);             

 
    
            try {
                HttpEntity entity2 = responseUpload.getEntity();
                String response5String = EntityUtils.toString(entity2);

            }
            finally {
                responseUpload.close();
            }
            
          
            // Only this call and the final MISC call send r=(1,0); the other ipmi.cgi operations
            // send (0,0) or no r.
            HttpPost httpPostUpdateStartXML = new HttpPost(protocol + "://" + ip + "/cgi/ipmi.cgi");
            List<NameValuePair> nvpsUpdateStart = new ArrayList<NameValuePair>();
            nvpsUpdateStart.add(new BasicNameValuePair("op", "BIOS_UPDATE_START.XML"));
            nvpsUpdateStart.add(new BasicNameValuePair("r", "(1,0)"));
            nvpsUpdateStart.add(new BasicNameValuePair("_", ""));
            httpPostUpdateStartXML.setEntity(new UrlEncodedFormEntity(nvpsUpdateStart));
         
            
            if(!token.isEmpty()) {
                httpPostUpdateStartXML.addHeader("CSRF_TOKEN", token);
            }            
            CloseableHttpResponse responseUpdateStart = httpClient.execute(httpPostUpdateStartXML);             
                   
           
            try {
                HttpEntity entity2 = responseUpdateStart.getEntity();
                String response5String = EntityUtils.toString(entity2);

            }
            finally {
                responseUpdateStart.close();
            }               
            
            // A fixed ten-second pause after BIOS_UPDATE_START before the upload; an interrupt
            // just shortens it.
            try {
                Thread.sleep(10000);
            }
            catch (InterruptedException e) {
            }
            

             // 9999 is the sentinel that this class's setValue prints as Done, and it does not
             // advance the percentage bar.
             progress.setValue(9999);
             // Shows [SSL|TLS] in the message whenever the protocol string is https, which is
             // every case in this method.
             progress.message("Uploading" + (protocol.equals("https")?"[SSL|TLS]":"") + "... ");

             HttpPost httpUpload = new HttpPost(protocol + "://" + ip + "/cgi/bios_upload.cgi");
             
             // Only backslashes are split on, e.g. C:\fw\bios.bin gives bios.bin, while a path
             // with forward slashes is sent whole.
             String pureFilename = null;
             if (filename.contains("\\")) {
                 String[] paths = filename.split("\\\\");
                 pureFilename = paths[paths.length - 1];
             }
             else {
                 pureFilename = filename;
             }
             
            
           
             FileBody fileBody = new FileBody(new File(filename));
             StringBody stringBody1 = new StringBody("filename=\""+pureFilename+"\"\\r\\n", ContentType.MULTIPART_FORM_DATA);
             StringBody stringBody2 = new StringBody(token, ContentType.MULTIPART_FORM_DATA);
            
             MultipartEntityBuilder mpBuilder = MultipartEntityBuilder.create();            
             mpBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
   
             mpBuilder.addPart("bios_rom", stringBody1);
             
             if(!token.isEmpty()) {
                 mpBuilder.addPart("CSRF_TOKEN", stringBody2);
             }
               
             mpBuilder.addPart("FS_Whatever", fileBody);
             mpBuilder.setContentType(ContentType.APPLICATION_OCTET_STREAM); 
             
             mpBuilder.build();                 
        
            // The request body is built from this single part: the file under the bios_rom field
            // name, with the filename and content type written straight into hand-built header
            // fields.
            FormBodyPart bodyPart = FormBodyPartBuilder.create()
                .addField("Content-Disposition", "form-data;name=\"bios_rom\";filename=\""+pureFilename+"\"\\r\\n")
                .addField("Content-Type","application/octet-stream\\r\\n\\r\\n")
                .setName("Test")
                .setBody(fileBody)
                .build();       
            
                       
            HttpEntity multipartEntity = MultipartEntityBuilder.create()
                .addPart(bodyPart)
                .build();    
            
            httpUpload.setEntity(multipartEntity);
          
            // Same SID cookie header handling as the earlier IPv6 request, applied to the upload
            // POST.
            if (isIpv6) {
                CookieStore cs = context.getCookieStore();
                for (Cookie c : cs.getCookies()) {
                    if (c.getName().contains("SID")) {
                        httpUpload.addHeader("Cookie", c.getName() + "=" + c.getValue());    
                    }
                }
            }        
           
            CloseableHttpResponse response4 = httpClient.execute(httpUpload);

    
            // A 403 is read as a rejected CSRF token and a 500 as a BMC fault; both close the
            // response and abort before the body is read.
            if(response4.getStatusLine().getStatusCode() == 403) {
                response4.close();
                throw new Exception("CSRF authentification failed");
            }
            
            if(response4.getStatusLine().getStatusCode() == 500) {
                response4.close();
                throw new Exception("BMC internal server error");
            }            
            
            String httpUploadResponseString;
            try {
                HttpEntity entity4 = response4.getEntity();
                httpUploadResponseString = EntityUtils.toString(entity4);
            }
            finally {
                response4.close();
            }            
              

            // The upload reply is a page whose text carries the BMC's verdict, so each known
            // failure phrase is matched by substring and turned into an exception; a reply that
            // matches none of them lets the flash continue.
            if(httpUploadResponseString.indexOf("Update package type mismatch!") != -1) {
                throw new Exception("Update package type mismatch! Please select the correct type and try again!");                
            }
            
    
            if(httpUploadResponseString.indexOf("Another user is updating!") != -1) {
                throw new Exception("Another user is updating! Please wait for the BMC to restart!");                
            }
            

            if(httpUploadResponseString.indexOf("This update package is not compatible") != -1) {
                throw new Exception("This update package is not compatible with your system configuration.");                
            }

            if(httpUploadResponseString.indexOf("Update package verification failed!") != -1) {
                throw new Exception("Update package verification failed!");                
            }       

            if(httpUploadResponseString.indexOf("downgrade to this update package version!") != -1) {
                throw new Exception("Can't downgrade to this update package version!");                
            }                        

                  
            progress.setValue(9999);
                           
          
           // After a successful upload, the update check, platform query, BIOS revision and option
           // calls follow. Their bodies are read and dropped, so only their side effects on the
           // BMC matter.
           HttpPost httpPostUpdateCheck = new HttpPost(protocol + "://" + ip + "/cgi/ipmi.cgi");
           List<NameValuePair> nvpsUpdateCheck = new ArrayList<NameValuePair>();
           nvpsUpdateCheck.add(new BasicNameValuePair("op", "BIOS_UPDATE_CHECK.XML"));
           nvpsUpdateCheck.add(new BasicNameValuePair("r", "(0,0)"));
           nvpsUpdateCheck.add(new BasicNameValuePair("_", ""));
           httpPostUpdateCheck.setEntity(new UrlEncodedFormEntity(nvpsUpdateCheck));
          
           
           if(!token.isEmpty()) {
               httpPostUpdateCheck.addHeader("CSRF_TOKEN", token);
           }            
           CloseableHttpResponse responseUpdateCheck = httpClient.execute(httpPostUpdateCheck);             
                  
          
           try {
               HttpEntity entity2 = responseUpdateCheck.getEntity();
               String response5String = EntityUtils.toString(entity2);

           }
           finally {
               responseUpdateCheck.close();
           }               
            

           HttpPost httpPostIsAMD = new HttpPost(protocol + "://" + ip + "/cgi/ipmi.cgi");
           List<NameValuePair> nvpsIsAMDPlatform = new ArrayList<NameValuePair>();
           nvpsIsAMDPlatform.add(new BasicNameValuePair("op", "Is_AMD_Platform.XML"));
           nvpsIsAMDPlatform.add(new BasicNameValuePair("r", "(0,0)"));
           nvpsIsAMDPlatform.add(new BasicNameValuePair("_", ""));
           httpPostIsAMD.setEntity(new UrlEncodedFormEntity(nvpsIsAMDPlatform));
          
           
           if(!token.isEmpty()) {
               httpPostIsAMD.addHeader("CSRF_TOKEN", token);
           }            
           CloseableHttpResponse responseIsAMD = httpClient.execute(httpPostIsAMD);             
                  
          
           try {
               HttpEntity entity2 = responseIsAMD.getEntity();
               String response5String = EntityUtils.toString(entity2);

           }
           finally {
               responseIsAMD.close();
           }            
       
     
          HttpPost httpPostVer = new HttpPost(protocol + "://" + ip + "/cgi/ipmi.cgi");
          List<NameValuePair> nvpsVer = new ArrayList<NameValuePair>();
          nvpsVer.add(new BasicNameValuePair("op", "BIOS_REV.XML"));
          nvpsVer.add(new BasicNameValuePair("_", ""));
          httpPostVer.setEntity(new UrlEncodedFormEntity(nvpsVer));
         
          
          if(!token.isEmpty()) {
              httpPostVer.addHeader("CSRF_TOKEN", token);
          }            
          CloseableHttpResponse responseVer = httpClient.execute(httpPostVer);             
                 
         
          try {
              HttpEntity entity2 = responseVer.getEntity();
              String response5String = EntityUtils.toString(entity2);

          }
          finally {
              responseVer.close();
          }        
          
          
          
          // Each preserve option is sent as a field set to 1 only when its flag is true; a false
          // flag leaves the field out entirely rather than sending 0.
          HttpPost httpPostOption  = new HttpPost(protocol + "://" + ip + "/cgi/ipmi.cgi");
          List<NameValuePair> nvpsOption = new ArrayList<NameValuePair>();
          nvpsOption.add(new BasicNameValuePair("op", "BIOS_OPTION.XML"));
          if(isPreserveNVRAM==true) {
              nvpsOption.add(new BasicNameValuePair("nve_en", "1"));
          }
          if(isPreserveSMBIOS==true) {
              nvpsOption.add(new BasicNameValuePair("smbios_en", "1"));
          }        
          nvpsOption.add(new BasicNameValuePair("_", ""));
          httpPostOption.setEntity(new UrlEncodedFormEntity(nvpsOption));
         
          
          if(!token.isEmpty()) {
              httpPostOption.addHeader("CSRF_TOKEN", token);
          }            
          CloseableHttpResponse responseOption = httpClient.execute(httpPostOption);             
                 
         
          try {
              HttpEntity entity2 = responseOption.getEntity();
              String response5String = EntityUtils.toString(entity2);

          }
          finally {
              responseOption.close();
          }    
          
          
          
          // Opens the BIOS update page, sends MISC once more, and then starts the flash.
          HttpGet httpEnterUpdateMode2 = new HttpGet(protocol + "://" + ip + "/cgi/url_redirect.cgi?url_name=main_bios_update");
          if (isIpv6) {
              CookieStore cs = context.getCookieStore();
              for (Cookie c : cs.getCookies()) {
                  if (c.getName().contains("SID")) {
                      httpEnterUpdateMode2.addHeader("Cookie", c.getName() + "=" + c.getValue());
                  }

              }
          }
          CloseableHttpResponse responseEnterUpdate2 = httpClient.execute(httpEnterUpdateMode2);           
          
         
          try {
               HttpEntity entityUpdateMode = responseEnterUpdate2.getEntity();
          }
          finally {
              responseEnterUpdate2.close();
          }    
          
          
          HttpPost httpPostMISC2  = new HttpPost(protocol + "://" + ip + "/cgi/ipmi.cgi");
          List<NameValuePair> nvpsMISC2 = new ArrayList<NameValuePair>();
          nvpsMISC2.add(new BasicNameValuePair("op", "COMPONENT_UPDATE_MISC.XML"));
          nvpsMISC2.add(new BasicNameValuePair("r", "(0,0)"));
          nvpsMISC2.add(new BasicNameValuePair("_", ""));
          httpPostMISC2.setEntity(new UrlEncodedFormEntity(nvpsMISC2));
         
          
          if(!token.isEmpty()) {
              httpPostMISC2.addHeader("CSRF_TOKEN", token);
          }            
          CloseableHttpResponse responseMISC2 = httpClient.execute(httpPostMISC2);             
                 
         
          try {
              HttpEntity entity2 = responseMISC2.getEntity();
              String response5String = EntityUtils.toString(entity2);

          }
          finally {
              responseMISC2.close();
          }        
          
          
          
          
          // Final copies for use inside the background thread
          String protocol2 = protocol;
          // Copies of the connection values for the anonymous Thread subclass below, which can
          // capture only effectively final locals; protocol, ip and token are reassigned earlier
          // in this method.
          String ip2 = ip;
          String token2 = token;
         
          // The background thread starts the flash through op.cgi and then posts BIOS_UPDATE_DONE
          // every second. It ends on the first 200 reply or on an IllegalStateException, while any
          // other failure leaves statusCode at 0 and loops again. It shares httpClient with the
          // caller, so the client is in use on two threads from here until the finally block
          // closes it.
          Thread thread = new Thread() {
              @Override
              public void run() {
                  HttpPost httpPostOp = new HttpPost(protocol2 + "://" + ip2 + "/cgi/op.cgi");
                  List<NameValuePair> nvpsOP = new ArrayList<NameValuePair>();
                  nvpsOP.add(new BasicNameValuePair("op", "main_biosupdate"));
                  nvpsOP.add(new BasicNameValuePair("_", ""));
                  CloseableHttpResponse responseOP = null;
                  try {
                      httpPostOp.setEntity(new UrlEncodedFormEntity(nvpsOP));
                     
                      if(!token2.isEmpty()) {
                          httpPostOp.addHeader("CSRF_TOKEN", token2);
                      }                             
                      // A failure to start the flash is only printed, so the thread still moves on
                      // to polling and the calling thread still watches progress.
                      responseOP = httpClient.execute(httpPostOp);        
                      HttpEntity entity2 = responseOP.getEntity();
                      String response5String = EntityUtils.toString(entity2);                    
                  } catch (IOException e1) {
                     e1.printStackTrace();
                  }
                  
                  if(responseOP != null) {
                      try {
                          responseOP.close();
                      } catch (IOException e1) {
                          e1.printStackTrace();
                      }
                  }
                  
                  while(true) {
                      
                      HttpPost httpPostUpdateDone = new HttpPost(protocol2 + "://" + ip2 + "/cgi/ipmi.cgi");
                      List<NameValuePair> nvpsUpdateDone = new ArrayList<NameValuePair>();
                      nvpsUpdateDone.add(new BasicNameValuePair("op", "BIOS_UPDATE_DONE.XML"));
                      nvpsUpdateDone.add(new BasicNameValuePair("r", "(1,0)"));
                      nvpsUpdateDone.add(new BasicNameValuePair("_", ""));
                                          
                      CloseableHttpResponse responseUpdateDone  = null;
                      int statusCode = 0;
                      try {
                          httpPostUpdateDone.setEntity(new UrlEncodedFormEntity(nvpsUpdateDone));
                         
                          
                          if(!token2.isEmpty()) {
                              httpPostUpdateDone.addHeader("CSRF_TOKEN", token2);
                          }                           
                          responseUpdateDone = httpClient.execute(httpPostUpdateDone);             
    
                          HttpEntity entity2 = responseUpdateDone.getEntity();
                          String response5String = EntityUtils.toString(entity2);     
                          statusCode = responseUpdateDone.getStatusLine().getStatusCode();
                      }
                      catch(IllegalStateException e) {
                          return;
                      }
                      catch(Exception e) {
                          
                      }
                      finally {
                          if(responseUpdateDone != null) {
                              try {
                                  responseUpdateDone.close();
                              } catch (IOException e1) {
                                  e1.printStackTrace();
                              }
                          }
                      }
                      
                      if(statusCode == 200) {
                          return;
                      }                    


                      try {
                          Thread.sleep(1000);
                      } catch (InterruptedException e1) {
                          e1.printStackTrace();
                      }                         
                  }
                     
              }    
          };
          
        
          thread.start();   
        
          // The main thread now polls upgrade_process.cgi until it reads a percentage of 100, or
          // gives up as described in the catch block below.
          progress.message("Updating ");
          
          // i is the last parsed percentage, missPercentCount counts replies without a percent
          // element across the whole loop, and progressRetry counts consecutive exceptions after
          // progress has started.
          int i = 0;
          int missPercentCount = 0;
          int progressRetry = 0;
          while (i != 100) {
              try {
                  HttpPost httpGetUpgradeProgress = new HttpPost(protocol + "://" + ip + "/cgi/upgrade_process.cgi");


                  if (isIpv6) {
                      CookieStore cs = context.getCookieStore();
                      for (Cookie c : cs.getCookies()) {
                          if (c.getName().contains("SID")) {
                              httpGetUpgradeProgress.addHeader("Cookie", c.getName() + "=" + c.getValue());    
                          }
                      }
                  }

 
                  List<NameValuePair> nvps3 = new ArrayList<NameValuePair>();
                  // fwtype=1 is sent on every poll; it is the only request parameter besides the
                  // empty underscore field.
                  nvps3.add(new BasicNameValuePair("fwtype", "1"));
                  nvps3.add(new BasicNameValuePair("_", ""));
                  httpGetUpgradeProgress.setEntity(new UrlEncodedFormEntity(nvps3));


                  if(!token.isEmpty()) {
                      httpGetUpgradeProgress.addHeader("CSRF_TOKEN", token);
                  }  
                  CloseableHttpResponse response5 = httpClient.execute(httpGetUpgradeProgress);

                  HttpEntity entity5 = response5.getEntity();
                  String response5String = EntityUtils.toString(entity5);
                  // Both tags must appear after position 0 of the body. For <percent>42</percent>,
                  // the substring starts at <percent, frontLength is 9 (the index of '>' plus
                  // one), and the text up to </percent> trims to 42. A non-numeric value throws
                  // NumberFormatException into the catch block below.
                  if (response5String.indexOf("<percent") > 0 && response5String.indexOf("</percent>") > 0) {
                      String percentString = response5String.substring(response5String.indexOf("<percent"));
                      int frontLength = percentString.indexOf('>') + 1;
                      i = Integer.valueOf(percentString.substring(frontLength, percentString.indexOf("</percent>")).trim());
                      progress.setValue(i);

                      Thread.sleep(1 * 1000);
                      // A successful read clears the consecutive-failure count, so only
                      // back-to-back exceptions can end the loop early.
                      progressRetry = 0;
                  } else {
                      // Post-increment means six missing-percent replies are tolerated and the
                      // seventh throws; the count is never reset, so misses add up across the
                      // whole poll.
                      if (missPercentCount++ > 5) {
                          throw new Exception("Cannot get update progress. Please retry after 1 minute");
                      }
                      else {
                          Thread.sleep(1 * 1000);

                      }


                  }
              }
              catch (Exception e) {
                  // Once any percentage has been seen, failures are tolerated. The first two
                  // consecutive ones retry straight away, and the third sets the bar to 100 and
                  // leaves the loop with i below 100. Before any percentage has arrived, the
                  // exception propagates and the flash fails.
                  if (i != 0) {
                      if (progressRetry == 2) {
                          progress.setValue(100);
                          break;
                      }

                      ++progressRetry;
                      continue;
                  }
                  else {
                      throw e;
                  }
              }
          }
          
          // retry is reused for the post-flash reachability check, with 20 attempts.
          retry = 20;
          
          //BMC FW Reset
          if(i == 100) {
              progress.message("Resetting BMC");
          } 
          else {
              // After an early exit, the wait is three seconds for each missing percent, e.g. i=40
              // waits (100-40)*3 = 180 seconds.
              progress.message("Wait for BMC reset["+i+"] ...");
              try {
                  Thread.sleep((100-i)*3*1000);
              }
              catch (InterruptedException e) {
              }              
          }
      
          
          try {
              // A fixed ten-second pause for the BMC reset, taken in both cases before
              // reachability is checked.
              Thread.sleep(10000);
          }
          catch (InterruptedException e) {
          }        
             
          
          // Up to twenty 3-second reachability checks on the same address resolved at the start,
          // about one minute in total.
          for (; retry > 0; --retry) {
              boolean result = address.isReachable(3000);
              if (result) {
                  break;
              }
          }    
          
          
          // An unreachable BMC is not treated as an error: the method reports and returns
          // normally, skipping the final MISC call, and finally still closes the client.
          if(retry == 0) {
              progress.message("BMC IP is unavailable currently. Please check after 2 minutes later");
              progress.message("RoT devices will perform system backup, may need up to 8 minutes to recover.");
              return;
          }
          
          progress.message("Done");
          
          
                  
          // The closing MISC call uses r=(1,0) and the Referer header; the response is closed
          // unread.
          HttpPost httpPostMiscXML2 = new HttpPost(protocol + "://" + ip + "/cgi/ipmi.cgi");
          List<NameValuePair> nvpsMiscXML2 = new ArrayList<NameValuePair>();
          nvpsMiscXML2.add(new BasicNameValuePair("op", "COMPONENT_UPDATE_MISC.XML"));
          nvpsMiscXML2.add(new BasicNameValuePair("r", "(1,0)"));
          nvpsMiscXML2.add(new BasicNameValuePair("_", ""));
          httpPostMiscXML2.setEntity(new UrlEncodedFormEntity(nvpsMiscXML2));
          httpPostMiscXML2.addHeader("Referer", protocol + "://" + ip);
          
          if(!token.isEmpty()) {
              httpPostMiscXML2.addHeader("CSRF_TOKEN", token);
          }            
          CloseableHttpResponse responseMiscXML2 = httpClient.execute(httpPostMiscXML2);             
                 
         
          try {
              HttpEntity entity2 = responseMiscXML2.getEntity();
          }
          finally {
              responseMiscXML2.close();
          }

      }
      catch (Exception e) {
          // Rethrows unchanged, so callers see the original exception while the finally block
          // still closes the client.
          throw e;
      }
      finally {
          // Closing the client here also affects the background thread, which may still be polling
          // with it.
          httpClient.close();
      }

    }



    /**
     * The highest value drawn so far; starting at -1 makes the first real value draw its full
     * share of the bar.
     */
    int valueBak = -1;
    /**
     * 9999 prints Done and 0 is ignored. Any other value only draws when it exceeds the last drawn
     * value, so equal or lower values print nothing. It prints '>' for each step i from 0 to
     * value-valueBak-1 where i+value is even, roughly half the gap. For example, 10 after -1 loops
     * i=0..10 and prints 6 marks, and then 20 loops i=0..9 and prints 5. Reaching 100 also prints
     * 100%.
     */
    @Override
    public void setValue(int value) {
        if(value==9999) {
            mout.print("Done");
            return;
        }
        if (value == 0) {
            return;
        }
        if (value > valueBak) {
            for (int i = 0; i < (value - valueBak); ++i) {
                if (((i + value) % 2) == 0) {
                    mout.print(">");
                }
            }
            if(value == 100) {
                mout.print("100%");
            }
            valueBak = value;
        }
    }

    /**
     * Each message starts on a new line, so it begins below the '>' bar.
     */
    @Override
    public void message(String message) {
        mout.print("\n" + message);
    }

    /**
     * Remaining-amount reports are ignored by this class.
     */
    @Override
    public void left(long value) {

    }

    /**
     * Returns the sink that flashWorker reports to; it may be this object or any other Progress
     * implementation.
     */
    public IPMIDCMOEMCommand.Progress getProgress() {
        return progress;
    }

    public void setProgress(IPMIDCMOEMCommand.Progress progress) {
        this.progress = progress;
    }

    /**
     * Sink for every progress call in flashWorker; it is null until setProgress is called.
     */
    IPMIDCMOEMCommand.Progress progress;

}
