/*
 * Holds one delivery destination: its address, the choice of TCP or UDP, a fault status with a
 * list of errors, and sockets that are created on first use. sendData writes through the TCP
 * socket's output stream or sends a UDP datagram. isDead and reconnect use lastResponded to detect
 * a silent destination and to build a fresh TCP connection. The socket getters and sendData are
 * synchronized on the instance; the other methods are not.
 */
package com.solnetro.interceptor.model.destination;

import com.solnetro.interceptor.TCPClientFactory;
import com.solnetro.interceptor.config.LIConfig;
import com.solnetro.interceptor.enums.DeliveryType;
import com.solnetro.interceptor.enums.DestinationStatus;
import com.solnetro.interceptor.model.X1CommandHeader;
import com.solnetro.interceptor.model.error.ErrorInformation;
import com.solnetro.utils.Functions;
import com.solnetro.utils.ip.NetworkAddress;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Socket;
import java.net.SocketException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DestinationDetails extends X1CommandHeader{
    private static Logger logger = LoggerFactory.getLogger(DestinationDetails.class);

    private String DID = "";
    private DeliveryType deliveryType = DeliveryType.Unknown;
    private NetworkAddress deliveryAddress = new NetworkAddress();
    private boolean isTCP = true;
    private DestinationStatus status = DestinationStatus.activeAndWorking;
    private List<ErrorInformation> errors = new ArrayList<>();
    private Socket tcpSocket = null;
    private DatagramSocket udpSocket = null;
    /**
     * One packet object is reused for every UDP send. Its one-byte placeholder array is replaced
     * by setData before each send.
     */
    private final DatagramPacket packet = new DatagramPacket(new byte[1],0);
    private long lastResponded = System.currentTimeMillis();

    public String getDID() {
        return DID;
    }

    public void setDID(String DID) {
        this.DID = DID;
    }

    public DeliveryType getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(DeliveryType deliveryType) {
        this.deliveryType = deliveryType;
    }

    public NetworkAddress getDeliveryAddress() {
        return deliveryAddress;
    }

    public boolean isTCP() {
        return isTCP;
    }

    public void setTCP(boolean TCP) {
        isTCP = TCP;
    }

    public void setDeliveryAddress(NetworkAddress deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    /**
     * As long as any error is recorded, the status reads as DeliveryFaults, whatever value
     * setStatus stored. Only reconnect clears the errors and sets the status back to working.
     */
    public DestinationStatus getStatus() {
        if(!errors.isEmpty()){
            status = DestinationStatus.DeliveryFaults;
        }
        return status;
    }

    public void setStatus(DestinationStatus status) {
        this.status = status;
    }

    public List<ErrorInformation> getErrors() {
        return errors;
    }

    public void addError(ErrorInformation error){
        errors.add(error);
    }

    public void setLastResponded(long lastResponded) {
        this.lastResponded = lastResponded;
    }

    /**
     * Connects on the first call. If the connection throws, the field stays null and the next call
     * tries again.
     */
    public synchronized Socket getTcpSocket() throws Exception {
        if(tcpSocket==null){
            tcpSocket = TCPClientFactory.getInstance().createConnection(deliveryAddress.getHostIp(),deliveryAddress.getPort());
        }
        return tcpSocket;
    }

    public synchronized DatagramSocket getUdpSocket() throws SocketException {
        if(udpSocket==null){
            udpSocket = new DatagramSocket();
        }
        return udpSocket;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DestinationDetails{");
        sb.append("\n\tDID='").append(DID).append('\'');
        sb.append("\n\tdeliveryType=").append(deliveryType);
        sb.append("\n\tdeliveryAddress=").append(deliveryAddress);
        sb.append("\n\tisTCP=").append(isTCP);
        sb.append("\n}");
        return sb.toString();
    }

    /**
     * Holding the instance lock keeps two senders from both writing on the TCP stream, or both
     * setting and sending the shared packet, at the same time.
     */
    public synchronized void sendData(byte[] buffer, int offset, int length) throws Exception {
        if(isTCP){
            getTcpSocket().getOutputStream().write(buffer,offset,length);
        }else{
            packet.setData(buffer,offset,length);
            packet.setAddress(deliveryAddress.getIpAsInet());
            packet.setPort(deliveryAddress.getPort());
            getUdpSocket().send(packet);
        }
    }

    /**
     * TIME_P2 is taken as minutes. For example, a value of 2 gives a limit of 2*60*1000 = 120000
     * ms since the last response.
     */
    public boolean isDead(){
        return (System.currentTimeMillis() - lastResponded)>(LIConfig.getInstance().getTIME_P2()*60l*1000l);
    }

    public void reconnect(){
        // The response time is reset before the connection attempt, so isDead stays false for
        // another full period even if the attempt fails.
        lastResponded = System.currentTimeMillis();
        // Kept so that a new socket can be told apart from the existing one. For UDP destinations
        // the socket never changes, so the errors are kept.
        Socket oldSocket = tcpSocket;
        if(isTCP){
            try {
                tcpSocket = TCPClientFactory.getInstance().createConnection(deliveryAddress.getHostIp(),deliveryAddress.getPort());
            } catch (Exception e) {
                logger.error("Error in creating connection with host{} port{}",deliveryAddress.getHostIp(),deliveryAddress.getPort(),e);
                setStatus(DestinationStatus.DeliveryFaults);
                addError(new ErrorInformation(9030,"Not able to connect to the destination at "+ LocalDateTime.now()));
            }
        }
        // Errors are cleared only when this call made a new, connected TCP socket.
        if(tcpSocket!= null && tcpSocket != oldSocket && tcpSocket.isConnected()){
            status = DestinationStatus.activeAndWorking;
            errors.clear();
        }
    }

    /**
     * Closes the socket but leaves it in the field. getTcpSocket returns that same closed socket
     * until reconnect assigns a new one.
     */
    public void disconnect() throws IOException {
        if(isTCP && tcpSocket != null){
            logger.warn("Destination id: {} closing from: {}",getDID(), Functions.getStackTrace());
            tcpSocket.close();
        }
    }

    public long getLastResponded() {
        return lastResponded;
    }
}
