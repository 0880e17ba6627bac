/*
 * Lets the user order and enable the cipher suites, signature schemes or named groups of one
 * security protocol (TLS, DTLS or SDES). The full list comes from the library as a comma-separated
 * string. The widget value holds the enabled items in their chosen order, and loadItems splits the
 * items into enabled and disabled lists. Dragging an item fires onOrderChanged, which stores the
 * new order as the value. On save, the disabled items are also written to a preference chosen by
 * protocol and type, before the value itself is saved.
 */
package cz.dorvezo.forms.widget;

import android.content.Context;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.data.ItemData;
import cz.dorvezo.data.ItemsList;
import cz.dorvezo.forms.storage.Storage;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.preferences.GuiPreferences;
import cz.dorvezo.settings.DraggableAdapter;
import cz.dorvezo.settings.ItemAdapter;
import cz.dorvezo.util.Types;

public class SecurityOptionWidget extends Item {

    /**
     * Protocol key from the description; the constructor requires it, and it is matched against
     * the Protocol constants.
     */
    protected String mProtocol;
    /**
     * Security type, defaulting to CIPHER_SUITES when the description gives none. It is not
     * consulted for SDES, which lists only cipher suites.
     */
    protected String mType;

    private static final Log LOG = Widget.createLog(SecurityOptionWidget.class);

    public SecurityOptionWidget(Context context, Json.Dict desc) {
        super(context, desc);

        if (desc != null) {
            mProtocol = Types.getString(desc.get(Attributes.PROTOCOL));
        }

        if (desc != null) {
            mType = Types.getString(desc.get(Attributes.TYPE), Type.CIPHER_SUITES);
        }

        // A missing protocol, including the case of a null description, fails construction. This
        // lets loadItems and disablePrefKeysUpdate switch on mProtocol without a null check.
        if (mProtocol == null) {
            throw new IllegalArgumentException("Protocol type required");
        }
    }

    /**
     * Called by the adapter registered in getAdapter when the user reorders items. The new order
     * string becomes the widget value, which loadItems reads back as the enabled order.
     */
    @Override
    public void onOrderChanged(String newOrderJson) {
        valueChanged(newOrderJson);
    }

    @Override
    protected ItemsList<String> loadItems() {
        final ItemsList.Builder<String> builder = new ItemsList.Builder<>();

        // An unknown protocol or type leaves this array empty, so no items are listed.
        String[] allPrefs = new String[0];
        switch (mProtocol) {
            case Protocol.DTLS:
                switch (mType) {
                    case Type.CIPHER_SUITES:
                        allPrefs = Instance.Security.DTLS.getAllCipherSuites().split(",");
                        break;
                    case Type.SIGNATURE_SCHEMES:
                        allPrefs = Instance.Security.DTLS.getAllSignatureSchemes().split(",");
                        break;
                    case Type.NAMED_GROUPS:
                        allPrefs = Instance.Security.DTLS.getAllNamedGroups().split(",");
                        break;
                    default:
                }
                break;
            case Protocol.TLS:
                switch (mType) {
                    case Type.CIPHER_SUITES:
                        allPrefs = Instance.Security.TLS.getAllCipherSuites().split(",");
                        break;
                    case Type.SIGNATURE_SCHEMES:
                        allPrefs = Instance.Security.TLS.getAllSignatureSchemes().split(",");
                        break;
                    case Type.NAMED_GROUPS:
                        allPrefs = Instance.Security.TLS.getAllNamedGroups().split(",");
                        break;
                    default:
                }
                break;
            case Protocol.SDES:
                allPrefs = Instance.Security.SDES.getAllCipherSuites().split(",");
                break;
            default:
        }

        // The stored value is the comma-separated enabled list. Names the library no longer
        // reports are dropped, because each one must match an entry of allPrefs to be added.
        String[] enabledPrefs = Types.toString(getValue(), "").split(",");

        // Enabled items follow the stored order, disabled items the library's order. For example,
        // with all "A,B,C" and stored "C,A", C and A are enabled in that order and B is disabled.
        for (String enabledPref : enabledPrefs) {
            for (String allPref : allPrefs) {
                if (allPref.equals(enabledPref)) {
                    builder.addEnabledItem(new ItemData<>(allPref, allPref, false));
                    break;
                }
            }
        }
        // The second pass keeps, in library order and as disabled, every library item that is not
        // in the stored list.
        for (String allPref : allPrefs) {
            boolean isUsed = false;
            for (String enabledPref : enabledPrefs) {
                if (allPref.equals(enabledPref)) {
                    isUsed = true;
                    break;
                }
            }
            if (!isUsed)
                builder.addDisabledItem(new ItemData<>(allPref, allPref, false));
        }

        return builder.build();
    }

    /**
     * Writes the disabled items, each followed by a comma, to the preference for this protocol and
     * type. For disabled B and D the stored string is "B,D,"; with none it is empty. Nothing is
     * written when no items list is currently present.
     */
    private void disablePrefKeysUpdate() {
        getCurrentItemsList().ifPresent(itemsList -> {
            final StringBuilder disabledItems = new StringBuilder();

            for (ItemData<String> item : itemsList.getDisabledItems()) {
                disabledItems.append(item.getValue());
                disabledItems.append(",");

            }

            String disableItemsStr = disabledItems.toString();
            switch (mProtocol) {
                case Protocol.DTLS:
                    switch (mType) {
                        case Type.CIPHER_SUITES:
                            GuiPreferences.instance().dtlsDisabledCipherSuites.set(disableItemsStr);
                            break;
                        case Type.SIGNATURE_SCHEMES:
                            GuiPreferences.instance().dtlsDisabledSignatureSchemes.set(disableItemsStr);
                            break;
                        case Type.NAMED_GROUPS:
                            GuiPreferences.instance().dtlsDisabledNamedGroups.set(disableItemsStr);
                            break;
                        default:
                    }
                    break;
                case Protocol.TLS:
                    switch (mType) {
                        case Type.CIPHER_SUITES:
                            GuiPreferences.instance().tlsDisabledCipherSuites.set(disableItemsStr);
                            break;
                        case Type.SIGNATURE_SCHEMES:
                            GuiPreferences.instance().tlsDisabledSignatureSchemes.set(disableItemsStr);
                            break;
                        case Type.NAMED_GROUPS:
                            GuiPreferences.instance().tlsDisabledNamedGroups.set(disableItemsStr);
                            break;
                        default:
                    }
                    break;
                case Protocol.SDES:
                    GuiPreferences.instance().sdesDisabledCipherSuites.set(disableItemsStr);
                    break;
                default:
            }
        });
    }

    @Override
    public void save(Storage storage) {
        // The preference is updated from the items list as it stands at save time, before the
        // value is saved.
        disablePrefKeysUpdate();
        super.save(storage);
    }

    @Override
    protected DraggableAdapter getAdapter() {
        final ItemAdapter adapter = new ItemAdapter(
                AndroidUtil.getContext(),
                mDragStartListener,
                getTitleEnabled(),
                getTitleDisabled(),
                null
        );
        // Registering this widget as the order listener routes each reorder to onOrderChanged.
        adapter.setOnItemOrderChanged(this);
        return adapter;
    }

    /**
     * All possible TLS/DTLS/SDES protocols
     */
    public static class Protocol {
        /**
         * Values expected in the protocol attribute.
         */
        public static final String TLS = "tls";
        public static final String SDES = "sdes";
        public static final String DTLS = "dtls";
    }

    /**
     * All possible security types.
     */
    public static class Type {
        /**
         * Values accepted in the type attribute; any other value leaves the list empty.
         */
        public static final String CIPHER_SUITES = "cipher";
        public static final String SIGNATURE_SCHEMES = "signature_schemes";
        public static final String NAMED_GROUPS = "named_groups";
    }

    public static class Attributes extends Item.Attributes {
        /**
         * See {@link Protocol} for supported types.
         */
        public static final String PROTOCOL = "protocol";
        /**
         * One of {@link Type} values.
         */
        public static final String TYPE = "type";
    }
}
