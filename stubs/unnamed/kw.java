package unnamed;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/** Stand-in for a minified Play Games name: kw.a, the result of an achievement update. */
public final class kw {

    private kw() {
    }

    /** The status of one achievement update. */
    public static class a implements Result {
        private final Status status;

        public a(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }
}
