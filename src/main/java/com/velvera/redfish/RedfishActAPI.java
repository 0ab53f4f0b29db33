package com.velvera.redfish;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.activation.CSWProductKey;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;

/**
 * Product key (licence) handling on BMCs that keep their licences behind Redfish (HSM) instead of
 * the software FRU: the licences installed are the members of the LicenseService's Licenses
 * collection, a key is activated by POSTing it to that collection and removed by DELETE of its
 * member. Every request uses basic auth with the interface config's credentials, so wrong
 * credentials read the same as no licence.
 */
public class RedfishActAPI {
	/**
	 * Must end in "/" because ClearLicense appends the numeric licence ID directly to it.
	 */
	public static final String LICENSES = RedfishGlobalDefine.DEFAULT_ROOT_PATH + "LicenseService/Licenses/";
	/**
	 * Both names are matched as substrings of the upper-cased licence name, so they must stay
	 * upper case.
	 */
	public static final String DCMS_SINGLE = "SFT-DCMS-SINGLE";
	public static final String OOB = "SFT-OOB-LIC";

	private IPMIInterfaceConfig config;

	public RedfishActAPI(IPMIInterfaceConfig config) {
		this.config = config;
	}

	private String licensesUrl() {
		return RedfishGlobalDefine.HTTPS + RedfishHttpUtils.getUrlIP(config.getIp()) + LICENSES;
	}

	/**
	 * Lists the licences installed; the Id of each member becomes the licence ID that ClearLicense
	 * takes. Throws when the BMC refuses the request or has no licence service.
	 */
	public ArrayList<CSWProductKey> getProductKeyList() throws Exception {
		BasicAuthClient client = new BasicAuthClient(config);
		int result = client.send_https_get(licensesUrl());
		if (result < 200 || result > 210) {
			throw new Exception("Licenses not available, completion code " + result);
		}
		ObjectMapper mapper = new ObjectMapper();
		// A reply without Members gives an empty list rather than an error.
		JsonNode members = mapper.readTree(client.getResponseString()).path("Members");
		ArrayList<CSWProductKey> list = new ArrayList<>();
		for (JsonNode member : members) {
			String url = RedfishGlobalDefine.HTTPS + RedfishHttpUtils.getUrlIP(config.getIp()) + member.path("@odata.id").asText();
			// If any one member fails to load, the whole listing is aborted and the licences
			// already read are lost.
			result = client.send_https_get(url);
			if (result < 200 || result > 210) {
				throw new Exception("License not available, completion code " + result);
			}
			JsonNode license = mapper.readTree(client.getResponseString());
			CSWProductKey ck = new CSWProductKey();
			ck.setSwName(license.path("Name").asText());
			// Id is read as a number. Text that is not numeric gives -1.
			ck.setLicenseID(license.path("Id").asInt(-1));
			ck.setCreateDate(license.path("InstallDate").asText(""));
			ck.setExpireDate(license.path("ExpirationDate").asText(""));
			ck.setSignature(license.path("SerialNumber").asText(""));
			list.add(ck);
		}
		return list;
	}

	/** The first licence installed whose name holds one of the names. */
	private CSWProductKey findLicense(String... names) throws Exception {
		// Licences are the outer loop, so the first licence in collection order wins, whatever
		// order the names are given in.
		for (CSWProductKey ck : getProductKeyList()) {
			for (String name : names) {
				if (ck.getSwName() != null && ck.getSwName().toUpperCase().contains(name)) {
					return ck;
				}
			}
		}
		return null;
	}

	/**
	 * True only when a DCMS-single licence is installed; any failure (no licence service, wrong
	 * credentials, no connection) counts as not installed.
	 */
	public boolean checkIfDCMSSingleExist() {
		try {
			return findLicense(DCMS_SINGLE) != null;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * True when a licence that enables the out-of-band features (OOB or DCMS-single) is installed,
	 * the same licences that the software FRU path accepts.
	 */
	public boolean checkIfLicenseSupported() {
		try {
			return findLicense(OOB, DCMS_SINGLE) != null;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Sends the key to the BMC, which checks it; returns the HTTP status.
	 */
	public int ActivateLicense(String key) throws Exception {
		ObjectNode body = new ObjectMapper().createObjectNode();
		body.put("LicenseString", key);
		BasicAuthClient client = new BasicAuthClient(config);
		int result = client.send_https_post(licensesUrl(), body.toString());
		// A failure is only printed, so callers must check the returned status.
		if (result < 200 || result > 210) {
			RedfishHttpUtils.printFailMessage(result, client.getResponseString());
		}
		return result;
	}

	/**
	 * Sends a licence file: its content goes Base64 encoded as the LicenseString.
	 */
	public int ActivateLicensebyFile(String fileName) throws Exception {
		byte[] content = Files.readAllBytes(Paths.get(fileName));
		// Standard Base64 without line breaks. For example, a 300-byte file becomes 400
		// characters.
		return ActivateLicense(Base64.getEncoder().encodeToString(content));
	}

	public void ClearLicense(int licenseID) throws Exception {
		BasicAuthClient client = new BasicAuthClient(config);
		int result = client.send_https_delete(licensesUrl() + licenseID);
		if (result < 200 || result > 210) {
			throw new Exception("License " + licenseID + " not removed, completion code " + result);
		}
	}

	public void clearOOBLicense() throws Exception {
		// Unlike the check methods, listing errors propagate here. Only the first OOB match is
		// removed.
		CSWProductKey ck = findLicense(OOB);
		if (ck == null) {
			throw new Exception("No OOB license installed");
		}
		ClearLicense(ck.getLicenseID());
	}
}
