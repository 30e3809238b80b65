// Stand-in support: the shared call log of the outside-SDK stand-ins in stubs/.
package mobi.zendanix.stubs;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StubLog {
    /** Every call that reached a stand-in, as "Name.method(args)", in order. */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());

    public static void log(String sdk, String call) {
        Log.d(sdk, call);
        CALLS.add(call);
    }
}
