// Stand-in for the device's OAID service (the MSA SDK): hands out an id made once per install,
// answering on the main looper like the real service.
package mobi.zendanix.tj;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class MiitHelper {
    private final AppIdsUpdater updater;

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }

    public MiitHelper(Context context, AppIdsUpdater updater) {
        this.updater = updater;
    }

    /** Asks for the OAID; true when the request was taken. */
    public boolean getDeviceIds(Context context) {
        SharedPreferences sp = context.getSharedPreferences("msa_oaid", Context.MODE_PRIVATE);
        String oaid = sp.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            sp.edit().putString("oaid", oaid).apply();
        }
        String id = oaid;
        new Handler(Looper.getMainLooper()).post(() -> updater.OnIdsAvalid(id));
        return true;
    }
}
