/*
 * Stand-in for the mediation function that receives X2/X3 (ETSI TS 103 221-2): listens on a TCP
 * and a UDP port, prints each PDU's type, XID, sequence number, correlation ID and payload length,
 * and answers a Keepalive with a KeepaliveAcknowledge.
 *
 * Run: java -cp "target/classes:target/lib/*" standin.DeliveryStandIn 9000 9001
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;
import java.util.function.Consumer;

public class DeliveryStandIn {

    private static final String[] PDU_TYPES = {"0", "X2", "X3", "Keepalive", "KeepaliveAcknowledge"};

    private final ServerSocket tcpServer;
    private final DatagramSocket udpServer;

    /**
     * Starts at once on localhost; every PDU received is handed to onPdu whole.
     */
    public DeliveryStandIn(int tcpPort, int udpPort, Consumer<byte[]> onPdu) throws IOException {
        InetAddress localhost = InetAddress.getByName("localhost");
        tcpServer = new ServerSocket(tcpPort, 50, localhost);
        udpServer = new DatagramSocket(udpPort, localhost);
        start(() -> {
            while (true) {
                Socket socket = tcpServer.accept();
                start(() -> {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    OutputStream out = socket.getOutputStream();
                    while (true) {
                        byte[] header = new byte[12];
                        in.readFully(header);
                        ByteBuffer lengths = ByteBuffer.wrap(header);
                        byte[] pdu = Arrays.copyOf(header, lengths.getInt(4) + lengths.getInt(8));
                        in.readFully(pdu, 12, pdu.length - 12);
                        onPdu.accept(pdu);
                        if (lengths.getShort(2) == 3) {
                            byte[] acknowledge = pdu.clone();
                            ByteBuffer.wrap(acknowledge).putShort(2, (short) 4);
                            out.write(acknowledge);
                        }
                    }
                });
            }
        });
        start(() -> {
            while (true) {
                DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
                udpServer.receive(packet);
                onPdu.accept(Arrays.copyOf(packet.getData(), packet.getLength()));
            }
        });
    }

    public void stop() throws IOException {
        tcpServer.close();
        udpServer.close();
    }

    /**
     * One line for a PDU: its type, XID, sequence number, correlation ID and payload length.
     */
    public static String describe(byte[] pdu) {
        ByteBuffer buffer = ByteBuffer.wrap(pdu);
        int type = buffer.getShort(2);
        int headerLength = buffer.getInt(4);
        Long sequenceNumber = null;
        for (int index = 40; index + 4 <= headerLength; index += 4 + Short.toUnsignedInt(buffer.getShort(index + 2))) {
            if (buffer.getShort(index) == 8) {
                sequenceNumber = Integer.toUnsignedLong(buffer.getInt(index + 4));
            }
        }
        return (type < PDU_TYPES.length ? PDU_TYPES[type] : String.valueOf(type))
                + " xid=" + new UUID(buffer.getLong(16), buffer.getLong(24))
                + " seq=" + sequenceNumber
                + " correlationId=" + buffer.getLong(32)
                + " payload=" + buffer.getInt(8) + " bytes";
    }

    private interface Loop {
        void run() throws IOException;
    }

    private static void start(Loop loop) {
        Thread thread = new Thread(() -> {
            try {
                loop.run();
            } catch (IOException e) {
                // the peer or the stand-in closed the socket
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    public static void main(String[] args) throws Exception {
        int tcpPort = args.length > 0 ? Integer.parseInt(args[0]) : 9000;
        int udpPort = args.length > 1 ? Integer.parseInt(args[1]) : tcpPort + 1;
        new DeliveryStandIn(tcpPort, udpPort, pdu -> System.out.println(describe(pdu)));
        System.out.println("Delivery stand-in listening on TCP " + tcpPort + " and UDP " + udpPort);
        Thread.currentThread().join();
    }
}
