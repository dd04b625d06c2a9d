/*
 * Stand-in for the maker's network library, which no registry serves: an IP address and a port.
 */
package com.solnetro.utils.ip;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetworkAddress {

    private String hostIp;
    private InetAddress ipAsInet;
    private int port;

    public String getHostIp() {
        return hostIp;
    }

    public void setHostIp(String hostIp) throws UnknownHostException {
        this.ipAsInet = InetAddress.getByName(hostIp);
        this.hostIp = hostIp;
    }

    public InetAddress getIpAsInet() {
        return ipAsInet;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public String toString() {
        return hostIp + ":" + port;
    }
}
