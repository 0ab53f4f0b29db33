/*
 * Keeps one authenticated Redfish session with a BMC and sends HTTPS requests under it. The
 * constructor logs in through getToken, which posts the configured credentials to the Sessions
 * collection, stores the X-Auth-Token header it gets back and parses the session Id from the body.
 * Every later GET, POST, PATCH, DELETE and multipart upload carries that token in an x-auth-token
 * header. Each sender builds and closes its own HTTP client from prepareHttpClient and clears the
 * shared last-request fields through resetURL; the GET, POST, PATCH and DELETE senders then fill
 * those fields for getResponseString and printResult. closeSession deletes the session by its Id
 * and belongs after the last request.
 */
package com.velvera.redfish;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.stunnel.StunnelUtility;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;

public class SessionLoginClient extends AuthClient {
	/**
	 * Session token from the login response header; stays null until a login returns the header,
	 * and is sent as-is on every request.
	 */
	private String	token;
	/**
	 * Session Id parsed from the login body; -1 means no Id was parsed, which turns closeSession
	 * into a no-op.
	 */
	private int	 sessionID = -1;
	/**
	 * These three fields describe only the most recent request: resetURL clears them before each
	 * send, and the GET, POST, PATCH and DELETE senders refill them from the response, so callers
	 * must read them before the next request.
	 */
	private String  responseString;
	private String currentURL;
	private int statusCode;
	
	/**
	 * A failed login is only reported here, so a constructed client may hold a null token and later
	 * requests go out without a usable auth header.
	 */
	public SessionLoginClient(IPMIInterfaceConfig config) {
		this.config = config;
		try {
			if(!getToken()) {
				System.out.println("Get token failed");
			}
		}catch (Exception e) {
		}
	}	
	
	// return http status code
	public int send_https_get(String url) throws Exception {
		// A fresh client per request, closed with the response in the finally block, so no
		// connection state is carried from one call to the next.
		CloseableHttpClient httpClient = prepareHttpClient();
		resetURL(url);
		HttpGet httpGet = new HttpGet(url);
		// auth header
		httpGet.setHeader("x-auth-token", token);
		
		if(GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL>0)
	        System.out.println("[ YOU -> BMC : Sending http get "+ httpGet.getURI()+ "]");
		
		CloseableHttpResponse response = httpClient.execute(httpGet);

		try {
			statusCode = response.getStatusLine().getStatusCode(); 
			HttpEntity entity = response.getEntity();

			// The body is read into responseString before the response is closed, because the
			// entity stream cannot be read after close.
			responseString = EntityUtils.toString(entity);
			
			if(GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL>0)
				System.out.println("[ BMC -> YOU : "+ statusCode+"  "+responseString+ "]");
		} finally {
			response.close();
			httpClient.close();
		}
		return statusCode;
	}

	// return http status code
	public int send_https_post(String url, String bodyString) throws Exception {
		CloseableHttpClient httpClient = prepareHttpClient();
		resetURL(url);
		HttpPost httpPost = new HttpPost(url);
		// auth header
		httpPost.setHeader("x-auth-token", token);
		// set body
		if (bodyString.length() != 0) {
			StringEntity body = new StringEntity(bodyString);
			httpPost.setHeader("Content-type", "application/json");
			httpPost.setEntity(body);
		}

		if(GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL>0)
		    System.out.println("[ YOU -> BMC : Sending http post "+ httpPost.getURI()+ "]");
		
		CloseableHttpResponse response = httpClient.execute(httpPost);

		try {
			statusCode = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();

			// A response without an entity leaves responseString as the empty string rather than
			// null.
			responseString = (entity == null) ? "" : EntityUtils.toString(entity);
			if(GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL>0)
				System.out.println("[ BMC -> YOU : "+ statusCode+"  "+responseString+ "]");
			
		} finally {
			response.close();
			httpClient.close();
		}
		return statusCode;
	}
	
	
	/**
	 * Uploads one file plus its parameters as a single multipart form, with bodyString in the
	 * UpdateParameters part and the file in the UpdateFile part. Only the status code is returned;
	 * because resetURL has run and nothing refills the shared fields, getResponseString then
	 * yields the empty string and printResult shows status 0.
	 */
	public int post_https_Update_multipart(String url, String filename, String bodyString) throws Exception {
		CloseableHttpClient httpClient = prepareHttpClient();
	    HttpPost httpUpload = new HttpPost(url);
	    resetURL(url);
		// auth header
	    httpUpload.setHeader("x-auth-token", token);
	    
	    FileBody fileBody = new FileBody(new File(filename));
	    
	    StringBody stringBody1 = new StringBody(bodyString, ContentType.MULTIPART_FORM_DATA);
	    MultipartEntityBuilder mpBuilder = MultipartEntityBuilder.create();
	    mpBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
	    mpBuilder.addPart("UpdateParameters", stringBody1);
	    mpBuilder.addPart("UpdateFile", fileBody);
	    HttpEntity entity  = mpBuilder.build();
	    httpUpload.setEntity(entity);
	    CloseableHttpResponse response = httpClient.execute(httpUpload);
	    int returnCode = response.getStatusLine().getStatusCode();
	    response.close();
	    httpClient.close();
		return returnCode;
	}
	
	
	public int send_https_patch(String url, String bodyString) throws Exception {
		CloseableHttpClient httpClient = prepareHttpClient();
        resetURL(url);
		HttpPatch httpPatch = new HttpPatch(url);
		// auth header
		httpPatch.setHeader("x-auth-token", token);
		// set body
		if (bodyString.length() != 0) {
			StringEntity body = new StringEntity(bodyString);
			httpPatch.setHeader("Content-type", "application/json");
			httpPatch.setEntity(body);
		}

		if(GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL>0)
		    System.out.println("[ YOU -> BMC : Sending http patch "+ httpPatch.getURI()+ "]");
		
		CloseableHttpResponse response = httpClient.execute(httpPatch);

		try {
			statusCode = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();

			responseString = (entity == null) ? "" : EntityUtils.toString(entity);
			if(GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL>0)
				System.out.println("[ BMC -> YOU : "+ statusCode+"  "+responseString+ "]");
			
		} finally {
			response.close();
			httpClient.close();
		}
		return statusCode;
	}


	public int send_https_delete(String url) throws Exception {
		CloseableHttpClient httpClient = prepareHttpClient();
        resetURL(url);
		HttpDelete httpDelete = new HttpDelete(url);
		// auth header
		httpDelete.setHeader("x-auth-token", token);
		if(GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL>0)
			System.out.println("[ YOU -> BMC : Sending http delete "+ httpDelete.getURI()+ "]");
		
		CloseableHttpResponse response = httpClient.execute(httpDelete);
		try {
			statusCode = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			responseString = (entity == null) ? "" : EntityUtils.toString(entity);
			if(GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL>0)
				System.out.println("[ BMC -> YOU : "+ statusCode+"  "+responseString+ "]");
			
		} finally {
			response.close();
			httpClient.close();		
		}
		return statusCode;
	}
	
	// create session
	public boolean getToken() throws Exception {
		CloseableHttpClient httpClient = prepareHttpClient();
		HttpPost httpPost = new HttpPost("https://"+RedfishHttpUtils.getUrlIP(config.getIp())+"/redfish/v1/SessionService/Sessions/");

		// serialized by Jackson so quotes or backslashes in the credentials stay valid JSON
		ObjectNode credentials = new ObjectMapper().createObjectNode();
		credentials.put("UserName", config.getUserName());
		credentials.put("Password", config.getPassword());
		String bodyString = credentials.toString();

		StringEntity body = new StringEntity(bodyString);
		httpPost.setHeader("Content-type", "application/json");
		httpPost.setEntity(body);
		if(GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL>0)
			System.out.println("[ YOU -> BMC : Sending http post "+ httpPost.getURI()+ "]");
		CloseableHttpResponse response = httpClient.execute(httpPost);
		int statusCode;
		try {
			statusCode = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			// A rejected login has no X-Auth-Token header: that is a failed login, not an error.
			if (response.getFirstHeader("X-Auth-Token") == null)
				return false;
			// The token is stored as soon as the header exists, before the status is checked, so a
			// reply carrying the header with any status other than 201 leaves the token set while
			// getToken returns false.
			token = response.getFirstHeader("X-Auth-Token").getValue();
			String responseBody = EntityUtils.toString(entity);

			if(GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL>0)
				System.out.println("[ BMC -> YOU : "+ statusCode+"  "+responseBody+ "]");

			try {
				setSessionID(responseBody);
			} catch (Exception e) {
				// 99 is not 201, so an unparsable login body makes getToken return false even
				// though the token was kept.
				statusCode=99;
				System.out.println("Exception: SessionID not found");
			}

		} finally {
			response.close();
			httpClient.close();
		}		
		if(statusCode==201)
			return true;
		else
			return false;
	}

	/**
	 * Deletes the session at Sessions/<sessionID> with the same token; the response body is read
	 * only when debugging is on, to print it.
	 */
	public void closeSession() throws Exception{
		if (sessionID==-1)
			return;
		CloseableHttpClient httpClient = prepareHttpClient();
		HttpDelete httpDelete=new HttpDelete("https://"+RedfishHttpUtils.getUrlIP(config.getIp())+"/redfish/v1/SessionService/Sessions/"+sessionID);
		httpDelete.setHeader("Content-type", "application/json");
		httpDelete.setHeader("x-auth-token", token);
		if(GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL>0)
			System.out.println("[ YOU -> BMC : Sending http delete "+ httpDelete.getURI()+ "]");

		CloseableHttpResponse response=httpClient.execute(httpDelete);
		int statusCode = response.getStatusLine().getStatusCode();
		if(GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL>0){
			HttpEntity entity = response.getEntity();
			String responseBody = (entity == null) ? "" : EntityUtils.toString(entity);
			System.out.println("[ BMC -> YOU : "+ statusCode+"  "+responseBody+ "]");
		}
		response.close();
		httpClient.close();		
	}


	/**
	 * Reads the Id member as an int: a number 7 or the text "7" both give 7, while a missing or
	 * non-numeric Id gives 0 through path and asInt instead of throwing. Malformed JSON throws
	 * from readTree, which getToken turns into status 99.
	 */
	public void setSessionID(String input) throws JsonProcessingException, IOException{
		ObjectMapper mapper = new ObjectMapper();
		JsonNode rootArray  = mapper.readTree(input);
		JsonNode id = rootArray.path("Id");
		sessionID=id.asInt();  
	}	

	public String getResponseString() {
		return responseString;
	}

	/**
	 * Runs before each request, so a request whose execute throws leaves an empty body and status
	 * 0 instead of the previous request's values.
	 */
	private void resetURL(String url) {
	    responseString=""; 
	    currentURL=url;
	    statusCode = 0;
	}

	/**
	 * Prints the URL and status of the most recent request, as left by resetURL and the sender
	 * that ran.
	 */
	public void printResult() {
		System.out.println("URL:"+currentURL);
		System.out.println("Redfish StatusCode:"+statusCode);
	}
	
	
	/**
	 * Manual run: fills a config, logs in through the constructor, prints the token and session
	 * Id, sends one GET and closes the session.
	 */
	public static void main(String[] args) {
		IPMIInterfaceConfig config = new IPMIInterfaceConfig();
		config.setIp("203.0.113.2");
		config.setUserName(StunnelUtility.testADMIN());
		config.setPassword(StunnelUtility.testADMIN());
		GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL = 1;
		SessionLoginClient sc = new SessionLoginClient(config);
		System.out.println(sc.token+"  "+sc.sessionID);
		try {
			sc.send_https_get("https://203.0.113.147/redfish/v1/Systems/1/");
			sc.closeSession();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }	
	
}
