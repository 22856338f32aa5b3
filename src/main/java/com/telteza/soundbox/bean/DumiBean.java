/*
 * Plain holder for device connection and binding settings, with no validation in any accessor.
 * These settings are a configuration string, bind and access tokens, a server address, CoAP and
 * LwM2M ports, a uuid, CA certificate text, a MAC id, a version and an authority flag. The
 * two-argument constructor sets only uuid and bindToken, leaving the other strings null and the
 * ports and version 0.
 */
package com.telteza.soundbox.bean;

public class DumiBean {

    /**
     * False until setAuthority is called; neither constructor sets it.
     */
    private boolean isAuthority = false;

    private String configures;
    private String uuid;
    private String bindToken;
    private int coapPort;
    private String token;
    private String serverAddr;
    private int lwm2mPort;
    private String rsaCaCrt;
    private String macId;
    private int version;

public DumiBean(String uuid, String bindToken){
    this.uuid = uuid;
    this.bindToken = bindToken;
}
    /**
     * The parameter order differs from the field order: uuid comes seventh, after lwm2mPort.
     * Callers passing positional arguments must follow this order exactly. The authority flag is
     * left false.
     */
    public DumiBean(String configures, String bindToken, int coapPort, String token, String serverAddr, int lwm2mPort, String uuid, String rsaCaCrt, String macId, int version) {
        this.token = token;
        this.configures = configures;
        this.bindToken = bindToken;
        this.coapPort = coapPort;
        this.serverAddr = serverAddr;
        this.lwm2mPort = lwm2mPort;
        this.uuid = uuid;
        this.rsaCaCrt = rsaCaCrt;
        this.macId = macId;
        this.version = version;
    }

    public boolean isAuthority() {
        return isAuthority;
    }

    public void setAuthority(boolean authority) {
        isAuthority = authority;
    }

    public void setConfigures(String configures) {
        this.configures = configures;
    }

    public String getConfigures() {
        return configures;
    }

    public void setBindToken(String bindToken) {
        this.bindToken = bindToken;
    }

    public String getBindToken() {
        return bindToken;
    }

    public void setCoapPort(int coapPort) {
        this.coapPort = coapPort;
    }

    public int getCoapPort() {
        return coapPort;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr;
    }

    public String getServerAddr() {
        return serverAddr;
    }

    public void setLwm2mPort(int lwm2mPort) {
        this.lwm2mPort = lwm2mPort;
    }

    public int getLwm2mPort() {
        return lwm2mPort;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setRsaCaCrt(String rsaCaCrt) {
        this.rsaCaCrt = rsaCaCrt;
    }

    public String getRsaCaCrt() {
        return rsaCaCrt;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public String getMacId() {
        return macId;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public String toString() {
        // Lists every field except the authority flag, quoting the string values. A null string is
        // printed as 'null'.
        return "DumiBean{" +
                "configures='" + configures + '\'' +
                ", bindToken='" + bindToken + '\'' +
                ", coapPort=" + coapPort +
                ", token='" + token + '\'' +
                ", serverAddr='" + serverAddr + '\'' +
                ", lwm2mPort=" + lwm2mPort +
                ", uuid='" + uuid + '\'' +
                ", rsaCaCrt='" + rsaCaCrt + '\'' +
                ", macId='" + macId + '\'' +
                ", version=" + version +
                '}';
    }
}
