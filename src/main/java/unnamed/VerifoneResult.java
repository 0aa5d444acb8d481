/*
 * Wraps a numeric payment result code with two optional string maps. isCancelled and isSuccess
 * classify the code directly. getMessageText turns the code into display text by looking up a
 * string resource id in the nested ResultCode table. Both maps stay null until their setters run.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * 決済結果序列
 */
public class VerifoneResult {

    public Map<String, String> secondaryMessages;

    public Map<String, String> primaryMessages;

    public int code;

    public VerifoneResult(int code) {
        this.code = code;
    }

    public Map<String, String> getSecondaryMessages() {
        return secondaryMessages;
    }

    public int getCode() {
        return code;
    }

    public Map<String, String> getPrimaryMessages() {
        return primaryMessages;
    }

    public String getMessageText(Context context) {
        // Codes missing from the table, such as 9 or 19, fall back to the message for code 999.
        return context.getString(ResultCode.fromCode(code));
    }

    public boolean isCancelled() {
        // Only code 16 counts as cancelled.
        return code == 16;
    }

    public boolean isSuccess() {
        // Codes 6 and 17 both count as success.
        return code == 6 || code == 17;
    }

    public void setSecondaryMessages(Map<String, String> secondaryMessages) {
        this.secondaryMessages = secondaryMessages;
    }

    public void setPrimaryMessages(Map<String, String> primaryMessages) {
        this.primaryMessages = primaryMessages;
    }

    @Override
    public String toString() {
        return "Verifone code :" + code;
    }


    /**
     * 決済結果コード
     */
    public enum ResultCode {

        /**
         * Table of known codes, each tied to a string resource id. The list has gaps, so an
         * unlisted code raises no error and gets the fallback text.
         */
        C1(1, StringResources.verifoneMessage1),
        C2(2, StringResources.verifoneMessage2),
        C3(3, StringResources.verifoneMessage3),
        C4(4, StringResources.verifoneMessage4),
        C5(5, StringResources.verifoneMessage5),
        C6(6, StringResources.verifoneMessage6),
        C7(7, StringResources.verifoneMessage7),
        C8(8, StringResources.verifoneMessage8),

        C10(10, StringResources.verifoneMessage10),
        C11(11, StringResources.verifoneMessage11),
        C12(12, StringResources.verifoneMessage12),
        C13(13, StringResources.verifoneMessage13),
        C14(14, StringResources.verifoneMessage14),
        C15(15, StringResources.verifoneMessage15),
        C16(16, StringResources.verifoneMessage16),
        C17(17, StringResources.verifoneMessage17),
        C18(18, StringResources.verifoneMessage18),
        C20(20, StringResources.verifoneMessage20),
        C27(27, StringResources.verifoneMessage27),
        C28(28, StringResources.verifoneMessage28),
        C29(29, StringResources.verifoneMessage29),
        C36(36, StringResources.verifoneMessage36),
        C37(37, StringResources.verifoneMessage37),
        C42(42, StringResources.verifoneMessage42),
        C43(43, StringResources.verifoneMessage43),
        C44(44, StringResources.verifoneMessage44),
        C45(45, StringResources.verifoneMessage45),
        C46(46, StringResources.verifoneMessage46),
        C47(47, StringResources.verifoneMessage47),
        C176(176, StringResources.verifoneMessage176),
        C177(177, StringResources.verifoneMessage177),
        C178(178, StringResources.verifoneMessage178),
        C179(179, StringResources.verifoneMessage179),
        C997(997, StringResources.verifoneMessage997),
        C998(998, StringResources.verifoneMessage998),

        C999(999, StringResources.verifoneMessage999);

        /**
         * Resource id that getMessageText passes to Context.getString through fromCode.
         */
        public int messageId;

        public int code;

        ResultCode(int code, int messageId) {
            this.code = code;
            this.messageId = messageId;
        }


        /**
         * Scans all constants for a matching code and returns its message id, or C999's id when
         * none matches; e.g. 17 gives verifoneMessage17 and 500 gives verifoneMessage999.
         */
        public static int fromCode(int code) {
            for (ResultCode resultCode : ResultCode.values()) {
                if (resultCode.code == code) {
                    return resultCode.messageId;
                }
            }
            return C999.messageId;
        }

    }

}
