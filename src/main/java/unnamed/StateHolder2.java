package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.work.impl.utils.futures.SettableFuture;

/**
 * Publishes each state it is given and completes its result once a final state arrives.
 */
public class StateHolder2 implements Result4 {

    public final MutableLiveData<ResultState> stateSubject = new MutableLiveData<>();

    public final SettableFuture<ResultState.Success> effectSubject = SettableFuture.create();

    /**
     * Starts in progress, so observers see a state before any update.
     */
    public StateHolder2() {
        setState(Result4.IN_PROGRESS);
    }
    /**
     * Assigns the state of the result to the state specified.
     *
     * @param state The new state.
     */
    public void setState(ResultState state) {
        stateSubject.postValue(state);
        // Only Success or Failure settle effectSubject. Any other state is posted but leaves it
        // pending.
        if (state instanceof ResultState.Success) {
            effectSubject.set((ResultState.Success) state);
        } else if (state instanceof ResultState.Failure) {
            ResultState.Failure exceptionState = (ResultState.Failure) state;
            effectSubject.setException(exceptionState.getCause());
        }
    }
}
