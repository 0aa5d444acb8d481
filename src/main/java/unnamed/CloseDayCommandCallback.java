/*
 * Passes the close-day task's receipt result to the command's callback, after attachPaymentResult
 * merges it into the command's request JSON.
 */
package unnamed;

public class CloseDayCommandCallback implements ReceiptDataCallback {
    public final CloseDayCommand command;

    public CloseDayCommandCallback(CloseDayCommand command) {
        this.command = command;
    }

    @Override
    public void onReceiptData(Result3<VerifoneResult> res) {
        command.callback.onResult(VerifonePrintManager.attachPaymentResult(command.manager, res, command.object));
    }
}
