/*
 * A named entry that is either a single host (address, with optional username and password) or a
 * group whose members are other Host objects ordered by name. Each entry mirrors itself into
 * HostManager's properties. A host uses its name as the key, and a group uses "*" plus its name.
 * The value comes from toPropertiesTypeString. Methods that rename an entry or change a group's
 * members rewrite that property straight away, and toString gives the tab-padded display form.
 */
package com.velvera.ipmi.text;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Ordering and equality within the TreeSet depend on the name alone, so a second sub-host with an
 * existing name is not added; a null name or a non-Host argument makes this throw.
 */
public class Host implements Comparable{
    /**
     * Only HOST and GROUP are handled by updateProperties and toPropertiesTypeString; any other
     * hostType writes nothing and yields an empty string, while toString formats it as a group.
     */
    public static final int HOST = 0; //host type
    public static final int GROUP = 1;//group type
    private String name;
    private String ip;
    private String username;
    private String password;
    private int cipherSuite;    
    private int hostType;        
    SortedSet subHosts = new TreeSet();
        
    public int compareTo(Object o){
        return name.compareTo(((Host)o).getName());
    }
    public void setName(String name){
        this.name = name;
    }
    public void setIp(String ip){
        this.ip = ip;
    }
    public void setUsername(String username){
        this.username = username;
    }
    public void setPassword(String password){
        this.password = password;
    }
    public void setCipherSuite(int cipherSuite){
        this.cipherSuite = cipherSuite;
    }
    public void setHostType(int hostType){
        this.hostType = hostType;
    }
    
    public String getName(){
        return this.name;
    }
    public String getIp(){
        return this.ip;
    }
    public String getUsername(){
        return this.username;
    }
    public String getPassword(){
        return this.password;
    }
    public int getCipherSuite(){
        return this.cipherSuite;
    }
    public int getHostType(){
        return this.hostType;
    }
    
    /**
     * Returns the set itself, so changes made through it do not rewrite the group's property.
     */
    public SortedSet getSubHosts(){
        return this.subHosts;
    }
    
    public void updateProperties(){
        if(hostType == GROUP){
            HostManager.getInstance().setProperty("*"+this.name, toPropertiesTypeString());
        }else if(hostType == HOST){
            HostManager.getInstance().setProperty(this.name, toPropertiesTypeString());
        }
    }
    
    /**
     * The old key is removed before setName, because the key is derived from the current name and
     * cannot be rebuilt afterwards.
     */
    public void updateHostName(String newname){
        HostManager.getInstance().removeProperty((hostType==GROUP)?"*"+this.name:this.name);
        this.setName(newname);
        updateProperties();
    }
    
    /**
     * Linear scan by exact, case-sensitive name; returns null when there is no match.
     */
    public Host findSubHost(String hostname){
        for (Iterator iter = subHosts.iterator(); iter.hasNext();) {
            Host item = (Host) iter.next();
            if(item.getName().equals(hostname)){
                return item;
            }
        }
        return null;
    }
    
    /**
     * The property is removed and rewritten even when add ignored a duplicate name, so it always
     * matches the set's contents.
     */
    public void addSubHost(Host host){
        subHosts.add(host);
        HostManager.getInstance().removeProperty("*"+this.name);
        HostManager.getInstance().setProperty("*"+this.name, toPropertiesTypeString());
    }
    
    /**
     * A match is removed and the group property rewritten; when nothing matches, returns false and
     * leaves the properties untouched.
     */
    public boolean removeSubHostsByName(String hostname){
        Host willRemove = null;
        for (Iterator iter = subHosts.iterator(); iter.hasNext();) {
            Host item = (Host) iter.next();
            if(item.getName().equals(hostname)){
                willRemove = item;
            }
        }
        if(willRemove != null){
            subHosts.remove(willRemove);
            HostManager.getInstance().removeProperty("*"+this.name);
            HostManager.getInstance().setProperty("*"+this.name, toPropertiesTypeString());
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * A group gives its member names joined by commas in name order, for example "a,b", and an
     * empty group gives "". A host gives its address alone when username is null, or else address,
     * username and password joined by commas.
     */
    public String toPropertiesTypeString(){
        String retStr = "";
        if(hostType == GROUP){
            for (Iterator iter = subHosts.iterator(); iter.hasNext();) {
                Host item = (Host) iter.next();
                retStr += item.getName();
                if(iter.hasNext()){
                    retStr += ",";
                }
            }
        }else if(hostType == HOST){
            if(this.username == null){
                retStr = this.ip;
            }else{
                retStr = this.ip+","+this.username+","+this.password;
            }
        }
        return retStr;
    }
    
    //Formats this host or group for display
    public String toString(){
        // Each column is padded to 20 characters after a tab, and the address detail is wrapped in
        // parentheses.
        if(hostType == HOST){
            if(this.username == null){
                return String.format("\t%-20s %-20s", this.name, "("+this.ip+")");
            }else{
                return String.format("\t%-20s %-20s", this.name, "("+this.ip+","+this.username+","+this.password+")");
            }
        }else{
            // An empty group shows "(empty)"; otherwise the first line carries the group name,
            // later lines leave that column blank, and lines are joined by "\n" with no trailing
            // newline.
            if(subHosts.size() == 0){
                return String.format("\t%-20s %-20s", this.name, "(empty)");
            }else{
                StringBuffer sb = new StringBuffer();
                String hosts = "";
                boolean isFirst = true;
                for (Iterator iter = subHosts.iterator(); iter.hasNext();) {
                    Host item = (Host) iter.next();
                    if (isFirst){
                        sb.append(String.format("\t%-20s %-20s", this.name, item.getName()));
                        isFirst = false;
                    }else{
                        sb.append(String.format("\t%-20s %-20s", "", item.getName()));
                    }
                    
                    if(iter.hasNext()){
                        sb.append("\n");
                    }
                }
                
                return sb.toString();
            }
        }
    }
}
