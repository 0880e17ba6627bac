/*
 * Maps a form name to a new Form route that carries the given label. Each known name is checked in
 * a fixed order, and the result is null when none matches. Matching ignores case, so "ABOUT" and
 * "about" both give About.
 */
package cz.dorvezo.android.routes.forms

/**
 * The label goes unchanged to whichever constructor is chosen. The name is never trimmed, so "
 * about" with a leading space matches nothing and gives null.
 */
fun createFormForName(name: String, label: String): Form? {
    if (name.equals("about", true)) {
        return About(label)
    }

    // Two names lead to Account: "cloudphoneAccount" here and "account" below, so either spelling
    // gives the same route type.
    if (name.equals("cloudphoneAccount", true)) {
        return Account(label)
    }

    if (name.equals("account", true)) {
        return Account(label)
    }

    // Because case is ignored, "accountList" and "ACCOUNTLIST" also match this lowercase spelling.
    if (name.equals("accountlist", true)) {
        return AccountList(label)
    }

    if (name.equals("backupConfiguration", true)) {
        return BackupConfiguration(label)
    }

    if (name.equals("callIntegration", true)) {
        return CallIntegration(label)
    }

    if (name.equals("contentReporting", true)) {
        return ContentReporting(label)
    }

    if (name.equals("customDialActions", true)) {
        return CustomDialActions(label)
    }

    if (name.equals("dndRules", true)) {
        return DndRules(label)
    }

    if (name.equals("editDialAction", true)) {
        return EditDialAction(label)
    }

    if (name.equals("eventStream", true)) {
        return EventStream(label)
    }

    if (name.equals("exceptionSettings", true)) {
        return ExceptionSettings(label)
    }

    if (name.equals("incomingCallRewriting", true)) {
        return IncomingCallRewriting(label)
    }

    if (name.equals("logout", true)) {
        return Logout(label)
    }

    if (name.equals("musicOnHold", true)) {
        return MusicOnHold(label)
    }

    if (name.equals("newDndRule", true)) {
        return NewDndRule(label)
    }

    if (name.equals("numberRewriting", true)) {
        return NumberRewriting(label)
    }

    if (name.equals("permission", true)) {
        return Permission(label)
    }

    if (name.equals("providerList", true)) {
        return ProviderList(label)
    }

    if (name.equals("reset", true)) {
        return Reset(label)
    }

    if (name.equals("restoreConfiguration", true)) {
        return RestoreConfiguration(label)
    }

    if (name.equals("rewritingHelp", true)) {
        return RewritingHelp(label)
    }

    if (name.equals("rewritingRuleEdit", true)) {
        return RewritingRuleEdit(label)
    }

    if (name.equals("rewritingTest", true)) {
        return RewritingTest(label)
    }

    if (name.equals("shareSipLog", true)) {
        return ShareSipLog(label)
    }

    if (name.equals("sipLog", true)) {
        return SipLog(label)
    }

    if (name.equals("usage", true)) {
        return Usage(label)
    }

    if (name.equals("webView", true)) {
        return WebView(label)
    }

    // Reached only when no name above matched, which includes an empty name, so callers must
    // handle null.
    return null
}
