/*
 * Passes the storno task's receipt result to the command's callback, after attachPaymentResult
 * merges it into the command's request JSON.
 */
package unnamed;

public class StornoCommandCallback implements ReceiptDataCallback {
    public final StornoCommand command;

    public StornoCommandCallback(StornoCommand command) {
        this.command = command;
    }

    @Override
    public void onReceiptData(Result3<VerifoneResult> res) {
        command.callback.onResult(VerifonePrintManager.attachPaymentResult(command.manager, res, command.object));
    }
}
