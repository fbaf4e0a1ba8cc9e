package activity.result.contract;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public abstract class ActivityResultContract<I, O> {

    public abstract Intent createIntent(Context context, I input);

    /**
     * Returns a result that is available without launching, or {@code null} if there is none.
     *
     * @param context context
     * @param input input
     * @return {@code null} if not supported
     */
    public SynchronousResult<O> getSynchronousResult(Context context, I input) {
        // The context is checked for null even though this default never uses it.
        Intrinsics.checkNotNullParameter(context, "context");
        return null;
    }

    public abstract O parseResult(int resultCode, Intent intent);

    /**
     * A synchronous result for a contract.
     *
     * @param <T> a parsed output type
     */
    public static final class SynchronousResult<T> {

        private final T value;

        /**
         * SynchronousResult constructs a new result for an {@link ActivityResultContract}.
         *
         * @param value result
         */
        public SynchronousResult(T value) {
            // The value may be null. Nothing here checks it.
            this.value = value;
        }

        public final T getValue() {
            return value;
        }
    }
}
