/*
 * Stands in for the Verifone VX675 payment terminal with its receipt printer, which VerifoneClient
 * reaches over TCP. It listens on the loopback address only and speaks the terminal's framing:
 * each command is 01 01 lenHi lenLo payload(windows-1250) xor(payload). Bon lines (FTUID, FTREFNR,
 * FTOPEN.., FITEMA/T/V, FTEXT, FTOTA, FPAYR, FPAYI.., FPAYA, FTFOOTER1) fill the open receipt and
 * are answered with a 4-byte status whose last byte is the code: 6 done, 16 cancelled at the
 * terminal, 176 refused (bad checksum, an unknown command, a line outside an open receipt, an
 * amount with more than two decimals, a total that is not the sum of the items, a paid amount that
 * is not the total). FTCLOSE prints the receipt (FTCLOSED after
 * the card is paid) and gives it the next bill number; FRDPK, FTDOCINFO and FTPAYINFO are answered
 * with data (2 length bytes and the text); FZREP closes the day. A cancel by the person at the
 * terminal is set in cancels. Run by hand: java server.VerifoneTerminalStub <port>; tests start it
 * on a free port with new VerifoneTerminalStub(0).
 */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VerifoneTerminalStub {

    public static final int DONE = 6;
    public static final int CANCELLED = 16;
    public static final int REFUSED = 176;

    public final ServerSocket server;
    public final String dkp = "7120000000000001";
    public int billNumber;
    public int dayNumber = 1;
    /** How many times the person at the terminal cancels a receipt's close or a card payment. */
    public volatile int cancels;
    /** The printed receipts, each as its printed text lines. */
    public final List<List<String>> printed = new CopyOnWriteArrayList<>();

    List<String> open;
    BigDecimal items;
    BigDecimal total;
    boolean cardPaid;

    public VerifoneTerminalStub(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "VerifoneTerminalStub");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                OutputStream out = socket.getOutputStream();
                byte[] head = new byte[4];
                while (true) {
                    try {
                        in.readFully(head);
                    } catch (IOException end) {
                        break;
                    }
                    byte[] payload = new byte[(head[2] & 0xff) * 256 + (head[3] & 0xff)];
                    in.readFully(payload);
                    int checksum = in.read();
                    int xor = 0;
                    for (byte b : payload) {
                        xor ^= b;
                    }
                    // One write per reply: the client takes one read as the whole answer.
                    if (head[0] != 1 || head[1] != 1 || (xor & 0xff) != checksum) {
                        out.write(status(REFUSED));
                    } else {
                        out.write(answer(new String(payload, "windows-1250")));
                    }
                    out.flush();
                }
            } catch (IOException e) {
                // closed by stop(), or the client went away
            }
        }
    }

    synchronized byte[] answer(String command) throws IOException {
        if (command.equals("FRDPK")) {
            return data(dkp);
        }
        if (command.equals("FTDOCINFO")) {
            return data(billNumber + "\n" + dayNumber + "\n" + new SimpleDateFormat("yyyyMMdd").format(new Date()));
        }
        if (command.equals("FTPAYINFO")) {
            return data(cardPaid ? "FTPAYINFO\n" + DONE + "\n1\n************0119\nA0000000031010\nVISA\n"
                    : "FTPAYINFO\n" + REFUSED + "\n0\n\n\n\n");
        }
        if (command.equals("FZREP")) {
            if (open != null) {
                return status(REFUSED);
            }
            dayNumber++;
            billNumber = 0;
            return status(DONE);
        }
        if (command.startsWith("FTUID") || command.startsWith("FTREFNR")) {
            return status(DONE);
        }
        if (command.startsWith("FTOPEN")) {
            open = new ArrayList<>();
            items = BigDecimal.ZERO;
            total = null;
            cardPaid = false;
            return status(DONE);
        }
        if (open == null) {
            return status(REFUSED);
        }
        if (command.equals("FTCLOSE") || command.equals("FTCLOSED")) {
            if (cancels > 0) {
                cancels--;
                // A cancelled cash receipt is dropped; a cancelled card payment waits for the card again.
                if (command.equals("FTCLOSE")) {
                    open = null;
                }
                return status(CANCELLED);
            }
            cardPaid = command.equals("FTCLOSED");
            billNumber++;
            open.add(0, "Bill " + billNumber + " / day " + dayNumber);
            printed.add(open);
            open = null;
            return status(DONE);
        }
        String value;
        if ((command.startsWith("FITEMA") || command.startsWith("FTOTA") || command.startsWith("FPAYA"))
                && new BigDecimal(command.substring(command.startsWith("FITEMA") ? 6 : 5)).scale() > 2) {
            return status(REFUSED);
        }
        if (command.startsWith("FITEMA")) {
            value = command.substring(6);
            items = items.add(new BigDecimal(value));
            open.add("Item " + value);
        } else if (command.startsWith("FTOTA")) {
            value = command.substring(5);
            total = new BigDecimal(value);
            if (total.compareTo(items) != 0) {
                return status(REFUSED);
            }
            open.add("Total " + value);
        } else if (command.startsWith("FPAYA")) {
            value = command.substring(5);
            if (total == null || total.compareTo(new BigDecimal(value)) != 0) {
                return status(REFUSED);
            }
            open.add("Paid " + value);
        } else if (command.startsWith("FITEMT") || command.startsWith("FPAYR")) {
            open.add(command.substring(command.startsWith("FPAYR") ? 5 : 6));
        } else if (command.startsWith("FTEXT") || command.startsWith("FTFOOTER1")) {
            open.add(command.substring(command.startsWith("FTEXT") ? 5 : 9));
        } else if (!command.startsWith("FITEMV") && !command.startsWith("FPAYI")) {
            return status(REFUSED);
        }
        return status(DONE);
    }

    static byte[] status(int code) {
        return new byte[] {0, 2, 0, (byte) code};
    }

    static byte[] data(String text) throws IOException {
        byte[] bytes = text.getBytes("windows-1250");
        byte[] reply = new byte[bytes.length + 2];
        reply[0] = (byte) (bytes.length / 256);
        reply[1] = (byte) (bytes.length % 256);
        System.arraycopy(bytes, 0, reply, 2, bytes.length);
        return reply;
    }

    public static void main(String[] args) throws Exception {
        VerifoneTerminalStub stub = new VerifoneTerminalStub(Integer.parseInt(args[0]));
        System.out.println("Verifone terminal stand-in on 127.0.0.1:" + stub.getPort());
        Thread.currentThread().join();
    }
}
