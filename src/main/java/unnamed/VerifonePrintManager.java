/*
 * Turns a JSON print request into a terminal job, then turns the terminal's answer back into a
 * JSON result. executePrint checks the action and hands one of four command objects to a new
 * PrintTerminal. Once the terminal is found, the command calls the static get*Body helpers to
 * build a list of prefixed text lines. The command's callback then calls attachPaymentResult to
 * merge the terminal result into the same request JSON. Each receipt built here starts with a
 * fresh random UUID line.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerifonePrintManager {
    public static final Logger2 logger = new Logger2("VerifonePrintManager");

    /**
     * Used to create the PrintTerminal instances, to log battery info and to localise the terminal
     * message text.
     */
    public Context context;

    public VerifonePrintManager(Context context) {
        this.context = context;
    }

    /**
     * Returns nothing; every outcome, including a validation error, reaches the caller through
     * callback, either immediately or later through the chosen command.
     */
    public void executePrint(JSONObject params, final PrinterRequestHandler.Callback callback) {
        // optString gives an empty string when action is absent, and the emptiness check turns
        // that into MISSING_PARAMETER.
        String action = params.optString("action");
        if (StringUtils.isEmpty(action)) {
            String msg = "Missing required parameter action";
            logger.error(msg);
            callback.onResult(Result3.error(ErrorCode.MISSING_PARAMETER, msg));
            return;
        }
        logger.info("Execute print. Action :" + action + ",Battery :" + DeviceUtils.getBatteryInfo(context));
        // Each case creates its own PrintTerminal and passes the request and callback to a command
        // that continues after the terminal lookup. Matching is case-sensitive.
        switch (action) {
            case "payment": {
                PrintTerminal printerTerminal = new PrintTerminal(context);
                printerTerminal.findTerminal(new PaymentCommand(this, params, callback));
                break;
            }
            case "storno": {
                PrintTerminal printerTerminal = new PrintTerminal(context);
                printerTerminal.findTerminal(new StornoCommand(this, params, callback));
                break;
            }
            case "closeDay": {
                PrintTerminal printerTerminal = new PrintTerminal(context);
                printerTerminal.findTerminal(new CloseDayCommand(this, params, callback));
                break;
            }
            case "printItems": {
                PrintTerminal printerTerminal = new PrintTerminal(context);
                printerTerminal.findTerminal(new PrintItemsCommand(this, params,  callback));
                break;
            }
            default: {
                // Any other non-empty action, e.g. "Payment" with a capital P, is rejected as
                // INVALID_PARAMETER.
                String msg = "Invalid parameter action :" + action;
                logger.warn(msg);
                callback.onResult(Result3.error(ErrorCode.INVALID_PARAMETER, msg));
            }
        }
    }

    /**
     * Static delegates like this one let the command classes reach the instance builders through
     * the manager they hold.
     */
    public static Result3<List<String>> getBonBody(VerifonePrintManager thiz, JSONObject params,  boolean cardPayment) {
        return thiz.buildBonBody(params, cardPayment);
    }

    public static Result3<JSONObject> attachPaymentResult(VerifonePrintManager thiz, Result3<VerifoneResult> printRes, JSONObject params) {
        return thiz.processPaymentResult(printRes, params);
    }

    /**
     * bonType defaults to 1, the only supported value; any other value, e.g. 2, gives
     * INVALID_PARAMETER without building any lines.
     */
    public final Result3<List<String>> buildBonBody(JSONObject params, boolean cardPayment) {
        int bonType = params.optInt("bonType", 1);
        Result3<List<String>> res;
        switch (bonType) {
            case 1:
                res = buildPaymentBody(params, cardPayment);
                break;
            default: {
                String msg = "Cannot get bon body for bonType " + bonType;
                res = Result3.error(ErrorCode.INVALID_PARAMETER, msg);
                return res;
            }
        }
        return res;
    }

    public static Result3<List<String>> getStornoBody(VerifonePrintManager thiz, JSONObject params) {
        return thiz.buildStornoBody(params);
    }

    /**
     * Uses the same bonType rule as buildBonBody but dispatches to the storno builder.
     */
    public final Result3<List<String>> buildStornoBody(JSONObject params) {
        int bonType = params.optInt("bonType", 1);
        Result3<List<String>> res;
        switch (bonType) {
            case 1:
                res = buildStornoPaymentBody(params);
                break;
            default: {
                String msg = "Cannot get storno body for bonType " + bonType;
                res = Result3.error(ErrorCode.INVALID_PARAMETER, msg);
                return res;
            }
        }
        return res;
    }

    /**
     * Needs non-empty contractNumber and amount strings. A positive amount gives storno payment
     * lines; zero or a negative amount gives storno credit lines.
     */
    private Result3<List<String>> buildStornoPaymentBody(JSONObject params) {
        String contractNumber = params.optString("contractNumber");
        if (StringUtils.isEmpty(contractNumber)) {
            String msg = "Missing required parameter contractNumber";
            logger.error(msg);
            return Result3.error(ErrorCode.MISSING_PARAMETER, msg);
        }
        String amount = params.optString("amount");
        if (StringUtils.isEmpty(amount)) {
            String msg = "Missing required parameter amount";
            logger.error(msg);
            return Result3.error(ErrorCode.MISSING_PARAMETER, msg);
        }
        logger.info("Storno.Contract number :" + contractNumber + ",Amount :" + amount);
        // Double.valueOf throws NumberFormatException for non-numeric text such as "12,50", and
        // the exception propagates to the caller.
        Double amt = Double.valueOf(amount);
        if (Double.valueOf(amount) > 0) {
            List<String> lines = buildStornoPaymentLines(contractNumber, amt);
            return Result3.success(lines);
        }
        List<String> lines = buildStornoCreditLines(contractNumber, amt);
        return Result3.success(lines);
    }

    /**
     * amt is appended through Double's toString, so an amount of "10" prints as 10.0 in the item,
     * total and paid lines.
     */
    public final List<String> buildStornoPaymentLines(String contractNumber, Double amt) {
        List<String> lines = new ArrayList<>();
        lines.add("FTUID" + UUID.randomUUID());
        lines.add("FTREFNR" + contractNumber);
        lines.add("FTOPEN11");
        lines.add("FITEMA" + amt);
        lines.add("FITEMTStorno úhrady faktury");
        lines.add("FITEMV5");
        lines.add("FTEXTFaktúra :" + contractNumber);
        lines.add("FTEXT--------------------------------------");
        lines.add("FTOTA" + amt);
        lines.add("FTEXT--------------------------------------");
        lines.add("FPAYRHotovosť");
        lines.add("FPAYI1");
        lines.add("FPAYA" + amt);
        return lines;
    }

    /**
     * A negative amount is flipped to its absolute value, e.g. -12.5 becomes 12.5, so the lines
     * show a positive figure; zero passes through as 0.0.
     */
    public final List<String> buildStornoCreditLines(String contractNumber, Double amt) {
        if (amt < 0) {
            amt = amt * (-1);
        }
        List<String> lines = new ArrayList<>();
        lines.add("FTUID" + UUID.randomUUID());
        lines.add("FTREFNR" + contractNumber);
        lines.add("FTOPEN10");
        lines.add("FITEMA" + amt);
        lines.add("FITEMTStorno dobropisu");
        lines.add("FITEMV5");
        lines.add("FTEXTFaktúra :" + contractNumber);
        lines.add("FTEXT--------------------------------------");
        lines.add("FTOTA" + amt);
        lines.add("FTEXT--------------------------------------");
        lines.add("FPAYRHotovosť");
        lines.add("FPAYI1");
        lines.add("FPAYA" + amt);
        return lines;
    }

    public static Result3<List<String>> getDeliveryNoteBody(VerifonePrintManager thiz, JSONObject params) {
        return thiz.buildDeliveryNoteBody(params);
    }

    /**
     * contractNumber and an items array are required. date is optional; when absent it stays null
     * and the date line is left out.
     */
    public final Result3<List<String>> buildDeliveryNoteBody(JSONObject params) {
        String contractNumber = params.optString("contractNumber");
        String purchaseDate = params.optString("date", null);
        if (StringUtils.isEmpty(contractNumber)) {
            String msg = "Missing required parameter contractNumber";
            logger.error(msg);
            return Result3.error(ErrorCode.MISSING_PARAMETER, msg);
        }
        // optJSONArray returns null both when items is missing and when it is not an array, so
        // both give MISSING_PARAMETER. An empty array passes and prints only the header,
        // separators and footer.
        JSONArray items = params.optJSONArray("items");
        if (items == null) {
            String msg = "Missing required parameter items";
            logger.error(msg);
            return Result3.error(ErrorCode.MISSING_PARAMETER, msg);
        }
        List<String> lines = buildDeliveryNoteLines(contractNumber, purchaseDate, items);
        return Result3.success(lines);
    }

    public final List<String> buildDeliveryNoteLines(String contractNumber, String purchaseDate, JSONArray items) {
        List<String> lines = new ArrayList<>();
        lines.add("FTUID" + UUID.randomUUID());
        lines.add("FTOPEN30");
        lines.add("FTEXTDodací list :" + contractNumber);
        if (StringUtils.isNotEmpty(purchaseDate)) {
            lines.add("FTEXTDátum výdaja :" + purchaseDate);
        }
        lines.add("FTEXT--------------------------------------");
        addItemLines(lines, items);
        lines.add("FTEXT--------------------------------------");
        lines.add("FTFOOTER1Ďakujeme za nákup");
        return lines;
    }

    /**
     * Each optional section appears only when its argument is non-null: the item list after the
     * invoice line, the sum without VAT before the total, and the VAT table after the payment
     * type. cardPayment switches between two fixed label and index pairs.
     */
    public final List<String> buildPaymentLines(String contract, Double amt, boolean cardPayment, JSONArray items, String totalWithoutVAT, JSONArray vatArray) {
        List<String> lines = new ArrayList<>();
        lines.add("FTUID" + UUID.randomUUID());
        lines.add("FTREFNR" + contract);
        lines.add("FTOPEN10");
        lines.add("FITEMA" + amt);
        lines.add("FITEMTÚhrada faktúry");
        lines.add("FITEMV5");
        lines.add("FTEXTFaktúra :" + contract);
        if (items != null) {
            logger.debug("Bon items :" + items.toString());
            lines.add("FTEXTZoznam položiek dodacieho listu");
            lines.add("FTEXT--------------------------------------");
            addItemLines(lines, items);
        }
        if (totalWithoutVAT != null) {
            logger.debug("Sum without VAT :" + totalWithoutVAT);
            lines.add("FTEXT--------------------------------------");
            String sumLine = "Súčet bez DPH";
            // Pads the label and the trimmed value to 38 characters, e.g. "100.00" gives 38 - (13
            // + 6) = 19 spaces. A longer value makes chars negative, and no padding is added.
            int chars = 38 - (sumLine.length() + totalWithoutVAT.trim().length());
            StringBuffer fill = new StringBuffer();
            for (int i = 0; i < chars; i++) {
                fill.append(" ");
            }
            sumLine = sumLine + fill.toString() + totalWithoutVAT.trim();
            lines.add("FTEXT" + sumLine);
        }
        lines.add("FTEXT--------------------------------------");
        lines.add("FTOTA" + amt);
        lines.add("FTEXT--------------------------------------");
        if (cardPayment) {
            lines.add("FPAYRPlatobná karta");
            lines.add("FPAYI2");
        } else {
            lines.add("FPAYRHotovosť");
            lines.add("FPAYI1");
        }
        // The VAT table and its closing separator go between the payment-type lines and the
        // paid-amount line.
        if (vatArray != null) {
            this.addVatLines(lines, vatArray);
            lines.add("FTEXT--------------------------------------");
        }
        lines.add("FPAYA" + amt);
        lines.add("FTFOOTER1Ďakujeme za nákup");
        return lines;
    }

    /**
     * Used for amounts that are not positive. Items, VAT data and the card flag are ignored here,
     * so this receipt always shows the cash label.
     */
    public final List<String> buildCreditNoteLines(String contract, Double amt) {
        if (amt < 0) {
            amt = amt * (-1);
        }
        List<String> lines = new ArrayList<>();
        lines.add("FTUID" + UUID.randomUUID());
        lines.add("FTREFNR" + contract);
        lines.add("FTOPEN11");
        lines.add("FITEMA" + amt);
        lines.add("FITEMTDobropis");
        lines.add("FITEMV5");
        lines.add("FTEXTFaktúra :" + contract);
        lines.add("FTEXT--------------------------------------");
        lines.add("FTOTA" + amt);
        lines.add("FTEXT--------------------------------------");
        lines.add("FPAYRHotovosť");
        lines.add("FPAYI1");
        lines.add("FPAYA" + amt);
        return lines;
    }

    /**
     * Each item gives two lines: its name, then an indented line of quantity, unit and unit price
     * with the total right-aligned. Missing fields become empty strings.
     */
    public final void addItemLines(List<String> lines, JSONArray items) {
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            String name = item.optString("name");
            String price = item.optString("unitPrice", "");
            String qty = item.optString("quantity", "");
            String unit = item.optString("unitMeasure", "");
            String total = item.optString("totalPrice", "");

            String nameLine = "FTEXT" + name;
            lines.add(nameLine);
            String line = "     " + qty.trim() + " " + unit.trim() + " x " + price.trim();
            //dat tu total cenu
            total = total.trim();
            int allChars =  43;
            // allChars minus 5 leaves a 38-character target. E.g. "     2 ks x 1.50" (16 chars)
            // with total "3.00" (4 chars) gets 38 - 20 = 18 spaces. A negative count adds no
            // padding, and the line runs longer.
            int chars = allChars - 5 - (line.length() + total.length());
            StringBuffer fill = new StringBuffer();
            for (int j = 0; j < chars; j++) {
                fill.append(" ");
            }
            line = line + fill.toString() + total;
            String priceLine = "FTEXT" + line;
            lines.add(priceLine);
        }
    }

    /**
     * Writes a header, then one row per object entry, skipping entries that are not objects. The
     * three columns are padded to 13, 15 and 10 characters, which matches the 38-character header.
     */
    public final void addVatLines(List<String> lines, JSONArray vatArray) {
        String head = "FTEXTSadzba DPH   Cena bez DPH   Cena s DPH";
        lines.add(head);
        for (int i = 0; i < vatArray.length(); i++) {
            JSONObject vatJson = vatArray.optJSONObject(i);
            if (vatJson != null) {
                String vat = vatJson.optString("sadzbaDPH"); //%
                String vatAmt = vatJson.optString("cenaBezDPH");
                String totalAmt = vatJson.optString("cenaSDPH");

                StringBuffer vatLine = new StringBuffer();
                vatLine.append(vat);
                // Example: "20", "83.33" and "100.00" get 11, 10 and 4 spaces, so each column ends
                // where the header's does. A value too long for its column gets no padding and
                // pushes the later columns right.
                int chars = 13 - vat.length();
                for (int j = 0; j < chars; j++) {
                    vatLine.append(" ");
                }
                vatLine.append(vatAmt);
                chars = 15 - vatAmt.length();
                for (int j = 0; j < chars; j++) {
                    vatLine.append(" ");
                }
                vatLine.append(totalAmt);
                chars = 10 - totalAmt.length();
                for (int j = 0; j < chars; j++) {
                    vatLine.append(" ");
                }

                String finalLine = vatLine.toString();
                lines.add("FTEXT" + finalLine);
            }
        }
    }

    /**
     * contractNumber and amount are required. items, sumWithoutVat and vatDescription are optional
     * and pass through as null when missing.
     */
    private Result3<List<String>> buildPaymentBody(JSONObject params, boolean cardPayment) {
        String contractNumber = params.optString("contractNumber");
        if (StringUtils.isEmpty(contractNumber)) {
            String msg = "Missing required parameter contractNumber";
            logger.error(msg);
            return Result3.error(ErrorCode.MISSING_PARAMETER, msg);
        }
        String amount = params.optString("amount");
        if (StringUtils.isEmpty(amount)) {
            String msg = "Missing required parameter amount";
            logger.error(msg);
            return Result3.error(ErrorCode.MISSING_PARAMETER, msg);
        }
        JSONArray items = params.optJSONArray("items");
        String totalWithoutVat = params.optString("sumWithoutVat", null);
        JSONArray vatCalculation = params.optJSONArray("vatDescription");
        logger.info("Payment.Contract number :" + contractNumber + ",Amount :" + amount);
        Double amt = Double.valueOf(amount);
        // Only a strictly positive amount prints the payment receipt. Zero or a negative amount,
        // e.g. -5, goes to the credit-note lines as 5.0.
        if (amt > 0) {
            List<String> lines = buildPaymentLines(contractNumber, amt, cardPayment, items, totalWithoutVat, vatCalculation);
            return Result3.success(lines);
        }
        List<String> lines = buildCreditNoteLines(contractNumber, amt);
        return Result3.success(lines);
    }

    /**
     * Builds the caller's result from the terminal result. Success and error are copied. Code and
     * message come from the VerifoneResult when there is one, and from res otherwise. data is
     * always the request JSON passed in, now carrying the terminal's extra fields.
     */
    public final Result3<JSONObject> processPaymentResult(Result3<VerifoneResult> res, JSONObject data) {
        Result3<JSONObject> ret = new Result3<>();
        VerifoneResult verifoneResult = res.getData();
        ret.success = res.isSuccess();
        ret.setError(res.getError());
        if (verifoneResult != null) {
            ret.setCode(String.valueOf(verifoneResult.getCode()));
            ret.setMessage(verifoneResult.getMessageText(context));
            Map<String, String> primaryMsg = verifoneResult.getPrimaryMessages();
            if (primaryMsg != null) {
                Set<String> primaryKeys = primaryMsg.keySet();
                for (String key : primaryKeys) {
                    String value = primaryMsg.get(key);
                    try {
                        // Primary messages are written at the top level of the request JSON
                        // itself, so a key that matches a request field, e.g. amount, replaces
                        // that field. A failed put is logged and that key is skipped.
                        data.put(key, value);
                    } catch (Exception ex) {
                        logger.errorWithException("Error put to data json :" + key, ex);
                    }
                }
            }
            Map<String, String> secondaryMsg = verifoneResult.getSecondaryMessages();
            // Secondary messages are grouped under one cardInfo object, which is added only when
            // the map has at least one entry.
            if (secondaryMsg != null && !secondaryMsg.isEmpty()) {
                Set<String> secondaryKeys = secondaryMsg.keySet();
                Iterator<String> keys = secondaryKeys.iterator();
                JSONObject cardInfoData = new JSONObject();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = secondaryMsg.get(key);
                    try {
                        cardInfoData.put(key, value);
                    } catch (Exception e) {
                        logger.errorWithException("Error put to card data json :" + key, e);
                    }
                }
                try {
                    data.put("cardInfo", cardInfoData);
                } catch (Exception e) {
                    logger.errorWithException("Error put cardInfo to json :", e);
                }
            }
        } else {
            // With no VerifoneResult, the code and message are copied from res itself.
            ret.setCode(res.getCode());
            ret.setMessage(res.getMessage());
        }
        ret.setData(data);
        return ret;
    }
}
