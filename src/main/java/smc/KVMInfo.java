/*
 * Plain holder for one node's address, login and two port strings, labelled by moduleIndex and ip.
 */
package smc;

public class KVMInfo {
	public String ip;
	public String username;
	public String password;
	public String port = "5900";
	public String vmPort = "623";
	public int moduleIndex;
	public int nodeIndex;
	
	public String toLabelString(){
		return "Node " + moduleIndex + " (" + ip + ") ";
	}
}
