package com.cyroria.signatus.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.cyroria.signatus.activity.manager.SignatusService;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.VerifoneTerminalStub;
import unnamed.IdResources;
import unnamed.PrinterRequestHandler;
import unnamed.Result3;

@RunWith(RobolectricTestRunner.class)
public class VerifoneTerminalTest {

    VerifoneTerminalStub terminal;
    final List<Result3<JSONObject>> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        terminal = new VerifoneTerminalStub(0);
        // the tablet's battery state, which each print logs
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 80).putExtra("scale", 100));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() throws Exception {
        terminal.stop();
    }

    JSONObject request(String action) throws Exception {
        return new JSONObject().put("printerType", "VX675").put("action", action)
                .put("contractNumber", "2024-017").put("port", terminal.getPort()).put("timeout", 2000);
    }

    static JSONArray items() throws Exception {
        return new JSONArray().put(new JSONObject().put("name", "Chlieb").put("quantity", "2")
                .put("unitMeasure", "ks").put("unitPrice", "1.50").put("totalPrice", "3.00"));
    }

    Result3<JSONObject> dispatch(JSONObject request) {
        new PrinterRequestHandler(RuntimeEnvironment.getApplication()).dispatch(request, results::add);
        shadowOf(Looper.getMainLooper()).idle();
        return results.get(results.size() - 1);
    }

    /**
     * The wizard's printBon reaches the app's handler: the delivery note is printed with its items
     * and the request comes back with the terminal's bill and day numbers.
     */
    @Test
    public void printDeliveryNoteFromTheStart() throws Exception {
        StartApp.launch();
        final List<Message> replies = new ArrayList<>();
        Message msg = Message.obtain(null, IdResources.printBon);
        Bundle data = new Bundle();
        data.putString("data", request("printItems").put("date", "03.05.2024").put("items", items()).toString());
        msg.setData(data);
        msg.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message reply) {
                replies.add(Message.obtain(reply));
            }
        });
        ((ProductHandler) SignatusService.handler).printBon(msg);
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject reply = new JSONObject(replies.get(0).getData().getString(String.valueOf(IdResources.printBon)));
        assertEquals("6", reply.getString("code"));
        assertEquals("1", reply.getString("billNumber"));
        assertEquals("1", reply.getString("dayNumber"));
        assertEquals(terminal.dkp, reply.getString("dkp"));
        List<String> receipt = terminal.printed.get(0);
        assertTrue(receipt.contains("Dodací list :2024-017"));
        assertTrue(receipt.contains("Chlieb"));
        assertTrue(receipt.contains("     2 ks x 1.50                  3.00"));
    }

    /**
     * A card payment: the customer cancels the card once, the close is sent again, the card is
     * paid, and the answer carries the bill number and the card's data.
     */
    @Test
    public void cardPaymentFillsCardInfo() throws Exception {
        terminal.cancels = 1;
        JSONObject vat = new JSONObject().put("sadzbaDPH", "20%").put("cenaBezDPH", "10.42").put("cenaSDPH", "12.50");
        Result3<JSONObject> result = dispatch(request("payment").put("amount", "12.5").put("cardPayment", true)
                .put("items", items()).put("sumWithoutVat", "10.42").put("vatDescription", new JSONArray().put(vat)));

        assertTrue(result.isSuccess());
        assertEquals("6", result.getCode());
        assertEquals("1", result.getData().getString("billNumber"));
        JSONObject card = result.getData().getJSONObject("cardInfo");
        assertEquals("************0119", card.getString("cardNumber"));
        assertEquals("VISA", card.getString("cardType"));
        List<String> receipt = terminal.printed.get(0);
        assertTrue(receipt.contains("Platobná karta"));
        assertTrue(receipt.contains("20%          10.42          12.50     "));
        assertTrue(receipt.contains("Paid 12.5"));
    }

    /**
     * A cash payment cancelled at the terminal is reported with the cancel code and message, and
     * nothing is printed; an amount the terminal refuses is reported with its code (176 and up are
     * read as unsigned).
     */
    @Test
    public void cancelledAndRefusedPaymentsAreReported() throws Exception {
        terminal.cancels = 1;
        Result3<JSONObject> cancelled = dispatch(request("payment").put("amount", "40"));
        assertFalse(cancelled.isSuccess());
        assertEquals("16", cancelled.getCode());
        assertEquals("The payment was cancelled", cancelled.getMessage());
        assertFalse(cancelled.getData().has("billNumber"));

        Result3<JSONObject> refused = dispatch(request("payment").put("amount", "12.345"));
        assertEquals("176", refused.getCode());
        assertEquals("Terminal error 176", refused.getMessage());
        assertTrue(terminal.printed.isEmpty());
    }

    /**
     * A storno is printed with its own bill number; closing the day makes the next receipt the
     * first of the next day.
     */
    @Test
    public void stornoAndCloseOfDay() throws Exception {
        Result3<JSONObject> storno = dispatch(request("storno").put("amount", "12.5"));
        assertEquals("1", storno.getData().getString("billNumber"));
        assertTrue(terminal.printed.get(0).contains("Storno úhrady faktury"));

        Result3<JSONObject> closed = dispatch(request("closeDay"));
        assertTrue(closed.isSuccess());
        assertEquals("6", closed.getCode());

        Result3<JSONObject> next = dispatch(request("payment").put("amount", "-25"));
        assertEquals("1", next.getData().getString("billNumber"));
        assertEquals("2", next.getData().getString("dayNumber"));
        assertTrue(terminal.printed.get(1).contains("Dobropis"));
    }

    /**
     * A terminal that does not take the connection ends in the code for no answer; an unknown
     * printer type or a missing action are refused before any terminal is asked.
     */
    @Test
    public void silentTerminalAndBadRequests() throws Exception {
        try (ServerSocket busy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            List<Socket> queued = new ArrayList<>();
            try {
                while (true) {
                    Socket s = new Socket();
                    queued.add(s);
                    s.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), busy.getLocalPort()), 200);
                }
            } catch (SocketTimeoutException full) {
                // the terminal's queue is full: it takes no more connections
            }
            Result3<JSONObject> result = dispatch(request("closeDay").put("port", busy.getLocalPort()).put("timeout", 300));
            assertEquals("998", result.getCode());
            assertEquals("The terminal does not answer", result.getMessage());
            for (Socket s : queued) {
                s.close();
            }
        }

        assertEquals("NOT_ALLOWED", dispatch(request("payment").put("printerType", "TM-T20")).getCode());
        assertEquals("MISSING_PARAMETER", dispatch(request("").put("amount", "1")).getCode());
    }
}
