package activity.result.contract;

import android.content.Context;
import android.content.Intent;

import runtime.ConstructorMarker;
import runtime.NullChecks;

public final class StartActivityForResultContract extends ActivityResultContract<Intent, androidx.activity.result.a_2> {
    public static final Companion Companion = new Companion(null);

    @Override
    public Intent createIntent(Context context, Intent input) {
        NullChecks.checkParameter(context, "context");
        NullChecks.checkParameter(input, "input");
        // The caller's Intent is launched exactly as given. Nothing is added to it.
        return input;
    }

    @Override
    public androidx.activity.result.a_2 parseResult(int resultCode, Intent intent) {
        // The code and Intent are wrapped without parsing. A null Intent is passed through as is.
        return new androidx.activity.result.a_2(resultCode, intent);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }
    }
}
