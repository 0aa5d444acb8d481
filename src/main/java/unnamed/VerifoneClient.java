/*
 * Drives a networked device over TCP with framed text commands. buildCommand wraps each command as
 * two 1 bytes, a two-byte length, the windows-1250 text and an XOR checksum; the reply is taken
 * from a single read of up to 2048 bytes. payment and zReport each open a socket with a connect
 * timeout, run their commands in order and close everything in finally. payment reads document
 * info (bill number, day number, date) before and after the transaction. If the later reading
 * fails twice, it derives the info from the earlier one by incrementing the bill number. Status
 * replies are exactly four bytes whose last byte becomes a VerifoneResult, while info replies are
 * newline-separated text; the helpers share only the static logger and take the streams
 * explicitly, so calls on one connection must alternate request and reply.
 */
package unnamed;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VerifoneClient {

    /**
     * Created in the static initializer below. Every method logs through it, including a debug
     * dump of each reply byte by byte.
     */
    public static final Logger2 logger;

        /*
    Scenario a:
- pri printerInfo pred platbou ziskame napr. doc number 10
    - zavolame transakci
    - princerInfo po platbe neni k dispozici
    - dopocitame doc number 10+1 a jedeme dal
        */


    public static Map<String, String> incrementBillNumber( Map<String, String> printerInfo ) {
        // Mutates and returns the map passed in.
        String oldBillNumber = printerInfo.get("billNumber");
        // Throws NumberFormatException if billNumber is absent or not numeric. For example, "10"
        // becomes "11".
        Integer newBillNumber = new Integer(oldBillNumber).intValue() + 1;
        logger.info("Set billNumber.From:" + oldBillNumber +" to :" + newBillNumber);
        printerInfo.put("billNumber", newBillNumber.toString());

        // Only when the previous bill number was "0" is the date also replaced, here with today's
        // date in yyyyMMdd form.
        if( "0".equals(oldBillNumber) ) {
            String date = DateUtils.format(new Date(), "yyyyMMdd");
            logger.info("Set date from device :" + date);
            printerInfo.put("date", date);
        }
        return printerInfo;
    }

    /**
     * Null is ignored and close failures are only logged, so the finally blocks go on closing the
     * remaining resources.
     */
    public static void closeQuietly( Closeable c ) {
        try {
            if ( c != null ) {
                c.close();
            }
        } catch ( Exception ex ) {
            logger.errorWithException("Error close", ex);
        }
    }

    public static void closeSocket( Socket c ) {
        try {
            if ( c != null ) {
                c.close();
            }
        } catch ( Exception ex ) {
            logger.errorWithException("Error close socket", ex);
        }
    }
    static {
        logger = new Logger2("VerifonePrinter");
    }



public static Map<String, String> getCardInfo(DataOutputStream dos, InputStream is) throws IOException {
    String VALUE_SEPARATOR = "\n";
    String commandSet = "FTPAYINFO";
    Map<String, String> info = new HashMap();
    dos.write(buildCommand(commandSet));
    logger.debug("Reading from stream...");
    byte[] b = new byte[2048];
    // One read is treated as the whole reply. At end of stream, the map is returned empty.
    int c = is.read(b);
    if ( c != -1 ) {
        logger.debug("Chars read from stream: " + c);
        for ( int i = 0; i < c; ++i ) {
            logger.debug("Int :" + ( int ) b[i] + ", Hex : 0x" + Integer.toHexString(b[i]));
        }
        String value = new String(b);
        if( StringUtils.isNotEmpty(value)) {
            // A reply with too few lines raises ArrayIndexOutOfBoundsException, which is logged.
            // The map then keeps only the fields stored before the missing one.
            try {
                String[] items = value.split(VALUE_SEPARATOR);
                info.put("success", items[2]);
                info.put("cardNumber", items[3]);
                info.put("AID", items[4]);
                info.put("cardType", items[5]);
            } catch (Exception ex) {
                logger.errorWithException("Error get card info", ex);
            }

        }
    }
    return info;
}
    /**
     * The frame is 1, 1, length high byte, length low byte, payload, checksum. For example,
     * "FZREP" has length 5, so the header is 1, 1, 0, 5, followed by its 5 bytes and one checksum
     * byte, 10 bytes in all.
     */
    public static byte[] buildCommand( String command ) throws UnsupportedEncodingException {
        List<Byte> bCommand = new ArrayList<Byte>();
        // leading byte 1
        bCommand.add((byte) 1);
        // second leading byte 1
        bCommand.add((byte) 1);
        // length high byte
        int size = command.length();
        // The length is the character count of command, which matches the byte count because
        // windows-1250 encodes one byte per character.
        bCommand.add((byte) (size / 256));
        // length low byte
        bCommand.add((byte) (size % 256));
        byte[] bytes = command.getBytes("windows-1250");
        for ( byte _byte : bytes ) {
            bCommand.add(_byte);
        }
        // The checksum covers only the payload bytes, not the four header bytes, and the cast
        // keeps only its low 8 bits.
        bCommand.add((byte) xorChecksum(bytes));

        logger.debug("Command : " + command +" " + bCommand);

        return toByteArray(bCommand);
    }

    /**
     * Returns the payload of one reply as text, or an empty string once the stream has ended.
     */
    public static String sendCommand( String commandSet, DataOutputStream dos, InputStream is ) throws IOException {
        dos.write(buildCommand(commandSet));
        logger.debug("Reading from stream...");
        byte[] b = new byte[2048];
        int c = is.read(b);
        if ( c != -1 ) {
            logger.debug("Chars read from stream: " + c);
            for ( int i = 0; i < c; ++i ) {
                logger.debug("Int :" + ( int ) b[i] + ", Hex : 0x" + Integer.toHexString(b[i]));
            }
            // The payload length is taken as b[0] + b[1] and the payload starts at index 2. For
            // example, b[0]=0 and b[1]=5 take bytes 2 to 6.
            int length = b[0] + b[1];
            byte[] payload = Arrays.copyOfRange(b, 2, length + 2);
            String value = new String(payload);
            return value;
        }
        return "";
    }

    /**
     * Sends FRDPK, then FTDOCINFO. Returns null and logs the reason if either reply is empty or
     * the document info has fewer than three lines.
     */
    public static Map<String, String> getPrinterInfo( DataOutputStream dos, InputStream is ) throws IOException {
        logger.info("Get printer info start:");
        Map<String, String> printerInfo = new HashMap();
        String dkp = sendCommand("FRDPK", dos, is);
        String errorMessage;
        if ( StringUtils.isNotEmpty(dkp) ) {
            logger.debug("PRINTER DKP :" + dkp);
            printerInfo.put("dkp", dkp);
            String info = sendCommand("FTDOCINFO", dos, is);
            if ( StringUtils.isNotEmpty(info) ) {
                logger.debug("PRINTER DOCINFO :" + info);
                String[] items = info.split("\n");
                if ( items.length >= 3 ) {
                    // The first three lines are bill number, day number and date, in that order.
                    printerInfo.put("billNumber", items[0]);
                    printerInfo.put("dayNumber", items[1]);
                    printerInfo.put("date", items[2]);
                    return printerInfo;
                } else {
                    errorMessage = "Error get DOCINFO. Invalid response length :" + info;
                }
            } else {
                errorMessage = "Error get DOCINFO. Response is empty";
            }
        } else {
            errorMessage = "Error get DKP info. Response is empty";
        }
        logger.error(errorMessage);
        return null;
    }



    /**
     * XORs all bytes. For example, {1, 2, 3} gives 1^2=3, then 3^3=0. Bytes are sign-extended, but
     * buildCommand keeps only the low 8 bits, which the extension does not change.
     */
    public static int xorChecksum( byte[] b ) {
        int checksum = 0;
        for ( byte _byte : b ) {
            checksum ^= _byte;
        }
        return checksum;
    }

    public static Map<String, String> choosePrinterInfo( Map<String, String> printerInfoBefore, Map<String, String> printerInfoAfter ) {
        // When the post-payment reading failed, the pre-payment map is incremented in place and
        // returned. The result thus reports a bill number one above the earlier one.
        if ( printerInfoAfter == null ) {
            logger.info("Printer info after is null. Using printer info before");
            return incrementBillNumber(printerInfoBefore);
        }
        logger.info("Using printer info after");
        return printerInfoAfter;
    }

    /**
     * Returns the result of the last command sent. Document info is attached as primary messages
     * and, for card payments, card info as secondary messages.
     */
    public static Result3<VerifoneResult> payment( List<String> commandSets, String ipAdrress, int port, int timeOut, boolean cardPay ) {
        logger.info("payment. IP :" + ipAdrress + ", port :" + port + ", timeout:" + timeOut + ". arg :" + commandSets);
        Socket socket = null;
        InputStream is = null;
        OutputStream os = null;
        DataOutputStream dos = null;
        try {
            socket = new Socket();
            // timeOut applies only to connecting. No read timeout is set on the socket, so reads
            // can block.
            socket.connect(new InetSocketAddress(ipAdrress, port), timeOut);
            os = socket.getOutputStream();
            is = socket.getInputStream();
            dos = new DataOutputStream(os);
            // 1. CommandSet = FRDPK
            Map<String, String> printerInfoBefore = getPrinterInfo(dos, is);
            if (printerInfoBefore == null) {
                logger.error("Printer info before is null");
                // If the initial document info cannot be read, no payment command is sent and the
                // call fails with code 997.
                return Result3.failure(new VerifoneResult(997));
            } else {
                logger.info("Printer info before payment :" + printerInfoBefore);
                Result3<VerifoneResult> res = null;
                boolean success = true;
                Iterator<String> iterator = commandSets.iterator();
// send all commands
                while(iterator.hasNext()) {
                    String command = iterator.next();
                    res = sendCommandResult(command, dos, is);
                    if (!res.isSuccess()) {
                        success = false;
                        logger.error("Send payment failed :" + res);
                        break;
                    }
                    }


                    // If commandSets is empty, success stays true and res is assigned only by the
                    // closing command below.
                    if (success) {
                    Map<String, String> printerInfoAfter;
                    if (cardPay) {
                        // Keeps sending FTCLOSED while the reply reports cancelled, with no limit
                        // on the number of attempts.
                        while(true) {
                    // resend FTCLOSED as long as the response reports cancelled
                                res = sendCommandResult("FTCLOSED", dos, is);
                                boolean cancelled =  res.getValue().isCancelled();
                            if(!cancelled) {
                            if (res.isSuccess()) {
                                printerInfoAfter = getPrinterInfo(dos, is);
                                logger.info("Printer info after payment :" + printerInfoAfter);
                                if (printerInfoAfter == null) {
                                    // If the first reading returns null, document info is read one
                                    // more time before falling back to the incremented pre-payment
                                    // info.
                                    printerInfoAfter = getPrinterInfo(dos, is);
                                    logger.info("Printer info after payment 2 :" + printerInfoAfter);
                                }
                                (res.getValue()).setPrimaryMessages(choosePrinterInfo(printerInfoBefore, printerInfoAfter));

                                // Card info is read only after a successful card close.
                                Map<String, String> cardInfo = getCardInfo(dos, is);
                                (res.getValue()).setSecondaryMessages(cardInfo);
                            } else {
                                logger.error("Error close cardPay transaction :" + res);
                            }
                            // Leaves after the first reply that is not cancelled, whether it
                            // succeeded or not.
                            break;
                            }
                        }
                    } else {
                    // close transaction
                        res = sendCommandResult( "FTCLOSE", dos, is);
                        // For non-card payments, FTCLOSE is sent once, with no cancelled check.
                        if (res.isSuccess()) {
                            printerInfoAfter = getPrinterInfo(dos, is);
                            logger.info("Printer info after payment :" + printerInfoAfter);
                            if (printerInfoAfter == null) {
                                printerInfoAfter = getPrinterInfo(dos, is);
                                logger.info("Printer info after payment 2 :" + printerInfoAfter);
                            }
                            res.getValue().setPrimaryMessages(choosePrinterInfo(printerInfoBefore, printerInfoAfter));
                        } else {
                            logger.error("Error close transaction :" + res);
                        }

                    }
                }
            // This is either the failed command, the close result, or the close result with
            // document info attached.
            return res;
            }
        } catch (SocketTimeoutException ex) {
            logger.errorWithException("Connection error", ex);
            // A socket timeout fails with code 998. Any other exception becomes an error result
            // carrying its message.
            return Result3.failure(new VerifoneResult(998));
        } catch (Exception ex) {
            logger.errorWithException("Unexpected error by payment", ex);
            return Result3.error(ErrorCode.ERROR,"Error by payment : " + ex.getMessage());
        } finally {
        // The finally block runs on every return path, including the early 997 failure.
        closeQuietly(is);
        closeQuietly(os);
        closeQuietly(dos);
        closeQuietly(null);
        closeSocket(socket);
        }
    }
    /**
     * Sends one command and reads one reply of up to 2048 bytes.
     */
    public static Result3<VerifoneResult> sendCommandResult( String commandSet, DataOutputStream dos, InputStream is ) throws IOException {
    dos.write(buildCommand(commandSet));
    logger.debug("Reading from stream...");
    byte[] b = new byte[2048];
    int c = is.read(b);
    if ( c != -1 ) {
        logger.debug("Chars read from stream: " + c);
        for ( int i = 0; i < c; ++i ) {
            logger.debug("Int :" + ( int ) b[i] + ", Hex : 0x" + Integer.toHexString(b[i]));
        }
        // Only a reply of exactly four bytes is decoded, and its fourth byte becomes the result
        // code.
        if ( c == 4 ) {
            // & 0xff reads the byte as unsigned, so -1 becomes 255 and codes range from 0 to 255.
            int vCode = b[3] & 0xff;
            VerifoneResult verifoneCode = new VerifoneResult(vCode);
            logger.debug("VerifoneCode : " + verifoneCode.toString());
            if (!verifoneCode.isSuccess()) {
                return Result3.failure(verifoneCode);
            }
            return Result3.success(verifoneCode);
        }
    }
     // A reply of any other length, or end of stream, fails with code 999.
     return Result3.failure(new VerifoneResult(999));
  }

    /**
     * Unboxes each element in order. A null element would throw NullPointerException.
     */
    public static byte[] toByteArray( List<Byte> byteList ) {
        int size = byteList.size();
        byte[] bytes = new byte[size];
        for ( int i = 0; i < size; ++i ) {
            Byte b = byteList.get(i);
            bytes[i] = b.byteValue();
        }
        return bytes;
    }

    /**
     * Sends FZREP over a fresh connection and returns its status reply. Timeouts and errors are
     * handled as in payment, except that other exceptions map to ErrorCode.UNEXPECTED_ERROR.
     */
    public static Result3<VerifoneResult> zReport( String ipAdrress, int port, int timeOut ) {
        logger.info("zReport. IP :" + ipAdrress + ", port :" + port + ", timeout:" + timeOut);
        Socket socket = null;
        InputStream is = null;
        OutputStream os = null;
        DataOutputStream dos = null;
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(ipAdrress, port), timeOut);
            os = socket.getOutputStream();
            is = socket.getInputStream();
            dos = new DataOutputStream(os);

            Result3<VerifoneResult> res = sendCommandResult("FZREP", dos, is);
            return res;
        } catch ( SocketTimeoutException ex ) {
            logger.errorWithException("Error connect to socket", ex);
            return Result3.failure(new VerifoneResult(998));
        } catch ( Exception ex ) {
            logger.errorWithException("Error by zReport", ex);
            return Result3.error(ErrorCode.UNEXPECTED_ERROR,"Error by zReport : " + ex.getMessage());
        } finally {
            closeQuietly(is);
            closeQuietly(os);
            closeQuietly(dos);
            closeQuietly(null);
            closeSocket(socket);
        }
    }

}
