package mobi.zendanix.tj;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

/**
 * Event JSON: every field of the info objects under its snake_case name (msaOAID -> msa_oaid),
 * the ext info as a nested object, null as JSON null.
 */
public class EventJson {

    public static String toJson(ZendaNixTjEventInfo eventInfo) {
        return toJson(null, eventInfo);
    }

    /**
     * The game fields stand beside the event fields; where a name is in both (ext_info) the game's
     * value is kept.
     */
    public static String toJson(ZendaNixTjGameInfo gameInfo, ZendaNixTjEventInfo eventInfo) {
        try {
            JSONObject json = put(new JSONObject(), eventInfo);
            return put(json, gameInfo).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static JSONObject put(JSONObject json, Object info) throws Exception {
        if (info == null) {
            return json;
        }
        for (Field field : info.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(info);
            if (value instanceof ZendaNixTjExtInfo) {
                value = put(new JSONObject(), value);
            }
            String name = field.getName().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
            json.put(name, value == null ? JSONObject.NULL : value);
        }
        return json;
    }
}
