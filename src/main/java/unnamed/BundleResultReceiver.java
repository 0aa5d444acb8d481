/*
 * Passes a result callback between processes as a Parcelable. writeToParcel sends this object's
 * binder, creating a ReceiverStub the first time. A copy read from a Parcel wraps the received
 * binder as an IResultReceiver. When the local stub's send runs, onReceiveResult is posted to the
 * handler if one is set, and otherwise is called on the thread that called send.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.support.v4.os.IResultReceiver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("BanParcelableUsage")
public class BundleResultReceiver implements Parcelable {

    public final boolean ownsHandler;
    public final Handler handler;
    public IResultReceiver binder;

    public BundleResultReceiver(Parcel in) {
        ownsHandler = false;
        handler = null;
        // A copy made here already has a binder, so writing it again passes on the sender's binder
        // rather than a new stub.
        binder = IResultReceiver.Stub.asInterface(in.readStrongBinder());
    }

    /**
     * The body is empty, so results that reach it through ReceiverStub.send are dropped unless a
     * subclass overrides it.
     */
    public void onReceiveResult(int resultCode, Bundle resultData) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public class ResultRunnable implements Runnable {
        public final int resultCode;
        public final Bundle resultData;

        public ResultRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            onReceiveResult(resultCode, resultData);
        }
    }

    public class ReceiverStub extends IResultReceiver.Stub {
        @Override
        public void send(int resultCode, Bundle resultData) {
            Handler h = handler;
            if (h != null) {
                h.post(new ResultRunnable(resultCode, resultData));
            } else {
                onReceiveResult(resultCode, resultData);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The lock keeps two concurrent writes from creating two different stubs for one receiver.
        synchronized (this) {
            if (binder == null) {
                binder = new ReceiverStub();
            }
            dest.writeStrongBinder(binder.asBinder());
        }
    }

    public static final Creator<BundleResultReceiver> CREATOR = new Creator<BundleResultReceiver>() {
        @Override
        public BundleResultReceiver createFromParcel(Parcel in) {
            return new BundleResultReceiver(in);
        }

        @Override
        public BundleResultReceiver[] newArray(int size) {
            return new BundleResultReceiver[size];
        }
    };
}
