/*
 * Holds one dial action per call scope, built either from a single action shared by both scopes or
 * from the GUI preference pair for tap, double tap or long press. Lookups fall back to the default
 * scope. asJson writes the map out, and hasOptions reads an event's "dialAction" transient, which
 * may be one id string or a dictionary of scope to id.
 */
package cz.dorvezo.libsoftphone.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.Json;
import cz.dorvezo.libsoftphone.Preferences;
import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.preferences.GuiPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Dial actions by call scope: the default scope "" and "gsm" (for GSM accounts). A scope without
 * its own action uses the default one.
 */
public final class DialActionSet {

    public static final String SCOPE_DEFAULT = "";
    public static final String SCOPE_GSM = "gsm";

    /**
     * Only non-null actions are stored, so there are zero to two entries, inserted as default then
     * gsm, which is also the key order asJson writes.
     */
    private final Map<String, DialAction> mActions = new LinkedHashMap<>();

    /**
     * A null action leaves its scope absent, so lookups for that scope fall back to the default
     * scope.
     */
    private DialActionSet(@Nullable DialAction defaultAction, @Nullable DialAction gsmAction) {
        if (defaultAction != null) {
            mActions.put(SCOPE_DEFAULT, defaultAction);
        }
        if (gsmAction != null) {
            mActions.put(SCOPE_GSM, gsmAction);
        }
    }

    /**
     * @return the action for the scope, falling back to the default scope's action.
     */
    @Nullable
    public DialAction dialActionForScope(@Nullable String scope) {
        // A null scope means the default one. With default VOICE_CALL and gsm GSM_CALL, "gsm"
        // gives GSM_CALL and any other scope gives VOICE_CALL; with no default, an unknown scope
        // gives null.
        final DialAction action = mActions.get(scope != null ? scope : SCOPE_DEFAULT);
        return action != null ? action : mActions.get(SCOPE_DEFAULT);
    }

    /**
     * @return the set as a JSON dictionary of scope to action id, as kept in event transients.
     */
    @NonNull
    public Json asJson() {
        final Json.Dict dict = new Json.Dict();
        for (Map.Entry<String, DialAction> entry : mActions.entrySet()) {
            // Values are never null here, so this yields, for example, {"": "voiceCall", "gsm":
            // "gsmCall"}; an empty set gives an empty dictionary.
            dict.put(entry.getKey(), entry.getValue().id);
        }
        return new Json(dict);
    }

    @NonNull
    public static DialActionSet dialActionSetForDialAction(@Nullable DialAction action) {
        // Both scopes get the same action, so a null action gives an empty set.
        return new DialActionSet(action, action);
    }

    @NonNull
    public static DialActionSet dialActionSetForMessageAction(@Nullable DialAction action) {
        return new DialActionSet(action, action);
    }

    @NonNull
    public static DialActionSet dialActionSetForSingleTap() {
        final GuiPreferences preferences = GuiPreferences.instance();
        return fromPreferences(preferences.dialActionOnTap, preferences.gsmDialActionOnTap);
    }

    @NonNull
    public static DialActionSet dialActionSetForDoubleTap() {
        final GuiPreferences preferences = GuiPreferences.instance();
        return fromPreferences(preferences.dialActionOnDoubleTap, preferences.gsmDialActionOnDoubleTap);
    }

    @NonNull
    public static DialActionSet dialActionSetForLongPress() {
        final GuiPreferences preferences = GuiPreferences.instance();
        return fromPreferences(preferences.dialActionOnLongPress, preferences.gsmDialActionOnLongPress);
    }

    private static DialActionSet fromPreferences(Preferences.ROKey<DialAction> key,
                                                 Preferences.ROKey<DialAction> gsmKey) {
        // The preferences are read once here, so a set built earlier keeps the values it had then.
        return new DialActionSet(key.get(), gsmKey.get());
    }

    /**
     * @return true when the event carries a dial action set in which any scope shows options.
     */
    public static boolean hasOptions(@Nullable Event event) {
        if (event == null) {
            return false;
        }
        final Json json = event.transients.get("dialAction");
        if (json == null) {
            return false;
        }
        // A lone id string is checked directly; an unknown id gives null and so false.
        if (json.isString()) {
            final DialAction action = DialAction.from(json.asString());
            return action != null && action.isOptions();
        }
        if (!json.isDict()) {
            return false;
        }
        for (Json value : json.asDict().values()) {
            // Entries that are not strings or hold unknown ids are skipped, and one options action
            // in any scope is enough to return true.
            final DialAction action = value != null && value.isString() ? DialAction.from(value.asString()) : null;
            if (action != null && action.isOptions()) {
                return true;
            }
        }
        return false;
    }
}
