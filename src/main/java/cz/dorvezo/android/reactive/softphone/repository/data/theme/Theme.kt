package cz.dorvezo.android.reactive.softphone.repository.data.theme

/**
 * The app theme: named legacy colors and images that the provisioned theme (theme.xml and the
 * theme's drawable folder) may override by name, and the Material-style color scheme built from them.
 */
object Theme {

    /**
     * Legacy theme colors. [portalThemeName] is the name under which the theme provides the color
     * (the `name` attribute of a `<color>` in theme.xml); the repositories key their flows by it.
     */
    enum class Colors {
        AboutPanelBackgroundColor,
        AboutPanelTextColor,
        ActionButtonBackground,
        Background,
        Badge,
        BadgeText,
        BusyLampAvailable,
        BusyLampBusy,
        BusyLampDnd,
        BusyLampError,
        BusyLampRinging,
        CSPLoginBackground,
        CSPLoginInputHint,
        CSPLoginInputText,
        CSPLoginSubmitText,
        CSPLoginText,
        CSPProgressBgColor,
        CSPProgressTintColor,
        ContactSmart,
        ContentBackground,
        KeypadCallBackground,
        KeypadContact,
        KeypadGsmBackground,
        KeypadHighlighter,
        KeypadNumber,
        KeypadVoicemailBackground,
        MainText,
        MessageConversationBackground,
        MessageHeader,
        MessageReceivedBackground,
        MessageReceivedLink,
        MessageReceivedText,
        MessageSentBackground,
        MessageSentLink,
        MessageSentSmartBackground,
        MessageSentText,
        StatusError,
        StatusForwarding,
        StatusIdle,
        StatusRegistered,
        TabStrip,
        Toolbar,
        ToolbarBackground,
        ToolbarBackgroundColor;

        val portalThemeName: String
            get() = name
    }

    /**
     * Legacy theme images. [portalThemeName] is the name of the image file (or folder of state /
     * width variants) in the theme's drawable folder.
     */
    enum class Images {
        AboutLogBackground,
        AboutLogo,
        CSPLoginBackground,
        CSPLoginSubmit,
        ContactSmart,
        Key0,
        Key1,
        Key2,
        Key3,
        Key4,
        Key5,
        Key6,
        Key7,
        Key8,
        Key9,
        KeyHash,
        KeyStar,
        KeypadCall,
        KeypadDelete,
        KeypadGsm,
        KeypadVoicemail,
        Logo,
        MessageBubbleFirstIncoming,
        MessageBubbleFirstOutgoing,
        MessageBubbleLastIncoming,
        MessageBubbleLastOutgoing,
        MessageBubbleMiddleIncoming,
        MessageBubbleMiddleOutgoing,
        MessageBubbleSingleIncoming,
        MessageBubbleSingleOutgoing,
        TabBrowser,
        TabConference,
        TabContacts,
        TabHistory,
        TabKeypad,
        TabLinkupMessaging,
        TabMessages,
        TabQuickDial,
        TabServerHistory;

        val portalThemeName: String
            get() = name
    }

    /**
     * Packed ARGB colors of one (light or dark) scheme. The property order is the constructor order
     * callers rely on when passing the values positionally.
     */
    data class ColorScheme(
        val primary: Int,
        val onPrimary: Int,
        val primaryContainer: Int,
        val onPrimaryContainer: Int,
        val inversePrimary: Int,
        val secondary: Int,
        val onSecondary: Int,
        val secondaryContainer: Int,
        val onSecondaryContainer: Int,
        val tertiary: Int,
        val onTertiary: Int,
        val tertiaryContainer: Int,
        val onTertiaryContainer: Int,
        val background: Int,
        val onBackground: Int,
        val surface: Int,
        val onSurface: Int,
        val surfaceVariant: Int,
        val onSurfaceVariant: Int,
        val surfaceTint: Int,
        val inverseSurface: Int,
        val inverseOnSurface: Int,
        val success: Int,
        val onSuccess: Int,
        val successContainer: Int,
        val onSuccessContainer: Int,
        val error: Int,
        val onError: Int,
        val errorContainer: Int,
        val onErrorContainer: Int,
        val outline: Int,
        val outlineVariant: Int,
        val scrim: Int,
        val surfaceBright: Int,
        val surfaceDim: Int,
        val surfaceContainer: Int,
        val surfaceContainerHigh: Int,
        val surfaceContainerHighest: Int,
        val surfaceContainerLow: Int,
        val surfaceContainerLowest: Int,
        val primaryFixed: Int,
        val primaryFixedDim: Int,
        val onPrimaryFixed: Int,
        val onPrimaryFixedVariant: Int,
        val secondaryFixed: Int,
        val secondaryFixedDim: Int,
        val onSecondaryFixed: Int,
        val onSecondaryFixedVariant: Int,
        val tertiaryFixed: Int,
        val tertiaryFixedDim: Int,
        val onTertiaryFixed: Int,
        val onTertiaryFixedVariant: Int,
        val mainText: Int,
        val tabstrip: Int,
        val badgeTextColor: Int,
    )
}
